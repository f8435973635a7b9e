/*
 * Vector with list-style helpers for adding and reading at either end; on an empty list these
 * helpers fail as the underlying Vector calls do.
 */
package unnamed;

import java.util.Vector;

public final class ObjectList extends Vector {
   public final void addFirst(Object element) {
      this.insertElementAt(element, 0);
   }

   public final void addLast(Object element) {
      this.addElement(element);
   }

   public final Object removeFirst() {
      // On an empty list elementAt throws ArrayIndexOutOfBoundsException; otherwise removeElement
      // drops index 0, the first match of that same object.
      Object first = this.elementAt(0);
      this.removeElement(first);
      return first;
   }

   public final Object getFirst() {
      Object first = this.elementAt(0);
      return first;
   }

   public final Object getLast() {
      Object last = this.lastElement();
      return last;
   }

   public final void appendAll(ObjectList other) {
      for(int i = 0; i < other.size(); ++i) {
         Object element = other.elementAt(i);
         this.addLast(element);
      }

   }
}
