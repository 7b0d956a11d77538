package android.support.v4.e;

/**
 * Maps int keys to values in parallel arrays mKeys and mValues, and only the first mSize slots
 * are in use. Removed values hold marker DELETED until gc() compacts them, and mGarbage is set
 * while any are pending.
 */
public final class SparseArrayCompat<E> implements Cloneable {
    public static final Object DELETED;
    public boolean mGarbage;
    public int[] mKeys;
    public int mSize;
    public Object[] mValues;

    static {
        // Marker for a removed value. It is compared by identity only.
        DELETED = new Object();
    }

    private SparseArrayCompat(byte b) {
        this.mGarbage = false;
        int idealSize = ContainerHelpers.idealIntArraySize(10);
        this.mKeys = new int[idealSize];
        this.mValues = new Object[idealSize];
        this.mSize = 0;
    }

    public SparseArrayCompat() {
        this((byte) 0);
    }

    @Override
    public final Object clone() {
        return copy();
    }

    private SparseArrayCompat<E> copy() {
        SparseArrayCompat<E> copy = null;
        try {
            copy = (SparseArrayCompat) super.clone();
            // The arrays are cloned so the copy has its own key and value storage, but the stored
            // values themselves are shared.
            copy.mKeys = this.mKeys.clone();
            copy.mValues = this.mValues.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            return copy;
        }
    }

    public final E get(int key) {
        int index = ContainerHelpers.binarySearch(this.mKeys, this.mSize, key);
        // A removed slot reads as null, the same as a missing key.
        return (index < 0 || this.mValues[index] == DELETED) ? null : (E) this.mValues[index];
    }

    /**
     * Marks slot index removed without shifting, so mSize is unchanged until gc() runs. Removing
     * an already removed slot leaves mGarbage as it was.
     */
    public final void removeAt(int index) {
        if (this.mValues[index] != DELETED) {
            this.mValues[index] = DELETED;
            this.mGarbage = true;
        }
    }

    // Compacts the arrays by dropping entries marked as removed.
    private void gc() {
        int newSize = 0;
        int size = this.mSize;
        int[] keys = this.mKeys;
        Object[] values = this.mValues;
        int index = 0;
        while (index < size) {
            int next;
            Object value = values[index];
            if (value != DELETED) {
                if (index != newSize) {
                    keys[newSize] = keys[index];
                    values[newSize] = value;
                    // The old slot is cleared so no stale value reference stays behind.
                    values[index] = null;
                }
                next = newSize + 1;
            } else {
                next = newSize;
            }
            index++;
            newSize = next;
        }
        // From here every slot below mSize holds a live value.
        this.mGarbage = false;
        this.mSize = newSize;
    }

    public final void put(int key, E e) {
        int index = ContainerHelpers.binarySearch(this.mKeys, this.mSize, key);
        if (index >= 0) {
            this.mValues[index] = e;
        } else {
            // index ^ -1 equals -index - 1, so a result of -3 becomes slot 2.
            index ^= -1;
            // A removed slot at the insert position is reused in place, with no shift.
            if (index >= this.mSize || this.mValues[index] != DELETED) {
                // Compacting when full may free room without growing, and slots move, so the
                // insert position is looked up again.
                if (this.mGarbage && this.mSize >= this.mKeys.length) {
                    gc();
                    index = ContainerHelpers.binarySearch(this.mKeys, this.mSize, key) ^ -1;
                }
                if (this.mSize >= this.mKeys.length) {
                    int idealSize = ContainerHelpers.idealIntArraySize(this.mSize + 1);
                    int[] newKeys = new int[idealSize];
                    Object[] newValues = new Object[idealSize];
                    System.arraycopy(this.mKeys, 0, newKeys, 0, this.mKeys.length);
                    System.arraycopy(this.mValues, 0, newValues, 0, this.mValues.length);
                    this.mKeys = newKeys;
                    this.mValues = newValues;
                }
                // Later entries shift up one slot to open index.
                if (this.mSize - index != 0) {
                    System.arraycopy(this.mKeys, index, this.mKeys, index + 1, this.mSize - index);
                    System.arraycopy(this.mValues, index, this.mValues, index + 1, this.mSize - index);
                }
                this.mKeys[index] = key;
                this.mValues[index] = e;
                this.mSize++;
                return;
            }
            this.mKeys[index] = key;
            this.mValues[index] = e;
        }
    }

    /**
     * Compacts first so mSize counts only live entries.
     */
    public final int size() {
        if (this.mGarbage) {
            gc();
        }
        return this.mSize;
    }

    /**
     * The index counts live entries only, because compaction runs first.
     */
    public final int keyAt(int index) {
        if (this.mGarbage) {
            gc();
        }
        return this.mKeys[index];
    }

    public final E valueAt(int index) {
        if (this.mGarbage) {
            gc();
        }
        return (E) this.mValues[index];
    }

    public final int indexOfKey(int key) {
        if (this.mGarbage) {
            gc();
        }
        return ContainerHelpers.binarySearch(this.mKeys, this.mSize, key);
    }

    /**
     * Clears values but keeps capacity; stale keys are hidden because mSize becomes 0.
     */
    public final void clear() {
        int size = this.mSize;
        Object[] values = this.mValues;
        for (int index = 0; index < size; index++) {
            values[index] = null;
        }
        this.mSize = 0;
        this.mGarbage = false;
    }

    @Override
    public final String toString() {
        if (size() <= 0) {
            return "{}";
        }
        // 28 chars per entry is only the initial capacity, and the builder grows past it.
        StringBuilder stringBuilder = new StringBuilder(this.mSize * 28);
        stringBuilder.append('{');
        int i = 0;
        while (i < this.mSize) {
            if (i > 0) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(keyAt(i));
            stringBuilder.append('=');
            Object valueAt = valueAt(i);
            // A map holding itself prints a placeholder instead of recursing.
            if (valueAt != this) {
                stringBuilder.append(valueAt);
            } else {
                stringBuilder.append("(this Map)");
            }
            i++;
        }
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
