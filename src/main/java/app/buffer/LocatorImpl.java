package app.buffer;

/** A locator in a locator heap, holding an element and a value.*/
public final class LocatorImpl implements Locator
{
  private Object heapRef;
  private int index;

  private Object key;
  private Object value;

  private LocatorImpl( Object key, Object value)
  {
    this.key= key;
    this.value= value;
    // -1 until a heap assigns an index.
    index= -1;
  }

  /**
   * The tag byte is ignored.
   */
  @SuppressWarnings("unused") // Tag constructor
  public LocatorImpl( Object key, Object value, byte tag)
  {
    this(key,value);
  }

  @Override
  public final Object getElement() {
    // getElement returns the key, which the heap orders by; getKey returns the value.
    return key;
  }

  @Override
  public final void setKeyValue(Object element) {
    value = element;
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
    return "LocatorImpl(" + key + ", " + value + ") in heap "+heapRef+"["+ index +"]";
  }

  @Override
  public final Object swapKey(Object newKey) {
    Object rval = key;
    key= newKey;
    return rval;
  }

  @Override
  public final Object getKey()
  {
    return value;
  }
}
