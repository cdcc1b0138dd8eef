package payment;

import java.util.List;

public interface VerifyCallback {
    public String getFallbackUrl();

    public boolean isFinished();

    public void onNoPurchases();

    public void onVerified(List<PurchaseRecord> list);
}
