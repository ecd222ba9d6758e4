/*
 * Runs an online payment for one order inside a WebView and reports how it ended. onCreate reads
 * the order and payment extras from the launching Intent. startPayment then asks the backend for
 * an RSA public key plus redirect and cancel URLs. PaymentRequestTask builds and encrypts the
 * amount and billing parameters off the main thread, then posts the merchant fields and encrypted
 * value to the gateway from the main thread. When the gateway reaches the redirect page, the page
 * HTML goes through JsBridge, which classifies the result and enqueues an UpdateOrderWorker; the
 * screen then waits for a PaymentStatusEvent, received only between onStart and onStop, to show
 * the success or failure panel. rsaKey, redirectUrl and cancelUrl must be filled before the task
 * runs, and encryptedRequest before the gateway post.
 */
package com.vellaza.paymentmodulelib;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.work.Data;
import androidx.work.WorkManager;

import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.jobs.WorkRequestFactory;
import com.vellaza.baselib.model.RSAKeyModel;
import com.vellaza.baselib.model.update_order_model.UpdateOrderModel;
import com.vellaza.baselib.ui.ProgressUtil;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.baselib.util.PrefsManager;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.paymentmodulelib.event.PaymentStatusEvent;
import com.vellaza.paymentmodulelib.job.UpdateOrderWorker;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The toolbar and drawer fields used throughout come from BaseActivity, and getLayoutId supplies
 * this screen's layout resource to it.
 */
public class CCAvenueActivity extends BaseActivity {
    /**
     * Read from the same "ORDER_ID" extra as orderId; this copy is only forwarded to the product
     * detail screen.
     */
    private String orderRef;
    private String merchantKey;
    private String merchantId;
    private String orderId;
    /**
     * Defaults to 0 when the extra is missing and is printed with Float formatting, so 150 appears
     * as "150.0" in both the encrypted request and the detail text.
     */
    private Float amount;

    private WebView webView;
    private String cancelUrl;
    private String redirectUrl;
    /**
     * Stays null until encryptRsa succeeds; onPostExecute treats null as the signal to abort.
     */
    private String encryptedRequest;
    /**
     * Base64 text of an X.509-encoded RSA public key returned by the backend.
     */
    private String rsaKey;

    /**
     * Form field names for the gateway post built in onPostExecute, together with the gateway URL.
     */
    private String accessCodeParam = "access_code";
    private String gatewayUrl = "https://secure.ccavenue.com/transaction/initTrans";
    private String merchantIdParam = "merchant_id";
    private String encValParam = "enc_val";
    private String orderIdParam = "order_id";
    private String currencyParam = "currency";
    private String amountParam = "amount";
    private String redirectUrlParam = "redirect_url";
    private String cancelUrlParam = "cancel_url";
    /**
     * Defaults to 0 when the extra is missing; sent to the key endpoint and the worker, and
     * appended to the gateway order id.
     */
    private int paymentId;
    private String gateway;
    private PrefsManager prefsManager;
    private ImageView imgPaymentStatus;
    private ApplicationTextView txtSuccess,txtRequestSent;
    private ApplicationButton btnViewOrder;
    private Intent intent;
    private LinearLayout llStatusLayout;

    /**
     * Forwarded unchanged to the detail screens; each int defaults to 0 and each String to null
     * when its extra is absent.
     */
    private int productId ;
    private int paymentLinkId ;
    private String screenType ;
    private String resourceType ;
    private int resourceId ;

