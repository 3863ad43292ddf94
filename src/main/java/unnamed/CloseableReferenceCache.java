/*
 * Maps cache keys to EncodedImage entries in a HashMap guarded by the instance lock. get and
 * replace run wholly under that lock. remove holds the lock only while taking the entry out of the
 * map, then calls x() and close() on that entry outside it.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class CloseableReferenceCache {
   public static final Class<?> TAG = CloseableReferenceCache.class;
   public Map<CacheKey, EncodedImage> entries = (Map)(new HashMap());

   public static CloseableReferenceCache create() {
      return new CloseableReferenceCache();
   }

   public synchronized void put(CacheKey key, EncodedImage ref) {
      Preconditions.a(key);
      Preconditions.a(Boolean.valueOf(EncodedImage.e(ref)));
      // The map stores the value returned by EncodedImage.b, not the caller's object. Map.put
      // returns the previous value for this key, or null when the key is new, and that value is
      // passed to EncodedImage.c either way.
      EncodedImage oldEntry = this.entries.put(key, EncodedImage.b(ref));
      EncodedImage.c(oldEntry);
      this.logSize();
   }

   public boolean remove(CacheKey key) {
      Preconditions.a(key);
      EncodedImage entry;
      synchronized(this) {
         entry = this.entries.remove(key);
      }

      // A missing key returns false without any further calls. Otherwise close runs in the finally
      // block even if x() throws, and the result of x() is returned.
      if (entry == null) {
         return false;
      } else {
         boolean valid;
         try {
            valid = entry.x();
         } finally {
            entry.close();
         }

         return valid;
      }
   }

   public synchronized EncodedImage get(CacheKey key) {
      Preconditions.a(key);
      EncodedImage ref = this.entries.get(key);
      if (ref != null) {
         // The entry's own monitor is taken inside the cache lock, so the check and the call to
         // EncodedImage.b see the entry in one consistent state.
         synchronized(ref) {
            EncodedImage result;
            if (EncodedImage.e(ref)) {
               result = EncodedImage.b(ref);
            } else {
               // drop entries whose reference was already closed
               this.entries.remove(key);
               FLog.c(TAG, "Found closed reference %d for key %s (%d)", Integer.valueOf(System.identityHashCode(ref)),
                       key.b(), Integer.valueOf(System.identityHashCode(key)));
               result = null;
            }

            return result;
         }
      } else {
         return ref;
      }
   }

   // Removes the entry only if it is backed by the same buffer as newRef.
   public synchronized boolean replace(CacheKey key, EncodedImage newRef) {
      Preconditions.a(key);
      Preconditions.a(newRef);
      Preconditions.a(Boolean.valueOf(EncodedImage.e(newRef)));
      EncodedImage oldValue = this.entries.get(key);
      if (oldValue == null) {
         return false;
      }

      CloseableReference oldBufferRef = oldValue.b();
      CloseableReference newBufferRef = newRef.b();
      boolean removed = false;
      try {
         // The two buffers are compared by reference identity, not equality. The three calls in
         // the finally block run whether or not the comparison throws.
         if (oldBufferRef != null && newBufferRef != null && oldBufferRef.b() == newBufferRef.b()) {
            this.entries.remove(key);
            removed = true;
         }
      } finally {
         CloseableReference.b(newBufferRef);
         CloseableReference.b(oldBufferRef);
         EncodedImage.c(oldValue);
      }

      if (removed) {
         this.logSize();
      }
      return removed;
   }

   public final synchronized void logSize() {
      FLog.b(TAG, "Count = %d", (Integer)this.entries.size());
   }
}
