/*
 * Orders Object arrays by their first element, compared as Strings in natural order.
 */
package app.buffer;

import app.collect.Ordering;

public final class KeyComparator implements Ordering {
   @Override
   public final int compare(Object left, Object right) {
      String leftKey = (String)((Object[])left)[0];
      String rightKey = (String)((Object[])right)[0];
      return leftKey.compareTo(rightKey);
   }
}
