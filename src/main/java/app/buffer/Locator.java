package app.buffer;

/**
An element in a simple min-heap that knows its position in the heap.*/
public interface Locator
{
  /**
  Set the locator heap index. This is called by the LocatorHeap. The locator
  index may change as the heap performs inserts and remove-min operations. */
  void setHeapIndex(int index);

  /**
  Indicate the current LocatorHeap where this locator is inserted
  and where the locator index is operative. */
  void setHeap(Object heap);

  /**
  Get the locator index in the heap.
  @return The offset into a single "heap" array where this locator is. */
  int getHeapIndex();
  
  /** Returns if this is the locator owned by the given heap. */
  boolean isOwnedBy(Object heap);

  /**
  Get the element for this locator.
  @return The key element for this locator. */
  Object getElement();

  /**
  Get the key stored with this locator. */
  Object getKey();

  /**
  Assign a new element to this locator, and return the element
  that existed in the locator at the time of this call. */
  Object swapElement( Object newElement);
  
  /** Sets the key stored with this Locator. */
  void setKey( Object argument);
}