    /**
     * Created once per activity instance, when the field is initialised.
     */
    private ApiService apiService = ApiFactory.createApi();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ccavenue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Devices below API level 19 are turned away with a toast and a finish request.
        if (Build.VERSION.SDK_INT < 19) {
            Toast.makeText(this, "Device not supported.", Toast.LENGTH_SHORT).show();
            finish();
        }
        // Stored before initViews because every extra is read from this field there.
        intent = getIntent();
        initViews();
        // Must follow initViews, since fetchRsaKey needs prefsManager and paymentId.
        startPayment();
    }

    private void initViews() {
        prefsManager = new PrefsManager(this);
        llStatusLayout = findViewById(R.id.llStatusLayout);
        imgPaymentStatus = findViewById(R.id.imgPaymentStatus);
        txtSuccess = findViewById(R.id.txtSuccess);
        txtRequestSent=findViewById(R.id.txtRequestSent);
        btnViewOrder=findViewById(R.id.btnViewOrder);
        orderRef = intent.getStringExtra("ORDER_ID");
        merchantKey = intent.getStringExtra("MERCHANT_KEY");
        merchantId = intent.getStringExtra("MERCHANT_ID");
        amount = intent.getFloatExtra("AMOUNT", 0);
        orderId = intent.getStringExtra("ORDER_ID");
        gateway = intent.getStringExtra("GATEWAY");
        paymentId = intent.getIntExtra("PAYMENT_ID",0);

        productId = intent.getIntExtra("PRODUCT_ID",0);
        paymentLinkId = intent.getIntExtra("PAYMENT_LINK_ID",0);
        screenType = intent.getStringExtra("SCREEN_TYPE");
        resourceType = intent.getStringExtra("RESOURCE_TYPE");
        resourceId = intent.getIntExtra("RESOURCE_ID",0);

        // Replaces the drawer icon with an up arrow for this screen.
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        StateListDrawable primaryColorStateWithPrimaryDarkStroke = DrawableUtils.buttonDrawable(getResources().getColor(R.color.primary_color_one));

        btnViewOrder.setBackground(primaryColorStateWithPrimaryDarkStroke);
        btnViewOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                // "booking" opens the booking detail screen, and any other or null resource type
                // opens the product order detail screen. Targets are named by string, so they
                // resolve only at runtime; a wrong name throws ActivityNotFoundException on tap.
                // This screen finishes once the target starts.
                if(resourceType!=null && resourceType.equals("booking")){
                    intent.setClassName(CCAvenueActivity.this, "com.vellaza.bookinglib.activity.BookingHistoryDetailActivity");
                    intent.putExtra("booking_id", resourceId);
                    intent.putExtra("booking_history_force_path",true);
                }else{
                    intent.setClassName(CCAvenueActivity.this, "com.vellaza.businesscenterlib.activity.ProductHistoryDetailActivity");
                    intent.putExtra("SCREEN_TYPE", screenType);
                    intent.putExtra("ORDER_ID", orderRef);
                    intent.putExtra("PAYMENT_LINK_ID", paymentLinkId);
                    intent.putExtra("PRODUCT_ID", productId);
                    intent.putExtra("PAYMENT_BOOLEAN", true);
                    intent.putExtra("order_type", "payment");
                }
                startActivity(intent);
                finish();
            }
        });

    }

    private void startPayment() {
        fetchRsaKey(orderId);
    }

    /**
     * Exposed to page JavaScript as "customJS"; the WebView calls its methods on its own
     * background thread, not the main thread.
     */
    public class JsBridge {
        @JavascriptInterface
        public void processHTML(String html) {
            String status;
            boolean isSuccessful = false;
            // Plain case-sensitive substring checks on the whole page, in this order, so a page
            // containing both "Failure" and "Success" counts as declined. A page with only
            // "Aborted" gives "Transaction Cancelled!" with isSuccessful false.
            if (html.contains("Failure")) {
                status = "Transaction Declined!";
            } else if (html.contains("Success")) {
                status = "Transaction Successful!";
                isSuccessful = true;
            } else if (html.contains("Aborted")) {
                status = "Transaction Cancelled!";
            } else {
                status = "Status Not Known!";
            }
            Toast.makeText(CCAvenueActivity.this, status, Toast.LENGTH_SHORT).show();
            // Only isSuccessful, not the status text, goes into the order update.
            updateOrderStatus(status,isSuccessful);
        }
    }

    /**
     * Shows a progress dialog until the key call returns either way. The auth header has the form
     * "Token token=<authKey>,mobile_number=<mobile>".
     */
    private void fetchRsaKey(String orderId) {
        ProgressUtil.showProgressDialog(CCAvenueActivity.this);
        String authHeader = "Token token=" + prefsManager.getAuthKey() + ",mobile_number=" + prefsManager.getMobileNumber();
        apiService.getCcavenueRsaKey(authHeader, orderId, paymentId).enqueue(new Callback<RSAKeyModel>() {
            @Override
            public void onResponse(Call<RSAKeyModel> call, Response<RSAKeyModel> response) {
                ProgressUtil.dismissProgress();
                // Retrofit gives a null body for non-2xx responses, so those fail here too.
                if (response != null && response.body() != null) {
                    rsaKey = response.body().getKey();
                    redirectUrl = response.body().getRedirect_url();
                    cancelUrl = response.body().getCancel_url();
                    // The task is started only after the three fields are set, because
                    // doInBackground and onPostExecute read them.
                    new PaymentRequestTask().execute();
                } else {
                    showErrorAndFinish();
                }
            }

            @Override
            public void onFailure(Call<RSAKeyModel> call, Throwable t) {
                ProgressUtil.dismissProgress();
                showErrorAndFinish();

            }
        });
    }

    /**
     * Shared exit for every failure that happens before the gateway page loads.
     */
    private void showErrorAndFinish() {
        Toast.makeText(CCAvenueActivity.this, getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
        CCAvenueActivity.this.finish();
    }


    /**
     * Returns "key=value&", or "" when value is null, so null fields are dropped. For example
     * ("currency","INR") gives "currency=INR&". Values are not URL-encoded, and the caller strips
     * the final "&".
     */
    public static String buildParam(String key, String value) {
        if (value != null) {
            return key.concat("=").concat(value).concat("&");
        }
        return "";
    }


    /**
     * Decodes the Base64 key into an X.509 public key, encrypts the UTF-8 bytes with RSA PKCS#1
     * v1.5 padding, and Base64-encodes the result; DEFAULT flags insert line breaks. PKCS#1
     * padding caps input at key bytes minus 11, so 245 bytes for a 2048-bit key. Any exception,
     * including an over-long input or a malformed key, makes it return null.
     */
    public static String encryptRsa(String input, String key) {
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT));
            PublicKey publickey = factory.generatePublic(keySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publickey);
            byte[] encryptedBytes = cipher.doFinal(input.getBytes("UTF-8"));
            return Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Posted to the UI thread because the event may be handled anywhere. It assumes webView was
     * set in onPostExecute. The booking and payment branches differ only in the title and message
     * strings.
     */
    private void showFailureState() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CCAvenueActivity.this.webView.setVisibility(View.GONE);
                llStatusLayout.setVisibility(View.VISIBLE);
                ApplicationTextView txtTransactionDetail = findViewById(R.id.transactionDetail);
                if(resourceType!=null && resourceType.equals("booking")){
                    CCAvenueActivity.this.toolbar.setTitle(getResources().getString(R.string.text_booking_failure));
                    CCAvenueActivity.this.setSupportActionBar(CCAvenueActivity.this.toolbar);
                    CCAvenueActivity.this.drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
                    CCAvenueActivity.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    llStatusLayout.setVisibility(View.VISIBLE);
                    txtRequestSent.setVisibility(View.GONE);
                    imgPaymentStatus.setImageResource(R.drawable.ic_payment_failure_icon);
                    txtSuccess.setText(getResources().getString(R.string.text_booking_failure));
                    txtTransactionDetail.setText("ID: " + orderId + " | Rs. " + amount);
                    txtTransactionDetail.setVisibility(View.VISIBLE);
                }else{
                    CCAvenueActivity.this.toolbar.setTitle(getResources().getString(R.string.text_payment_failure));
                    CCAvenueActivity.this.setSupportActionBar(CCAvenueActivity.this.toolbar);
                    CCAvenueActivity.this.drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
                    CCAvenueActivity.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    llStatusLayout.setVisibility(View.VISIBLE);
                    txtRequestSent.setVisibility(View.GONE);
                    imgPaymentStatus.setImageResource(R.drawable.ic_payment_failure_icon);
                    txtSuccess.setText(getResources().getString(R.string.text_payment_failure));
                    txtTransactionDetail.setText("ID: " + orderId + " | Rs. " + amount);
                    txtTransactionDetail.setVisibility(View.VISIBLE);
                }
                }
        });
    }

    /**
     * The booking branch labels the button "view details" and explicitly enables it, while the
     * other branch labels it "view order" and leaves its enabled state untouched.
     */
    private void showSuccessState() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CCAvenueActivity.this.webView.setVisibility(View.GONE);
                llStatusLayout.setVisibility(View.VISIBLE);
                ApplicationTextView txtTransactionDetail = findViewById(R.id.transactionDetail);
                if(resourceType!=null && resourceType.equals("booking")){
                    CCAvenueActivity.this.toolbar.setTitle(getResources().getString(R.string.text_booking_success));
                    CCAvenueActivity.this.setSupportActionBar(CCAvenueActivity.this.toolbar);
                    CCAvenueActivity.this.drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
                    CCAvenueActivity.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    txtRequestSent.setVisibility(View.GONE);
                    btnViewOrder.setText(getResources().getString(R.string.btn_view_details));
                    btnViewOrder.setTag("view_details");
                    imgPaymentStatus.setImageResource(R.drawable.icon_success);
                    txtSuccess.setText(getResources().getString(R.string.text_booking_success));
                    btnViewOrder.setEnabled(true);
                    btnViewOrder.setClickable(true);
                    txtTransactionDetail.setText("ID: " + orderId + " | Rs. " + amount);
                    txtTransactionDetail.setVisibility(View.VISIBLE);
                }else{
                    CCAvenueActivity.this.toolbar.setTitle(getResources().getString(R.string.text_payment_success));
                    CCAvenueActivity.this.setSupportActionBar(CCAvenueActivity.this.toolbar);
                    CCAvenueActivity.this.drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
                    CCAvenueActivity.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    txtRequestSent.setVisibility(View.GONE);
                    imgPaymentStatus.setImageResource(R.drawable.icon_success);
                    txtSuccess.setText(getResources().getString(R.string.text_payment_success));
                    btnViewOrder.setText(getResources().getString(R.string.btn_view_order));
                    btnViewOrder.setTag("view_order");
                    txtTransactionDetail.setText("ID: " + orderId + " | Rs. " + amount);
                    txtTransactionDetail.setVisibility(View.VISIBLE);
                }
            }
        });

    }
    /**
     * Serialises the outcome to JSON and hands it, with payment id and credentials, to a
     * WorkManager job. Queued work persists, so the update can still run after this screen closes.
     */
    public void updateOrderStatus(String message,boolean isSuccessFul){
        UpdateOrderModel updateOrderModel = new UpdateOrderModel();
        updateOrderModel.setGateway(gateway);
        updateOrderModel.setIsSuccessful(isSuccessFul);
        updateOrderModel.setResourceId(resourceId);
        updateOrderModel.setResourceType(resourceType);
        WorkManager workManager = WorkManager.getInstance();
        workManager.enqueue(WorkRequestFactory.buildWorkRequest(UpdateOrderWorker.class, new Data.Builder()
                .putInt("payment_id",paymentId)
                .putString("mobile_number",prefsManager.getMobileNumber())
                .putString("authKey",prefsManager.getAuthKey())
                .putString("updateOrderModel",new Gson().toJson(updateOrderModel))
                .build(),true));
    }

    /**
     * Only statuses 200 and 201 count as success; anything else shows the failure panel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateProductOrderEvent(PaymentStatusEvent event) {
        llStatusLayout.setVisibility(View.VISIBLE);
        if (event.getStatusCode() == 200 || event.getStatusCode() == 201) {
            showSuccessState();
        } else {
            showFailureState();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop; events posted while stopped are not delivered to
        // this screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    /**
     * Encrypts the request off the main thread, then loads the gateway page on the main thread.
     */
    private class PaymentRequestTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressUtil.showProgressDialog(CCAvenueActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Skipped when rsaKey is null, empty or contains "ERROR"; encryptedRequest then stays
            // null and onPostExecute shows the error.
            if (!nullToEmpty(rsaKey).equals("") && !nullToEmpty(rsaKey).toString().contains("ERROR")) {
                // Builds "amount=150.0&currency=INR&billing_tel=...". A null mobile number becomes
                // the text "null" in billing_tel through the + "" concatenation, but
                // merchant_param1 is dropped for the same null.
                StringBuffer vEncVal = new StringBuffer("");
                vEncVal.append(buildParam(amountParam, amount + ""));
                vEncVal.append(buildParam(currencyParam, "INR"));
                vEncVal.append(buildParam("billing_tel", prefsManager.getMobileNumber() + ""));
                vEncVal.append(buildParam("billing_name", (prefsManager.getName() != null) ? prefsManager.getName() + "" : ""));
                vEncVal.append(buildParam("merchant_param1", prefsManager.getMobileNumber()));
                vEncVal.append(buildParam("merchant_param2", "Developer"));
                vEncVal.append(buildParam("merchant_param3", "Example Works"));
                vEncVal.append(buildParam("merchant_param4", "Mumbai"));
                vEncVal.append(buildParam("merchant_param5", "India"));
                // Drops the trailing "&". The amount and currency entries are never null, so the
                // buffer is never empty and the substring bound stays valid.
                CCAvenueActivity.this.encryptedRequest = encryptRsa(vEncVal.substring(0, vEncVal.length() - 1), rsaKey);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            ProgressUtil.dismissProgress();
            if (encryptedRequest == null) {
                showErrorAndFinish();
            } else {
                CCAvenueActivity.this.toolbar.setTitle(orderId);
                CCAvenueActivity.this.setSupportActionBar(CCAvenueActivity.this.toolbar);
                CCAvenueActivity.this.drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
                CCAvenueActivity.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                CCAvenueActivity.this.webView = (WebView) CCAvenueActivity.this.findViewById(R.id.webview);
                WebSettings webSettings = CCAvenueActivity.this.webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                // The name "customJS" must match the one used in the injected javascript: URL
                // below.
                CCAvenueActivity.this.webView.addJavascriptInterface(new JsBridge(), "customJS");
                CCAvenueActivity.this.webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(final WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Pages are recognised by a URL path fragment. The cancel page closes the
                        // screen without enqueueing any order update.
                        if (url.contains("/ccavenue-redirect-page")) {
                            // Hand the result page's HTML to the JS bridge to read the transaction status
                            view.loadUrl("javascript:customJS.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');void(0);");
                        } else if (url.contains("/ccavenue-cancel-page")) {
                            finish();
                        }

                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }
                });

                // Gateway order id joins the order and payment ids, for example "1042-7"; this
                // local variable shadows the field.
                String orderId = CCAvenueActivity.this.orderId + "-" + paymentId;
                String postData = null;
                try {
                    // Each value is URL-encoded, so Base64 characters such as "+" become "%2B" and
                    // line breaks become "%0A". After encoding, the body is plain ASCII for
                    // getBytes.
                    postData = accessCodeParam + "=" + URLEncoder.encode(merchantKey, "UTF-8") + "&" +
                            merchantIdParam + "=" + URLEncoder.encode(merchantId, "UTF-8") + "&" +
                            orderIdParam + "=" + URLEncoder.encode(orderId, "UTF-8") + "&" +
                            redirectUrlParam + "=" + URLEncoder.encode(redirectUrl, "UTF-8") + "&" +
                            cancelUrlParam + "=" + URLEncoder.encode(cancelUrl, "UTF-8") + "&" +
                            encValParam + "=" + URLEncoder.encode(encryptedRequest, "UTF-8");

                    CCAvenueActivity.this.webView.postUrl(CCAvenueActivity.this.gatewayUrl, postData.getBytes());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    showErrorAndFinish();
                }
            }
        }
    }

    /**
     * Returns "" for null and the argument unchanged otherwise; callers still compare the result
     * as text.
     */
    public static Object nullToEmpty(Object obj) {
        if (obj == null) {
            obj = "";
        }
        return obj;
    }

}
