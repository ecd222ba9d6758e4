/*
 * Stand-in for the app's backend (not the real server): payments.
 * Serves the payment credential (which gateway, its keys, from the seed), the PayUMoney hash
 * (SHA-512 of the sequence sent plus the merchant salt), the CCAvenue RSA key (a key pair made at
 * start; the public key is answered base64-encoded with the redirect and cancel URLs), the CCAvenue
 * redirect/cancel pages, and verify: it records the payment against its order and answers the
 * order's new status.
 */
package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Base64;

import static standin.StandInServer.*;

class PaymentRoutes {

    static void register(StandInServer s) throws java.io.IOException {
        KeyPair rsa;
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048);
            rsa = gen.generateKeyPair();
        } catch (java.security.GeneralSecurityException e) {
            throw new java.io.IOException(e);
        }
        String publicKey = Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded());

        s.route("GET", "/api/v1/payment-credential", true, r -> {
            JsonObject seed = s.seedObject("payment");
            String gateway = str(seed, "active_gateway");
            JsonObject g = obj(obj(seed, "gateways"), gateway);
            if (g == null) return error(404, "no payment gateway set up");
            JsonObject c = new JsonObject();
            c.addProperty("gateway", gateway);
            c.addProperty("key", str(g, "key"));
            c.addProperty("merchant_id", str(g, "merchant_id"));
            return json(200, wrap("payment_credential", c), r);
        });
        s.route("POST", "/api/v1/calculate-hash-payumoney", true, r -> {
            JsonObject g = obj(obj(s.seedObject("payment"), "gateways"), "payumoney");
            String sequence = str(r.json(), "hashsequence");
            if (sequence == null || !sequence.startsWith(str(g, "key") + "|")) {
                return error(422, "hashsequence must start with the merchant key");
            }
            byte[] hash = MessageDigest.getInstance("SHA-512")
                    .digest((sequence + "|" + str(g, "salt")).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) hex.append(String.format("%02x", b));
            JsonObject out = new JsonObject();
            out.addProperty("hashsequence", hex.toString());
            return json(200, out, r);
        });
        s.route("GET", "/api/v1/fetch-ccavenue-rsa-key", true, r -> {
            JsonObject p = payment(s, r.query.get("payment_id"));
            if (p == null) return error(404, "no such payment");
            JsonObject out = new JsonObject();
            out.addProperty("key", publicKey);
            out.addProperty("redirect_url", "{base}/ccavenue-redirect-page?payment_id=" + num(p, "id", 0));
            out.addProperty("cancel_url", "{base}/ccavenue-cancel-page?payment_id=" + num(p, "id", 0));
            return json(200, out, r);
        });
        Handler redirect = r -> {
            // the gateway's outcome arrives as order_status (query or form field): Success, Failure or Aborted
            java.util.Map<String, String> form = parseForm(new String(r.bytes, StandardCharsets.UTF_8));
            String status = form.getOrDefault("order_status", r.query.getOrDefault("order_status", "Aborted"));
            String html = "<html><body><h3>" + status.replaceAll("[^A-Za-z ]", "") + "</h3></body></html>";
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        };
        s.route("GET", "/ccavenue-redirect-page", false, redirect);
        s.route("POST", "/ccavenue-redirect-page", false, redirect);
        Handler cancel = r -> new Reply(200, "text/html; charset=utf-8",
                "<html><body><h3>Aborted</h3></body></html>".getBytes(StandardCharsets.UTF_8));
        s.route("GET", "/ccavenue-cancel-page", false, cancel);
        s.route("POST", "/ccavenue-cancel-page", false, cancel);
        s.route("POST", "/api/v1/me/payment/verify/{id}", true, r -> verify(s, r));
    }

    private static JsonObject payment(StandInServer s, String id) {
        try {
            return byId(s.payments, Integer.parseInt(id));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The body is {gateway, response, is_successful, resource_id, resource_type} (UpdateOrderModel
     * always carries is_successful, false unless set). CCAvenue states is_successful; PayU sends its
     * response text, paid when its status is success; Razorpay sends its payment id as the response.
     * The app reads only the HTTP code: 200 when paid, 422 when not.
     */
    private static Reply verify(StandInServer s, Req r) {
        JsonObject p = payment(s, r.params.get("id"));
        JsonObject order = p == null ? null : byId(s.orders, num(p, "order_id", -1));
        if (order == null || !r.user.equals(str(order, "mobile_number"))) return error(404, "no such payment");
        JsonObject body = r.json();
        String response = str(body, "response");
        String gateway = str(body, "gateway");
        boolean ok = "ccavenue".equals(gateway) ? AuthRoutes.bool(body, "is_successful")
                : "payumoney".equals(gateway) ? response != null && response.replace(" ", "").contains("\"status\":\"success\"")
                : response != null && !response.trim().isEmpty();
        p.addProperty("status", ok ? "paid" : "failed");
        p.addProperty("gateway", str(body, "gateway"));
        p.addProperty("response", response);
        p.addProperty("verified_at", now());
        order.addProperty("payment_status", ok);
        order.addProperty("status", ok ? "paid" : "payment_failed");
        log("payment " + num(p, "id", 0) + " for " + str(order, "display_id") + ": " + str(p, "status"));
        JsonObject out = BusinessRoutes.status(order);
        out.addProperty("payment_status", ok);
        return json(ok ? 200 : 422, out, r);
    }
}
