package unnamed;

/** Loads a native library. */
public interface NativeLibraryLoader {

  /**
   * Loads the native library with the given name.
   */
  void loadLibrary(String name);
}
