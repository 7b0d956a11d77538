/*
 * Only toString is defined, so equality is identity.
 */
package app.collect;

/**
 * Key stored by ChainedHashMap in place of null; it prints as null.
 */
public final class NullMarker
{
    public final String toString()
    {
        return "null";
    }
}
