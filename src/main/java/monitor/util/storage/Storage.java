package monitor.util.storage;

/**
 * One stored value: get gives it, or the default when nothing is stored; put replaces it.
 */
public interface Storage<T> {
    T get(T defaultValue);

    void put(T value);
}
