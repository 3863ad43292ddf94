/*
 * Contract for storing objects, removing them by int id and looking them up by type.
 */
package unnamed;

public interface Registry {

    <T> void put(T data);

    void remove(int id);

    <T> T getService(int id, Class<T> serviceClass);

    <T> T getCached(int id, Class<T> serviceClass);

    void clear();
}
