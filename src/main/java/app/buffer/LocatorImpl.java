package app.buffer;

/** A locator in a locator heap, holding an element and a key.*/
public final class LocatorImpl implements Locator
{
  private Object heapRef;
  private int index;

  private Object element;
  private Object key;

  private LocatorImpl( Object element, Object key)
  {
    this.element= element;
    this.key= key;
    // -1 until a heap assigns an index.
    index= -1;
  }

  /**
   * The tag byte is ignored.
   */
  @SuppressWarnings("unused") // Tag constructor
  public LocatorImpl( Object element, Object key, byte tag)
  {
    this(element,key);
  }

  @Override
  public final Object getElement() {
    // The heap orders by the element; getKey returns the key stored with it.
    return element;
  }

  @Override
  public final void setKey(Object key) {
    this.key = key;
  }

  @Override
  public final void setHeap(Object heap)
  {
    this.heapRef = heap;
  }

  @Override
  public final int getHeapIndex() {
    return index;
  }

  @Override
  public final boolean isOwnedBy(Object heap)
  {
    // Ownership is by identity of the heap object.
    return this.heapRef == heap;
  }

  @Override
  public final void setHeapIndex(int index) {

    this.index = index;
  }

  @Override
  public final String toString() {
    return "LocatorImpl(" + element + ", " + key + ") in heap "+heapRef+"["+ index +"]";
  }

  @Override
  public final Object swapElement(Object newElement) {
    Object rval = element;
    element= newElement;
    return rval;
  }

  @Override
  public final Object getKey()
  {
    return key;
  }
}
