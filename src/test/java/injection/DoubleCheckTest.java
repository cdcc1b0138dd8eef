/*
 * Unit tests of DoubleCheck.wrap. The wrapped provider is called once and its result cached, and
 * wrapping a wrapper returns it unchanged. A provider that re-enters itself and yields a second
 * instance makes get throw IllegalStateException.
 */
package injection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import supply.InstanceProvider;

public class DoubleCheckTest {
    @Test
    public void createsTheInstanceOnce() {
        final int[] calls = {0};
        final InstanceProvider<Object> provider = DoubleCheck.wrap((InstanceProvider<Object>) () -> {
            calls[0]++;
            return new Object();
        });
        assertSame(provider.get(), provider.get());
        assertEquals(1, calls[0]);
        assertSame(provider, DoubleCheck.wrap(provider));
    }

    @Test
    public void recursiveProviderReturningAnotherInstanceFails() {
        final List<InstanceProvider<Object>> self = new ArrayList<>();
        self.add(DoubleCheck.wrap((InstanceProvider<Object>) () -> {
            // Only the outer call takes this branch: adding null makes the size 2. The nested get
            // therefore builds an instance and returns, and the outer call then returns a
            // different one.
            if (self.size() == 1) {
                self.add(null);
                self.get(0).get();
            }
            return new Object();
        }));
        assertThrows(IllegalStateException.class, () -> self.get(0).get());
    }
}
