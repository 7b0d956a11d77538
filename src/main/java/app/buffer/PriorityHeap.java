/*
 * Binary heap in an array, with the smallest item by order at index 0. add sifts the new item up
 * past larger parents, and poll moves the last item down from the root along smaller children.
 * Both therefore take logarithmic time, and an item equal to its parent stays below it.
 */
package app.buffer;

import app.collect.Ordering;

public final class PriorityHeap {
   protected final Ordering order;
   protected int count = 0;
   protected Object[] items;

   public PriorityHeap(Ordering order, int capacity) {
      this.items = new Object[capacity <= 0?1:capacity];
      this.order = order;
   }

   public final Object poll() {
      Object head = null;
      // An empty heap returns null.
      if(this.count > 0) {
         head = this.items[0];
         --this.count;
         Object last = this.items[this.count];
         int index = 0;

         while(true) {
            int left;
            while((left = index * 2 + 1) < this.count) {
               int child = left;
               // Of two equal children, the right one is chosen.
               if(left + 1 < this.count && this.order.compare(this.items[left], this.items[left + 1]) >= 0) {
                  child = left + 1;
               }

               if(this.order.compare(last, this.items[child]) <= 0) {
                  break;
               }

               this.items[index] = this.items[child];
               index = child;
            }

            this.items[index] = last;
            // Clears the vacated tail slot so the array keeps no stale reference.
            this.items[this.count] = null;
            break;
         }
      }

      return head;
   }

   public final void add(Object item) {
      if(this.count + 1 > this.items.length) {
         // Grows to one and a half times plus one; for example, 4 slots become 7.
         Object[] grown = new Object[Math.max(this.count + 1, this.items.length * 3 / 2 + 1)];
         System.arraycopy(this.items, 0, grown, 0, this.items.length);
         this.items = grown;
      }

      int index;
      int parent;
      for(index = this.count++; index > 0; index = parent) {
         parent = (index - 1) / 2;
         if(this.order.compare(item, this.items[parent]) >= 0) {
            break;
         }

         this.items[index] = this.items[parent];
      }

      this.items[index] = item;
   }
}
