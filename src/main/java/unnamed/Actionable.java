package unnamed;

public interface Actionable {
    // Makes Holder load together with this interface.
    boolean HOLDER_LOADED = loadHolder();

    static boolean loadHolder() {
        Holder holder = Holder.INSTANCE;
        return true;
    }

    int getAction();

    /**
     * Has no fields; its one instance is created when the class loads.
     */
    static final class Holder {
        public static final Holder INSTANCE = new Holder();
    }
}
