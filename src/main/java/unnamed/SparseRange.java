/*
 * Holds a start and end index, a SparseIntArray and flags fixed at construction, and a dirty flag
 * starting false; the short constructor passes flags -1.
 */
package unnamed;

import android.util.SparseIntArray;

public class SparseRange {

   public final int start;
   public final int end;
   public final SparseIntArray sparseArray;
   public final int flags;
   public boolean dirty;

   public SparseRange(int start, int end, SparseIntArray sparseArray) {
      this(start, end, sparseArray, 0, Integer.MAX_VALUE, -1);
   }

   // skipLow and skipHigh are accepted but not stored.
   public SparseRange(int start, int end, SparseIntArray sparseArray, int skipLow, int skipHigh, int flags) {
      // The condition passed requires start of at least 0 and end not below start.
      rv.a(start >= 0 && end >= start);
      this.start = start;
      this.end = end;
      this.sparseArray = sparseArray;
      this.flags = flags;
   }
}
