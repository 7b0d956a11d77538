package app.buffer;

import app.collect.Cursor;
import app.collect.ListSource;
import app.collect.ObjectCollection;
import app.collect.Ordering;

/**
<div class="libDoc">
<h1>Traditional heap with locator elements
tracking the entry state in the heap.</h1>

<div class="intro">A min-heap whose elements are told their
current index in the heap array.
</div>
</div>
*/
public final class LocatorHeap implements ObjectCollection
{
  /**
   * Fails hard through indexOf if the locator is not in this heap. The last element fills the hole
   * and the removed locator loses its owner.
   */
  public final void remove( Locator locator)
  {
    int index= indexOf( locator);

    heap[index]= heap[size];
    heap[index].setHeapIndex( index);
    heap[size]= null;
    locator.setHeap( null);

    size--;
    // When the removed entry was in the last slot, there is no order to restore.
    if( index > size ) return;
    siftDown( index);
  }

  public final Locator peek()
  {
    // The root is at index 1. Returns null when empty.
    return size == 0 ? null: heap[1];
  }

  private static boolean isRoot( int pos)
  {
    return pos == 1;
  }

  public LocatorHeap( Ordering orderAscending)
  {
    comparator= orderAscending;
    size= 0;
    heap= new Locator[16];
  }

  public final void grow()
  {
    // Capacity doubles from 16 until it exceeds size. Slot 0 is unused.
    int capacity= 16;
    while(capacity <= size) capacity += capacity;
    int cnt= heap.length == size ? (size-1): size; // We use 1-based indexing
    Locator[] next= new Locator[capacity];
    System.arraycopy( heap, 1, next, 1, cnt);
    heap= next;
  }

  /**
  Returns the index of the given locator in the internal array. Will fail hard if the locator
  belongs to another heap, is out of range, or if the locator at the given index is different
  from the one passed in.
    */
  public final int indexOf( Locator loc)
  {
    // The stored index, the owner, and the slot contents must all agree, or a RuntimeException is
    // thrown.
    int i= loc.getHeapIndex( );
    if( loc.isOwnedBy( this) == false) throw new RuntimeException( "The locator "+loc+" is not from this locator heap "+this);
    if( i <= size )
    {
      if( heap[ i ] == loc)
      {
        return i;
      }
      else throw new RuntimeException( "Inconsitency in locatorheap at index "+i+".\nIs       "+heap[i]+"\nExpected "+loc);
    }
    else throw new RuntimeException( "Inconsitency in locatorheap at index "+i+". Size: "+size);
  }

  /**
  The heap array; the root is at index 1.
  */
  public Locator heap[];

  private final Ordering comparator;
  public int size;

  private final int copyTo( Object[] other)
  {
    System.arraycopy( this.heap, 1, other, 0, this.size);
    return size;
  }

  /**
   * The replacement may be smaller than its parent, so this also moves it up. That makes it usable
   * after any in-place change.
   */
  public final void siftDown( int pos)
  {
    // If there is no parent or the parent is not greater; sift down
    if( isRoot( pos) || comparator.compare( heap[pos].getElement(), heap[pos>>>1].getElement()) >= 0)
    {
      while( true )
      {
        int child= pos << 1;
        if( child   > size) return;
        // Follows the smaller child.
        if( child   < size && comparator.compare( heap[child].getElement(), heap[child+1].getElement()) > 0) child++;
        if( comparator.compare( heap[pos].getElement(), heap[child].getElement()) > 0)
        {
          swap( pos, child);
          pos= child;
        }
        else return;
      }
    }
    else
    {
      swap( pos, pos >>> 1);
      siftUp( pos >>> 1);
    }
  }

  public final void siftUp( int pos)
  {
    while( isRoot(pos) == false && comparator.compare( heap[pos].getElement(), heap[pos>>>1].getElement()) < 0)
    {
      swap( pos, pos >>> 1);
      pos >>>= 1;
    }
  }

  /**
   * Both locators are told their new indices so that indexOf stays consistent.
   */
  private final void swap( int one, int two)
  {
    Locator tmp= heap[one];
    heap[one]= heap[two];
    heap[two]= tmp;
    heap[one].setHeapIndex( one);
    heap[two].setHeapIndex( two);
  }


  // ObjectCollection methods start here
  @Override
  public final Cursor iterator()
  {
    return isEmpty() ? ListSource.EMPTY : new LocatorHeapIterator( this);
  }

  @Override
  public final boolean contains( Object obj)
  {
    if( obj instanceof Locator)
    {
      for( int i= 1; i <= size; i++)
      {
         Locator loc= heap[i];
         if( obj == loc) return true;
         if( obj.equals( loc)) return true;
      }
    }
    return false;
  }

  @Override
  public final Object first()
  {
    Locator top= this.peek();
    return top == null ? null: top.getElement();
  }

  @Override
  public final Object[] toArray()
  {
    Object[] next= new Object[ this.size];
    this.copyTo( next);
    return next;
  }

  @Override
  public final int size()
  {
    return size;
  }

  @Override
  public final boolean isEmpty()
  {
    return size == 0;
  }

  @Override
  public final int copyInto( Object[] other)
  {
    return this.copyTo( other);
  }
}
