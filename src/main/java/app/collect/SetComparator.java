/*
 * Orders maps by size first, the smaller one first. Equal-size maps with different key sets are
 * ordered by the smallest key, under keyComparator, that appears in only one of them; the map
 * holding that key sorts first. Maps with the same keys are compared value by value, in ascending
 * key order, with valueComparator. The first difference decides, and otherwise the maps tie.
 */
package app.collect;

import app.buffer.ArrayUtil;

public final class SetComparator implements Ordering
{
    public final int compare(Object setOne, Object setTwo)
    {
        MapView mapOne = (MapView) setOne;
        MapView mapTwo = (MapView) setTwo;
        int result = 0;
        // Sizes are never negative, so this difference cannot overflow.
        int sizeResult = mapOne.size() - mapTwo.size();
        if (sizeResult != 0) return sizeResult;
        if (!mapOne.isEmpty())
        {
            Object[] keysOne = mapOne.toArray();
            int indexOne;
            // Finds the first key of mapOne that mapTwo lacks. Finding none means the key sets are
            // equal, since the sizes match.
            for (indexOne = 0; indexOne < keysOne.length && mapTwo.contains(keysOne[indexOne]); indexOne++);
            if (indexOne != keysOne.length)
            {
                // Smallest key of the first map that the second map lacks
                Object keyOne = keysOne[indexOne];
                for (indexOne++; indexOne < keysOne.length; indexOne++)
                {
                    if (mapTwo.contains(keysOne[indexOne])) continue;
                    if (this.keyComparator.compare(keysOne[indexOne], keyOne) < 0) keyOne = keysOne[indexOne];
                }
                // Equal sizes guarantee that mapTwo has keys mapOne lacks; if any of them is below
                // keyOne, mapTwo sorts first. Example: {1,4,5} against {1,2,3} gives keyOne 4, and
                // 2 is smaller, so the result is 1.
                Cursor sourceCursor = mapTwo.entryIterator();
                do
                {
                    if (!sourceCursor.hasNext()) return -1;
                    Object keyTwo = sourceCursor.next();
                    if (!mapOne.contains(keyTwo) && this.keyComparator.compare(keyTwo, keyOne) < 0) return 1;
                } while (true);
            } else
            {
                ArrayUtil.sortStable(keysOne, this.keyComparator);
                indexOne = 0;
                while (indexOne < keysOne.length)
                {
                    int comparisonResult = this.valueComparator.compare(mapOne.get(keysOne[indexOne]), mapTwo.get(keysOne[indexOne]));
                    if (comparisonResult == 0)
                    {
                        indexOne++;
                    } else
                    {
                        result = comparisonResult;
                        break;
                    }
                }
            }
        }

        return result;
    }

    public SetComparator(Ordering keyComparator, Ordering valueComparator)
    {
        this.keyComparator = keyComparator;
        this.valueComparator = valueComparator;
    }
    private final Ordering keyComparator;
    private final Ordering valueComparator;
}
