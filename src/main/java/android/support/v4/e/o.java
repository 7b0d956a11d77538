package android.support.v4.e;

/**
 * Maps int keys to values in parallel arrays c_3 and d, and only the first e slots are in use.
 * Removed values hold marker a until d() compacts them, and b is set while any are pending.
 */
public final class o<E> implements Cloneable {
    public static final Object a;
    public boolean b;
    public int[] c_3;
    public int e;
    public Object[] d;

    static {
        // Marker for a removed value. It is compared by identity only.
        a = new Object();
    }

    private o(byte b) {
        this.b = false;
        int idealSize = c.a(10);
        this.c_3 = new int[idealSize];
        this.d = new Object[idealSize];
        this.e = 0;
    }

    public o() {
        this((byte) 0);
    }

    @Override
    public final Object clone() {
        return c();
    }

    private o<E> c() {
        o<E> copy = null;
        try {
            copy = (o) super.clone();
            // The arrays are cloned so the copy has its own key and value storage, but the stored
            // values themselves are shared.
            copy.c_3 = (int[]) this.c_3.clone();
            copy.d = (Object[]) this.d.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            return copy;
        }
    }

    public final E a(int key) {
        int index = c.a(this.c_3, this.e, key);
        // A removed slot reads as null, the same as a missing key.
        return (index < 0 || this.d[index] == a) ? null : (E) this.d[index];
    }

    /**
     * Marks slot index removed without shifting, so e is unchanged until d() runs. Removing an
     * already removed slot leaves b as it was.
     */
    public final void b(int index) {
        if (this.d[index] != a) {
            this.d[index] = a;
            this.b = true;
        }
    }

    // Compacts the arrays by dropping entries marked as removed.
    private void d() {
        int newSize = 0;
        int size = this.e;
        int[] keys = this.c_3;
        Object[] values = this.d;
        int index = 0;
        while (index < size) {
            int next;
            Object value = values[index];
            if (value != a) {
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
        // From here every slot below e holds a live value.
        this.b = false;
        this.e = newSize;
    }

    public final void a(int key, E e) {
        int index = c.a(this.c_3, this.e, key);
        if (index >= 0) {
            this.d[index] = e;
        } else {
            // index ^ -1 equals -index - 1, so a result of -3 becomes slot 2.
            index ^= -1;
            // A removed slot at the insert position is reused in place, with no shift.
            if (index >= this.e || this.d[index] != a) {
                // Compacting when full may free room without growing, and slots move, so the
                // insert position is looked up again.
                if (this.b && this.e >= this.c_3.length) {
                    d();
                    index = c.a(this.c_3, this.e, key) ^ -1;
                }
                if (this.e >= this.c_3.length) {
                    int idealSize = c.a(this.e + 1);
                    int[] newKeys = new int[idealSize];
                    Object[] newValues = new Object[idealSize];
                    System.arraycopy(this.c_3, 0, newKeys, 0, this.c_3.length);
                    System.arraycopy(this.d, 0, newValues, 0, this.d.length);
                    this.c_3 = newKeys;
                    this.d = newValues;
                }
                // Later entries shift up one slot to open index.
                if (this.e - index != 0) {
                    System.arraycopy(this.c_3, index, this.c_3, index + 1, this.e - index);
                    System.arraycopy(this.d, index, this.d, index + 1, this.e - index);
                }
                this.c_3[index] = key;
                this.d[index] = e;
                this.e++;
                return;
            }
            this.c_3[index] = key;
            this.d[index] = e;
        }
    }

    /**
     * Compacts first so e counts only live entries.
     */
    public final int a() {
        if (this.b) {
            d();
        }
        return this.e;
    }

    /**
     * The index counts live entries only, because compaction runs first.
     */
    public final int c(int index) {
        if (this.b) {
            d();
        }
        return this.c_3[index];
    }

    public final E d(int index) {
        if (this.b) {
            d();
        }
        return (E) this.d[index];
    }

    public final int e(int key) {
        if (this.b) {
            d();
        }
        return c.a(this.c_3, this.e, key);
    }

    /**
     * Clears values but keeps capacity; stale keys are hidden because e becomes 0.
     */
    public final void b() {
        int size = this.e;
        Object[] values = this.d;
        for (int index = 0; index < size; index++) {
            values[index] = null;
        }
        this.e = 0;
        this.b = false;
    }

    @Override
    public final String toString() {
        if (a() <= 0) {
            return "{}";
        }
        // 28 chars per entry is only the initial capacity, and the builder grows past it.
        StringBuilder stringBuilder = new StringBuilder(this.e * 28);
        stringBuilder.append('{');
        int i = 0;
        while (i < this.e) {
            if (i > 0) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(c(i));
            stringBuilder.append('=');
            Object valueAt = d(i);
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
