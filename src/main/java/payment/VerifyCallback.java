/*
 * Callback for verification results that also supplies a fallback URL.
 */
package payment;

import java.util.List;

public interface VerifyCallback {
    String getFallbackUrl();

    boolean isFinished();

    void onNoPurchases();

    void onVerified(List<PurchaseRecord> list);
}
