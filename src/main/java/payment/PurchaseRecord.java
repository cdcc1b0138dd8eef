/*
 * Read-only view of one purchase: its data, SKU and signature.
 */
package payment;

public interface PurchaseRecord {

    String getData();

    String getSku();

    String getSignature();
}
