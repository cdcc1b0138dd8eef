/*
 * Marker interface extending InstanceProvider with no members of its own.
 */
package injection;

import supply.InstanceProvider;

public interface ScopedProvider<T> extends InstanceProvider<T> {
}
