/*
 * Holds at most one key from a SelectBuilder: register allocates a key only when none is held, and
 * takeContinuations releases that key to the builder and resets the clause to -1.
 */
package unnamed;

import kotlin.Unit;

public final class SelectClause extends SelectClauseBase<SelectBuilder<?>> {
   public Continuation<? super Unit> pendingContinuation;
   public long registeredKey = -1L;

   @Override
   public boolean register(SelectBuilder<?> selector) {
      if (this.registeredKey >= 0L) {
         return false;
      } else {
         // A second register before takeContinuations returns false and keeps the first key.
         this.registeredKey = selector.allocateKey();
         return true;
      }
   }

   @Override
   public Continuation<Unit>[] takeContinuations(SelectBuilder<?> selector) {
      if (AssertionsKt.getASSERTIONS_ENABLED() && !(this.registeredKey >= 0L)) {
         throw new AssertionError();
      } else {
         long key = this.registeredKey;
         this.registeredKey = -1L;
         this.pendingContinuation = null;
         return selector.releaseKey(key);
      }
   }
}
