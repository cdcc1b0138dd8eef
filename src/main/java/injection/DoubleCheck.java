/*
 * Memoizing provider wrapper: the first get() runs the wrapped provider under a lock, stores the
 * result in a volatile field and drops the provider. Later calls read that field without locking,
 * and a sentinel marks the not-yet-created state.
 */
package injection;

import supply.InstanceProvider;

public final class DoubleCheck<T> implements InstanceProvider<T> {
    /**
     * Sentinel that no provider can return, so a null result still counts as created and is not
     * recomputed.
     */
    private static final Object UNINITIALIZED = new Object();
    private volatile Object instance = UNINITIALIZED;
    private volatile InstanceProvider<T> provider;

    private DoubleCheck(InstanceProvider<T> provider) {
        this.provider = provider;
    }

    public static <P extends InstanceProvider<T>, T> InstanceProvider<T> wrap(P delegate) {
        Checks.checkNotNull(delegate);
        // A provider that is already a DoubleCheck is returned as is, so wrapping twice adds no
        // second cache layer.
        return delegate instanceof DoubleCheck ? delegate : new DoubleCheck<T>(delegate);
    }

    public static Object assertSameInstance(Object newInstance, Object doubleCheck) {
        // Passes when nothing was stored yet or the stored object is the same one; any other
        // stored value throws.
        if (newInstance == UNINITIALIZED || newInstance == doubleCheck) {
            return doubleCheck;
        }
        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + newInstance + " & " + doubleCheck + ". This is likely due to a circular dependency.");
    }

    // Creates the instance once, using double-checked locking, and drops the provider afterwards.
    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        Object result = this.instance;
        if (result != UNINITIALIZED) {
            return (T) result;
        }
        synchronized (this) {
            result = this.instance;
            if (result == UNINITIALIZED) {
                result = this.provider.get();
                // The lock is reentrant, so a recursive get() on this thread inside provider.get()
                // may already have stored a value; this check throws if it differs from result.
                this.instance = assertSameInstance(this.instance, result);
                // Releases the provider once the instance is cached; only a get() that finds
                // instance still unset uses it.
                this.provider = null;
            }
        }
        return (T) result;
    }
}
