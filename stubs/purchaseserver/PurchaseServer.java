// Stand-in for the purchase verification server (billing, not rebuilt here). It answers
// PurchaseVerifyTask's POST on 127.0.0.1, on a port chosen when it starts: 200 with the JSON that
// payment.ServerResponse reads, the purchase always unpaid, or 400 when the X-Talrotra-Digest
// header or the body is missing. Started alone, it prints its URL and serves until stopped.
package purchaseserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PurchaseServer {
    public static final int STATUS_UNPAID = 1;
    public static final int PURCHASE_STATE_UNPAID = 2;
    private static final Pattern ORDER_ID = Pattern.compile("\"orderId\"\\s*:\\s*\"([^\"\\\\]*)\"");

    private final HttpServer server;
    private final AtomicInteger notifications = new AtomicInteger();

    public PurchaseServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/verify", this::answer);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/verify";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        final String digest = exchange.getRequestHeaders().getFirst("X-Talrotra-Digest");
        final String data = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!"POST".equals(exchange.getRequestMethod()) || digest == null || digest.isEmpty() || data.isEmpty()) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        final Matcher orderId = ORDER_ID.matcher(data);
        final String body = "{\"status\":" + STATUS_UNPAID + ",\"message\":\"not paid\",\"purchaseState\":"
                + PURCHASE_STATE_UNPAID + ",\"notificationId\":\"" + notifications.incrementAndGet()
                + "\",\"orderId\":\"" + (orderId.find() ? orderId.group(1) : "") + "\"}";
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new PurchaseServer().url());
    }
}
