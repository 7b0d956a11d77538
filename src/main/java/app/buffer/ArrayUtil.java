/*
 * Static helpers for comparing byte arrays, sorting Object arrays in place by an Ordering, and
 * hashing Object arrays in an order-sensitive way, plus shared empty arrays. sortArray hands the
 * whole range to quickSort, which is not stable. sortStable instead adds every element to a
 * PriorityHeap and writes them back in the order poll returns them.
 */
package app.buffer;

import app.collect.Ordering;

public final class ArrayUtil {

	public static boolean arraysEqual(byte[] a, byte[] b) {
		if (a == b)
			return true;
		if (a == null || b == null || a.length != b.length)
			return false;
		for (int n = 0; n < a.length; n++)
			if (a[n] != b[n])
				return false;
		return true;
	}

	/**
	 * Sorts array[start..limit], both ends inclusive, around a middle pivot. It recurses into the
	 * left part and loops on the right part, so only left parts add stack depth.
	 */
	private static void quickSort(Ordering order, Object[] array, int start,
			int limit) {
		while (true) {
			// + binds tighter than >>>, so this is (start + limit) >>> 1, and the unsigned shift
			// keeps the midpoint right even if the sum passes Integer.MAX_VALUE.
			Object pivot = array[start + limit >>> 1];
			int a = start, b = limit;
			while (true) {
				while (order.compare(array[a], pivot) < 0)
					a++;
				while (order.compare(array[b], pivot) > 0)
					b--;
				if (a <= b) {
					Object t = array[a];
					array[a] = array[b];
					array[b] = t;
					a++;
					b--;
				}
				if (a > b) {
					if (start < b)
						quickSort(order, array, start, b);
					if (a < limit) {
						start = a;
						break;
					}
					return;
				}
			}
		}
	}

	public static boolean prefixEqual(byte[] a, byte[] b, int len) {
		if (a == null)
			return b == null;
		if (b == null)
			return false;
		// Null equals only null; arrays of unequal length are compared only when both hold at
		// least len bytes.
		if (a.length != b.length && (a.length < len || b.length < len))
			return false;
		for (int n = 0; n < len; n++)
			if (a[n] != b[n])
				return false;
		return true;
	}

	public static final Object[] EMPTY_OBJECTS = new Object[0];

	public static void sortArray(Ordering ra, Object[] arr) {
		// Arrays of zero or one element never reach quickSort, where an empty array would give a
		// limit of -1.
		if (arr.length > 1)
			quickSort(ra, arr, 0, arr.length - 1);
	}

	public static int hashArray(final Object[] list) {
		int result = list.length - 1413209297;
		for (int n = 0; n < list.length; n++) {
			int a = result + ((list[n] != null) ? list[n].hashCode() : 1265435);
			result = (a << 1) | (a >>> 31); // Rotate the result to maintain
											// position sensitivity
		}
		return result;
	}

	public static void sortStable(Object[] arr, Ordering comparator) {
		final int size = arr.length;
		if (arr.length > 1) {
			int off = 0;
			int len = size;
			PriorityHeap heap = new PriorityHeap(comparator, len);
			for (int n = 0; n < len + off; n++)
				heap.add(arr[n]);
			for (int n = 0; n < len + off; n++)
				arr[n] = heap.poll();
		}
	}

	public static final String[] EMPTY_STRINGS = new String[0];
	public static final byte[] EMPTY_BYTES = new byte[0];

}
