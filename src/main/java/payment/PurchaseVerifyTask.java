/*
 * Background task that sends each purchase to a verification server and reports on the UI thread
 * which purchases got an answer. doInBackground passes each record to verifyWithRetries, which
 * calls sendRequest up to three times. sendRequest picks the primary or fallback URL and posts the
 * UTF-8 data with the signature in a header, then reads the JSON status. Records whose three
 * attempts all return -100 are dropped. The rest go to the callback, unless it has been collected
 * or reports itself finished.
 */
package payment;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class PurchaseVerifyTask extends AsyncTask<PurchaseRecord, Void, List<PurchaseRecord>> {

    /**
     * Read from the callback once in the constructor, so later changes on the callback are not
     * seen.
     */
    private String fallbackUrl;
    /**
     * Held weakly so the running task does not keep the callback reachable; onPostExecute checks
     * for null.
     */
    private WeakReference<VerifyCallback> listener;
    private String primaryUrl;

    public PurchaseVerifyTask(VerifyCallback listener, String primaryUrl) {
        this.listener = new WeakReference<>(listener);
        this.primaryUrl = primaryUrl;
        // The constructor calls the listener directly, so it must not be null here.
        this.fallbackUrl = listener.getFallbackUrl();
    }

    // Returns the server's status, or -100 when the request did not get a valid answer.
    private int sendRequest(PurchaseRecord purchaseRecord) {
        String serverResponse;
        Log.i("PaymentGateway", "IAB data: " + purchaseRecord.getData());
        Log.i("PaymentGateway", "IAB sign: " + purchaseRecord.getSignature());
        URL url = buildUrl();
        Log.i("PaymentGateway", "Connect to: " + url);
        OutputStream outputStream = null;
        HttpURLConnection urlConnection = null;
        try {
            // If buildUrl returned null, this throws inside the try and the catch below turns it
            // into -100.
            urlConnection = (HttpURLConnection) url.openConnection();
            byte[] dataBytes = purchaseRecord.getData().getBytes("UTF-8");
            // Enabling output makes HttpURLConnection send the request as a POST.
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setRequestProperty("X-Talrotra-Digest", purchaseRecord.getSignature());
            urlConnection.setConnectTimeout(10000);
            // The length is the byte count, not the char count; "é" is one char but two UTF-8
            // bytes.
            urlConnection.setFixedLengthStreamingMode(dataBytes.length);
            outputStream = urlConnection.getOutputStream();
            outputStream.write(dataBytes);
            // Writing is done, so this sends the request and blocks until the server replies.
            int responseCode = urlConnection.getResponseCode();
            // Only HTTP 200 is parsed; any other code is logged and falls through to -100.
            if (200 == responseCode) {
                serverResponse = readStream(urlConnection.getInputStream());
                Log.i("PaymentGateway", "Server response: " + serverResponse);
                // Malformed JSON throws here and is caught below, so it also yields -100.
                ServerResponse response = ServerResponse.parse(new JSONObject(serverResponse));
                int serverStatus = response.getStatus();
                Log.i("PaymentGateway", "Response status='" + serverStatus + "' message='" + response.getMessage() + "'");
                return serverStatus;
            }

            Log.i("PaymentGateway", "Unexpected server HTTP response code " + responseCode + ": " + urlConnection.getResponseMessage());
        } catch (Exception e) {
            Log.i("PaymentGateway", "Exception: " + e.getMessage());
        } finally {
            // Runs on success and failure alike, closing the stream first and then the connection.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace(System.err);
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return -100;
    }

    private String readStream(InputStream inputStream) throws IOException {
        // No charset is given, so the platform default is used to decode the response.
        InputStreamReader isr = new InputStreamReader(inputStream);
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(isr);
        while (true) {
            String line = reader.readLine();
            if (null == line) {
                return sb.toString();
            }
            // Line breaks are dropped while joining, which keeps a JSON body parseable.
            sb.append(line);
        }
    }

    // Uses the fallback URL when the primary one is malformed; null when both are.
    private URL buildUrl() {
        URL url = null;
        try {
            url = new URL(this.primaryUrl);
        } catch (MalformedURLException e) {
            Log.e("PaymentGateway", "fail decode URL: " + this.primaryUrl);
            try {
                url = new URL(this.fallbackUrl);
            } catch (MalformedURLException e2) {
                Log.e("PaymentGateway", "fail decode URL: " + this.fallbackUrl);
            }
        }
        return url;
    }

    // Sends the request up to three times until the server answers.
    private Integer verifyWithRetries(PurchaseRecord record) {
        // For example, two failures then an answer return that answer's status; three failures
        // return -100.
        for (int attemptsLeft = 3; attemptsLeft > 0; attemptsLeft--) {
            int result = sendRequest(record);
            if (result != -100) {
                return result;
            }
        }
        return -100;
    }

    @Override
    protected List<PurchaseRecord> doInBackground(PurchaseRecord... purchases) {
        List<PurchaseRecord> result = new ArrayList<>();
        // A null varargs array yields an empty list, which onPostExecute reports as no purchases.
        if (null == purchases) {
            return result;
        }
        for (PurchaseRecord purchase : purchases) {
            // A record is kept whenever the server answered, whatever status value it returned.
            if (verifyWithRetries(purchase) != -100) {
                result.add(purchase);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(List<PurchaseRecord> notProcessedPurchases) {
        VerifyCallback listener = this.listener.get();
        if (null != listener && !listener.isFinished()) {
            // An empty list means no record got an answer, so only onNoPurchases is called.
            if (notProcessedPurchases.isEmpty()) {
                listener.onNoPurchases();
            } else {
                listener.onVerified(notProcessedPurchases);
            }
        }
    }
}
