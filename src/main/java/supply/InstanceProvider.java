/*
 * Supplies a T on each get; DoubleCheck.wrap caches one.
 */
package supply;

public interface InstanceProvider<T> {
    T get();
}
