package unnamed;

import com.facebook.common.references.SharedReference;

/** Callback for leaked {@link SharedReference}s. */
public interface ReferenceLeakListener {

  /** Invoked when the given reference is leaked. */
  void onLeak(SharedReference<Object> reference, Throwable stacktrace);

  /**
   * Part of the listener contract next to onLeak; implementations decide the result.
   */
  boolean isTracked();
}
