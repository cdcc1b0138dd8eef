/*
 * Holds one verification server JSON reply. parse copies five keys through optInt and optString,
 * so a missing key becomes 0 or an empty string rather than an error. Only message and status can
 * be read back.
 */
package payment;

import org.json.JSONObject;

public final class ServerResponse {
    private String message;
    private String notificationId;
    private String orderId;
    private int purchaseState;
    private int status;

    public static ServerResponse parse(JSONObject json) {
        ServerResponse serverResponse = new ServerResponse();
        // A missing or non-numeric status becomes 0, which differs from -100, so
        // PurchaseVerifyTask counts the purchase as answered.
        serverResponse.setStatus(json.optInt("status"));
        serverResponse.setMessage(json.optString("message"));
        serverResponse.setPurchaseState(json.optInt("purchaseState"));
        // notificationId, orderId and purchaseState are stored but have no getters here.
        serverResponse.setNotificationId(json.optString("notificationId"));
        serverResponse.setOrderId(json.optString("orderId"));
        return serverResponse;
    }

    public String getMessage() {
        return this.message;
    }

    public int getStatus() {
        return this.status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
