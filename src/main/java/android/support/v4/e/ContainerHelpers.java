package android.support.v4.e;

/**
 * Array helpers for the int-keyed map SparseArrayCompat: the capacity to allocate, and the
 * binary search over its sorted keys.
 */
final class ContainerHelpers {
    private ContainerHelpers() {
    }

    /**
     * Gives the array size to allocate for at least need slots: the int count that fills a
     * power-of-two byte allocation less its 12-byte header.
     */
    static int idealIntArraySize(int need) {
        int bytes = need * 4;
        for (int shift = 4; shift < 32; shift++) {
            if (bytes <= (1 << shift) - 12) {
                return ((1 << shift) - 12) / 4;
            }
        }
        return need;
    }

    /**
     * Searches the first size keys for key; gives its index, or the bitwise complement of the
     * index where it would be inserted.
     */
    static int binarySearch(int[] keys, int size, int key) {
        int low = 0;
        int high = size - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            int value = keys[mid];
            if (value < key) {
                low = mid + 1;
            } else if (value > key) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return ~low;
    }
}
