/*
 * Robolectric tests for the payment module. buyWith() creates a payment-link order through the
 * API, selects a gateway on the server and runs PaymentService, which starts that gateway's
 * activity. Each test then drives that activity and checks the screen text and the payment status
 * stored by the server. buyWith() sets the order field, which paymentStatus() reads, so it has to
 * run first. networkUp() releases the verify job held for a network, and the PostingWebView shadow
 * records what the CCAvenue screen posts to its gateway.
 */
package com.vellaza.paymentmodulelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.fendaza.abacusinternal.AppTest;
import com.google.gson.JsonObject;
import com.payumoney.sdkui.ui.activities.PayUmoneyActivity;
import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.model.create_order_model.OrderStatus;
import com.vellaza.baselib.model.post_order_payment_link_model.PaymentLinkOrder;
import com.vellaza.baselib.model.post_order_payment_link_model.PaymentLinkOrderModel;
import com.vellaza.paymentmodulelib.job.UpdateOrderWorker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The shadow is registered for every test in this class, so every WebView records postUrl.
 */
@Config(shadows = PaymentTest.PostingWebView.class)
public class PaymentTest extends AppTest {

    /** Records WebView.postUrl, which Robolectric's WebView does not load */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        String postedUrl;
        String postedData;

        /**
         * postUrl only stores its arguments, and the data is decoded as UTF-8 so it can be split
         * into form fields.
         */
        @Implementation
        protected void postUrl(String url, byte[] data) {
            postedUrl = url;
            postedData = new String(data, StandardCharsets.UTF_8);
        }
    }

    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Holds the order created by the latest buyWith call.
     */
    private OrderStatus order;

    /** A buy of payment link 1 in the stand-in, then PaymentService as "buy now" starts it; gives the screen it started */
    private Intent buyWith(String gateway) throws Exception {
        // The order is of type "payment" with custom field 1 set, created for payment link 1 under
        // the test user's auth header.
        login();
        PaymentLinkOrder o = new PaymentLinkOrder();
        o.setOrder_type("payment");
        HashMap<String, String> fields = new HashMap<>();
        fields.put("1", "Ward 4");
        o.setCustomFields(fields);
        PaymentLinkOrderModel m = new PaymentLinkOrderModel();
        m.setPaymentLinkOrder(o);
        order = ApiFactory.createApi().createPaymentLinkOrder(server.authHeader(MOBILE), 1, m).execute().body().getOrderStatus();
        // The gateway is chosen on the server before the service runs, so the service sees this
        // choice.
        server.useGateway(gateway);
        Intent buy = new Intent(app, PaymentService.class).putExtra("ORDER_ID", order.getDisplayId())
                .putExtra("PRODUCT_ID", order.getId()).putExtra("PAYMENT_ID", order.getPayment_id())
                .putExtra("AMOUNT", order.getAmount()).putExtra("SCREEN_TYPE", "payment_link").putExtra("PAYMENT_LINK_ID", 1);
        // onHandleIntent is called directly on the test thread instead of through the service's
        // worker thread.
        Robolectric.buildIntentService(PaymentService.class, buy).create().get().onHandleIntent(buy);
        // A one-element array lets the lambda keep the intent it took, since
        // getNextStartedActivity removes it.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    private String paymentStatus() {
        for (JsonObject p : server.payments()) {
            // Returns the status of the payment whose id matches the order, or null when the
            // server has none.
            if (p.get("id").getAsInt() == order.getPayment_id()) return p.get("status").getAsString();
        }
        return null;
    }

    /** The verify job waits for a network; the test's WorkManager is told it has one */
    private void networkUp() throws Exception {
        // Only work tagged with UpdateOrderWorker's class name is released.
        for (WorkInfo w : WorkManager.getInstance(app).getWorkInfosByTag(UpdateOrderWorker.class.getName()).get()) {
            WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(w.getId());
        }
    }

    private static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    @Test
    public void serviceStartsTheGatewayTheCredentialNames() throws Exception {
        // Each row gives a server gateway name, the activity simple name expected to start, and
        // the expected MERCHANT_KEY extra.
        String[][] gateways = {{"razorpay", "RazorPayActivity", "rzp_test_StandIn0000001"},
                {"payumoney", "PayUMoneyActivity", "gtKFFx"}, {"ccavenue", "CCAvenueActivity", "AVST00STANDIN"}};
        for (String[] g : gateways) {
            // Each pass logs in and creates a new order, so the checks compare against that pass's
            // order.
            Intent started = buyWith(g[0]);
            assertEquals(getClass().getPackage().getName() + "." + g[1], started.getComponent().getClassName());
            assertEquals(g[2], started.getStringExtra("MERCHANT_KEY"));
            assertEquals(order.getPayment_id(), started.getIntExtra("PAYMENT_ID", 0));
            assertEquals(order.getDisplayId(), started.getStringExtra("ORDER_ID"));
        }
    }

    @Test
    public void razorpaySuccessIsVerifiedAndShownPaid() throws Exception {
        RazorPayActivity screen = Robolectric.buildActivity(RazorPayActivity.class, buyWith("razorpay")).setup().get();
        // The gateway's success callback is called directly; the screen shows paid only after the
        // released verify job runs.
        screen.onPaymentSuccess("pay_StandIn42");
        networkUp();
        await(() -> screen(screen).contains("Payment successful"));
        assertTrue(screen(screen).contains("View order"));
        assertEquals("paid", paymentStatus());
    }

    @Test
    public void razorpayErrorShowsFailed() throws Exception {
        RazorPayActivity screen = Robolectric.buildActivity(RazorPayActivity.class, buyWith("razorpay")).setup().get();
        // No network is released after the error, so the server still reports pending.
        screen.onPaymentError(0, "Payment cancelled by user");
        await(() -> screen(screen).contains("Payment failed"));
        assertTrue(screen(screen).contains("Try again"));
        assertEquals("pending", paymentStatus());
    }

    @Test
    public void payUMoneyStandInAnswersUnpaid() throws Exception {
        PayUMoneyActivity screen = Robolectric.buildActivity(PayUMoneyActivity.class, buyWith("payumoney")).setup().get();
        ShadowActivity host = shadowOf(screen);
        ShadowActivity.IntentForResult[] flow = new ShadowActivity.IntentForResult[1];
        // The host starts the SDK activity for result; the test builds that activity itself and
        // passes its result code and intent back.
        await(() -> (flow[0] = host.getNextStartedActivityForResult()) != null);
        assertTrue(flow[0].intent.getComponent().getClassName().endsWith("PayUmoneyActivity"));
        // the SDK's screen answers; the host hands its result back
        ShadowActivity gateway = shadowOf(Robolectric.buildActivity(PayUmoneyActivity.class, flow[0].intent).setup().get());
        host.receiveResult(flow[0].intent, gateway.getResultCode(), gateway.getResultIntent());
        await(() -> screen(screen).contains("Payment failed"));
        // The failed status arrives only once the verify job has run.
        networkUp();
        assertEquals("failed", paymentStatus());
    }

    /** Starts the CCAvenue screen, checks what it posts to the gateway, and lands on the redirect page with the status */
    private CCAvenueActivity ccavenue(String gatewayStatus) throws Exception {
        CCAvenueActivity screen = Robolectric.buildActivity(CCAvenueActivity.class, buyWith("ccavenue")).setup().get();
        WebView web = screen.findViewById(R.id.webview);
        PostingWebView shadow = (PostingWebView) shadowOf(web);
        await(() -> shadow.postedUrl != null);
        // The form must be posted to the CCAvenue transaction URL.
        assertEquals("https://secure.ccavenue.com/transaction/initTrans", shadow.postedUrl);
        Map<String, String> form = new HashMap<>();
        // Each pair is split at its first '=' and the value URL-decoded, so values containing '='
        // stay whole.
        for (String pair : shadow.postedData.split("&")) {
            form.put(pair.split("=")[0], URLDecoder.decode(pair.split("=", 2)[1], "UTF-8"));
        }
        assertEquals("AVST00STANDIN", form.get("access_code"));
        // The order id sent is the display id, a dash, then the payment id.
        assertEquals(order.getDisplayId() + "-" + order.getPayment_id(), form.get("order_id"));
        assertTrue(form.get("enc_val").length() > 100);
        // The redirect URL is fetched with the chosen order_status to get the page the gateway
        // would land on.
        String redirect = form.get("redirect_url") + "&order_status=" + gatewayStatus;
        String html;
        try (InputStream in = new URL(redirect).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // When the page finishes, the screen loads a javascript: URL that calls the customJS
        // bridge.
        shadow.getWebViewClient().onPageFinished(web, redirect);
        assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:customJS.processHTML("));
        // what that script hands the bridge: the page's <html> inner HTML wrapped in <head>
        ((CCAvenueActivity.JsBridge) shadow.getJavascriptInterface("customJS"))
                .processHTML("<head>" + html.replaceAll("(?s).*<html>|</html>.*", "") + "</head>");
        networkUp();
        return screen;
    }

    @Test
    public void ccavenueReadsSuccessFromTheRedirectPage() throws Exception {
        CCAvenueActivity screen = ccavenue("Success");
        // The toast text shows which status the screen read from the page.
        assertEquals("Transaction Successful!", ShadowToast.getTextOfLatestToast());
        await(() -> screen(screen).contains("Payment successful"));
        assertTrue(screen(screen).contains("ID: " + order.getDisplayId()));
        assertEquals("paid", paymentStatus());
    }

    @Test
    public void ccavenueReadsFailureAndAbortedFromTheRedirectPage() throws Exception {
        // Each row gives the status sent to the redirect page and the toast expected for it; both
        // outcomes end as failed.
        String[][] outcomes = {{"Failure", "Transaction Declined!"}, {"Aborted", "Transaction Cancelled!"}};
        for (String[] o : outcomes) {
            CCAvenueActivity screen = ccavenue(o[0]);
            assertEquals(o[1], ShadowToast.getTextOfLatestToast());
            await(() -> screen(screen).contains("Payment failed"));
            assertEquals("failed", paymentStatus());
        }
    }
}
