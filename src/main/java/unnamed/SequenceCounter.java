/*
 * Synchronized counter that hands out consecutive ints, each to one caller: new SequenceCounter(5)
 * yields 5, 6, 7.
 */
package unnamed;

public class SequenceCounter {
   private int counter = 0;

   public SequenceCounter() {
      this(0);
   }

   public SequenceCounter(int start) {
      this.counter = start;
   }

   public final synchronized int nextSequence() {
      return this.counter++;
   }

}
