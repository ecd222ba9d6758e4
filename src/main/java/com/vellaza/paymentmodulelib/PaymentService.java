/*
 * Starts a payment in the background. It reads the order and payment values from the incoming
 * intent, asks the server for gateway credentials, and then opens the activity for that gateway
 * with the same values forwarded as extras. onHandleIntent copies the extras into fields, and the
 * asynchronous callback and launchActivity read them later, so these fields are the only hand-off
 * between the steps. Every failure ends in a toast posted to the main thread: no network, an
 * unsuccessful response, a missing or empty credential, or an unknown gateway.
 */
package com.vellaza.paymentmodulelib;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.model.payment_credentail_model.PaymentCredential;
import com.vellaza.baselib.model.payment_credentail_model.PaymentCredentialModel;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.LogUtils;
import com.vellaza.baselib.util.PrefsManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentService extends IntentService {
    private static final String TAG = LogUtils.classTag(PaymentService.class);
    private ApiService apiService = ApiFactory.createApi();
    Context context;
    String gateway, productType;
    int resourceId;
    String resourceType;
    PrefsManager userSession;
    Float amount;
    String merchantKey, merchantId, screenType, orderId;
    int paymentLinkId, paymentId, productId;
    private String billingAddress;
    /**
     * Compared with String.equals against the server's gateway value, so only an exact,
     * case-sensitive match selects a gateway.
     */
    String payUMoneyGateway = "payumoney";
    String razorpayGateway = "razorpay";
    private String ccavenueGateway = "ccavenue";

    public PaymentService() {
        super(PaymentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // Each handled intent overwrites every field, so the values forwarded later come from
            // the most recent intent.
            context = getApplicationContext();
            userSession = new PrefsManager(getApplicationContext());
            orderId = intent.getStringExtra("ORDER_ID");
            amount = intent.getFloatExtra("AMOUNT", 0f);
            screenType = intent.getStringExtra("SCREEN_TYPE");
            paymentLinkId = intent.getIntExtra("PAYMENT_LINK_ID", 0);
            paymentId = intent.getIntExtra("PAYMENT_ID", 0);
            productId = intent.getIntExtra("PRODUCT_ID", 0);
            productType = intent.getStringExtra("PRODUCT_TYPE");
            resourceType = intent.getStringExtra("RESOURCE_TYPE");
            resourceId = intent.getIntExtra("RESOURCE_ID", 0);
            billingAddress = intent.getStringExtra("BILLING_ADDRESS");
            if (AppUtils.isNetworkConnected()) {
                fetchCredentialAndStart();
            } else {
                showToast(getResources().getString(R.string.make_payment_connect_internet));
            }
        }

    }

    private void fetchCredentialAndStart() {
        // Same header format that PayUMoneyActivity uses for the hash request.
        String authHeader = "Token token=" + userSession.getAuthKey() + ",mobile_number=" + userSession.getMobileNumber();
        apiService.getPaymentCredential(authHeader).enqueue(new Callback<PaymentCredentialModel>() {
            @Override
            public void onResponse(Call<PaymentCredentialModel> call, Response<PaymentCredentialModel> response) {
                if (response.isSuccessful()) {
                    // A successful response can still carry no credential object. That case falls
                    // to the toast below.
                    PaymentCredential paymentCredential = response.body().getPaymentCredential();
                    if (paymentCredential != null) {
                        // Both gateway and key must be non-null and non-empty before any gateway
                        // activity is chosen.
                        if (isValidCredential(paymentCredential.getGateway(), paymentCredential.getKey())) {
                            gateway = paymentCredential.getGateway();
                            merchantKey = paymentCredential.getKey();
                            merchantId = paymentCredential.getMerchantId();
                            // The merchant id is optional. A null becomes an empty string, so the
                            // forwarded extra is never null.
                            if (merchantId == null) {
                                merchantId = "";
                            }
                            // Maps the gateway name to its activity. Any other value shows the
                            // same "Unable to initiate payment." toast as the other failures.
                            if (gateway.equals(payUMoneyGateway)) {
                                launchActivity(PaymentService.this, PayUMoneyActivity.class);
                            } else if (gateway.equals(razorpayGateway)) {
                                launchActivity(PaymentService.this, RazorPayActivity.class);
                            } else if (gateway.equals(ccavenueGateway)) {
                                launchActivity(PaymentService.this, CCAvenueActivity.class);
                            } else {
                                showToast("Unable to initiate payment.");
                            }
                        } else {
                            showToast("Unable to initiate payment.");
                        }
                    } else {
                        showToast("Unable to initiate payment.");
                    }
                } else {
                    showToast("Unable to initiate payment.");
                }
            }

            @Override
            public void onFailure(Call<PaymentCredentialModel> call, Throwable t) {
                showToast("Unable to initiate payment.");
            }
        });
    }


    /**
     * The service itself serves as the Context. Every extra name matches one that the gateway
     * activities read back.
     */
    private void launchActivity(PaymentService paymentService, Class<?> aClass) {
        Intent intent = new Intent(paymentService, aClass);
        intent.putExtra("MERCHANT_KEY", merchantKey);
        intent.putExtra("MERCHANT_ID", merchantId);
        intent.putExtra("ORDER_ID", orderId);
        // The Float unboxes to a float extra, matching getFloatExtra("AMOUNT", 0f) on the
        // receiving side.
        intent.putExtra("AMOUNT", amount);
        intent.putExtra("PRODUCT_ID", productId);
        intent.putExtra("GATEWAY", gateway);
        intent.putExtra("SCREEN_TYPE", screenType);
        intent.putExtra("PAYMENT_ID", paymentId);
        intent.putExtra("PAYMENT_LINK_ID", paymentLinkId);
        intent.putExtra("PRODUCT_TYPE", productType);
        intent.putExtra("RESOURCE_ID", resourceId);
        intent.putExtra("RESOURCE_TYPE", resourceType);
        intent.putExtra("BILLING_ADDRESS", billingAddress);
        // Required when an activity is started from a non-activity Context such as a service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Example: ("payumoney", "") returns false, and ("payumoney", "k1") returns true.
     */
    public boolean isValidCredential(String gateway, String key) {
        boolean valid = false;
        if (gateway != null && !gateway.equals("") && (key != null && !key.equals("")))
            valid = true;
        return valid;
    }


    /**
     * Posts to the main looper because onHandleIntent runs on the IntentService worker thread, and
     * Toast needs a thread with a Looper.
     */
    public void showToast(final String message) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
