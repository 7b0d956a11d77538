package app.buffer;

/**
 * Thrown when bytes written to a buffer do not lie in the range the buffer holds.
 */
public final class BoundsException extends IndexOutOfBoundsException {
    public BoundsException(long begin, int needed, long start, long end) {
        super(needed + " bytes at " + begin + " are outside " + start + ".." + end);
    }
}
