/*
 * Robolectric tests of PurchaseVerifyTask against a local PurchaseServer. The task sends purchases
 * to a verify URL and tells its callback which ones were confirmed, or that there were none. The
 * tests check that a purchase with an empty signature is left out of the report, and that a
 * malformed URL falls back to the callback's fallback URL. A server that accepts and hangs up is
 * tried three times before no purchases is reported. PayloadBuilder joins its fields with colons.
 */
package payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import purchaseserver.PurchaseServer;

@RunWith(RobolectricTestRunner.class)
public class PurchaseVerifyTaskTest {
    private final PurchaseServer server = new PurchaseServer();

    /**
     * The explicit constructor only declares the IOException that creating the server field can
     * throw.
     */
    public PurchaseVerifyTaskTest() throws IOException {
    }

    private static PurchaseRecord purchase(String orderId, String signature) {
        return new PurchaseRecord() {
            public String getData() {
                // Only orderId differs between the purchases.
                return "{\"orderId\":\"" + orderId + "\",\"productId\":\"gold\"}";
            }

            public String getSku() {
                return "gold";
            }

            public String getSignature() {
                return signature;
            }
        };
    }

    // Runs the task as an app would and returns what its callback was told (null for no purchases).
    private static List<PurchaseRecord> verify(String url, String fallbackUrl, PurchaseRecord... purchases) throws Exception {
        // Collects every callback call; verify then asserts that exactly one happened.
        final List<List<PurchaseRecord>> told = new ArrayList<>();
        final VerifyCallback callback = new VerifyCallback() {
            public String getFallbackUrl() {
                return fallbackUrl;
            }

            public boolean isFinished() {
                return false;
            }

            public void onNoPurchases() {
                told.add(null);
            }

            public void onVerified(List<PurchaseRecord> list) {
                told.add(list);
            }
        };
        // get waits up to 30 seconds for the background work. Idling the main looper then runs the
        // callback posted there before the assertion.
        new PurchaseVerifyTask(callback, url).execute(purchases).get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, told.size());
        return told.get(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void answeredPurchasesAreReported() throws Exception {
        final PurchaseRecord signed = purchase("GPA.1", "c2lnbg==");
        assertEquals(List.of(signed), verify(server.url(), null, signed, purchase("GPA.2", "")));
    }

    @Test
    public void malformedUrlFallsBack() throws Exception {
        final PurchaseRecord signed = purchase("GPA.3", "c2lnbg==");
        assertEquals(List.of(signed), verify("not a url", server.url(), signed));
    }

    @Test
    public void noAnswerAfterThreeTriesMeansNoPurchases() throws Exception {
        final AtomicInteger tries = new AtomicInteger();
        // A port picked by the system on loopback. The thread accepts each connection and closes
        // it at once, counting it, so the task never gets an answer.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            final Thread hangUp = new Thread(() -> {
                try {
                    while (true) {
                        try (Socket socket = silent.accept()) {
                            tries.incrementAndGet();
                        }
                    }
                } catch (IOException closed) {
                    // the test is over
                }
            });
            hangUp.start();
            assertEquals(null, verify("http://127.0.0.1:" + silent.getLocalPort() + "/verify", null, purchase("GPA.4", "c2lnbg==")));
        }
        // Three accepted connections show the task tried three times before giving up.
        assertEquals(3, tries.get());
    }

    @Test
    public void payloadJoinsItsParts() {
        // The arguments KEY, 42 and 7 come out as 42:7:empty:1:KEY; the fields empty and 1 are not
        // among them.
        assertEquals("42:7:empty:1:KEY", PayloadBuilder.buildPayload(RuntimeEnvironment.getApplication(), "KEY", "42", "7"));
    }
}
