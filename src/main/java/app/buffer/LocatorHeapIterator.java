package app.buffer;

import app.collect.ListSource;

/**
<div class="libDoc">
<h1>Iterator over a LocatorHeap.</h1>

<div class="intro">Walks the heap array and can remove
the element it last returned.
</div>
</div>
*/
public final class LocatorHeapIterator implements ListSource
{
  public LocatorHeapIterator( LocatorHeap heap)
  {
    this.index= 1;
    this.removed= null;
    this.started= true;
    this.heap= heap;
  }

  /**
  Removes the element last returned by next() from the heap.
  @return The removed element. */
  @Override
  public final Object remove()
  {
    // Destructive
    if( started == false )
    {
      // Reset so that a repeat call returns the same removed element without removing it again.
      started = true;
      removed = heap.heap[ index];
      heap.remove( removed);
    }
    return removed;
  }

  @Override
  public final Object next()
  {
    if( started ) // First hit on next
    {
      removed= null;
      started= false;
      return heap.heap[ index];
    }
    else return heap.heap[ ++index]; // Step on next
  }

  @Override
  public final boolean hasNext()
  {
    // Before the first next() the current index counts; after it, the next one does.
    return started ? index <= heap.size : index < heap.size;
  }
  
  @Override
  public final int size()
  {
    return heap.size;
  }

  /** Heap of items. */
  final LocatorHeap heap;
  /**
  Index into the heap array. */
  int index;
  /** The element removed from the heap, kept after removal. */
  Locator removed;

  boolean started;
}
