/*
 * A ring runs both ways: next and prev point to neighbours, and value holds the element.
 */
package app.collect;

/**
 * Link of a NodeList ring; a pooled node keeps only next, which then runs along the free list.
 */
public final class Node {
    public Object value;
    public Node next;
    public Node prev;

    public Node(Object value) {
        this.value = value;
    }
}
