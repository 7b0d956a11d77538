/*
 * Collection over five levels, each a CircularArrayList, with one running size across them. add
 * files an item under its level, and first returns the head of the lowest-numbered non-empty
 * level. toArray and copyInto concatenate the levels in level order. Iteration is not supported
 * and throws FatalError.
 */
package app.buffer;

import app.collect.CircularArrayList;
import app.collect.Cursor;
import app.collect.ObjectCollection;
import app.net.Check;
import app.net.FatalError;

public final class LevelArray implements ObjectCollection {
   /**
    * Fixed at five levels, numbered 0 to 4.
    */
   public final CircularArrayList[] levels = new CircularArrayList[Math.max(0, 5)];
   public int size;

   @Override
   public final Object[] toArray() {
      Object[] result = new Object[this.size];
      this.copyInto(result, 0);
      return result;
   }

   public final void add(int level, Object item) {
       // Levels outside 0 to 4 are reported through Check.fail.
       if(level < 0 || level >= this.levels.length) {
           Check.fail("Got wrong level " + level);
       }

      this.levels[level].add(item);
      ++this.size;
   }

   @Override
   public final Object first() {
      if(this.isEmpty()) {
         return null;
      } else {
         for(int i = 0; i < this.levels.length; ++i) {
            CircularArrayList level;
            if(!(level = this.levels[i]).isEmpty()) {
               return level.peekFirst();
            }
         }

          // Reached only when size says the collection is non-empty but every level is empty.
          Check.fail("Concurrent error in LevelArray? " + this.size);
         return null;
      }
   }

   /**
    * Returns the total size rather than the count copied from offset, so target needs room for
    * every item.
    */
   private int copyInto(Object[] target, int offset) {
      for(int i = 0; i < this.levels.length; ++i) {
         offset += this.levels[i].copyTo(target, offset);
      }

      return this.size;
   }

   @Override
   public final int size() {
      return this.size;
   }

   @Override
   public final int copyInto(Object[] target) {
      return this.copyInto(target, 0);
   }

   @Override
   public final Cursor iterator() {
      throw new FatalError();
   }

   @Override
   public final boolean contains(Object item) {
      boolean found = false;

      for(int i = 0; i < this.levels.length; ++i) {
         if(this.levels[i].contains(item)) {
            found = true;
            break;
         }
      }

      return found;
   }

   @Override
   public final boolean isEmpty() {
      return this.size == 0;
   }

   public LevelArray() {
      for(int i = 0; i < this.levels.length; ++i) {
         this.levels[i] = new CircularArrayList(0, (byte)0);
      }

   }
}
