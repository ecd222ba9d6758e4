/*
 * Runs one payment through the PayUmoney SDK and then shows its outcome on a single status screen.
 * onCreate reads the order, amount and merchant values from the launching intent. startPayment
 * then builds the SDK parameters, and fetchHashAndStartFlow sends their pipe-joined fields to the
 * server for the merchant hash before it starts the SDK flow. The SDK result arrives in
 * onActivityResult, which also receives a synthetic cancellation when the hash request fails. That
 * method queues a background order update when the SDK returns data with RESULT_OK, and it
 * switches the layout to a success or failure state. The tag of the action button, set by those
 * states, decides whether a click retries the payment or opens a detail screen.
 */
package com.vellaza.paymentmodulelib;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.work.Data;
import androidx.work.WorkManager;

import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.jobs.WorkRequestFactory;
import com.vellaza.baselib.model.HashSequenceModel;
import com.vellaza.baselib.model.update_order_model.UpdateOrderModel;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.baselib.util.PrefsManager;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.paymentmodulelib.event.PaymentStatusEvent;
import com.vellaza.paymentmodulelib.job.UpdateOrderWorker;
import com.google.gson.Gson;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;

import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayUMoneyActivity extends BaseActivity {

    com.payumoney.core.PayUmoneySdkInitializer.PaymentParam paymentParams;
    int paymentId;
    Float amount;
    PrefsManager userSession;
    String gateway;
    String merchantKey;
    String merchantId;
    String orderId;
    String screenType;
    int resourceId;
    String resourceType;
    int productId;
    String productType;
    LinearLayout successLayout;
    ApplicationButton actionButton;
    ImageView statusImage;
    ApplicationTextView successText;
    ApplicationTextView requestSentText;
    /**
     * Set once at construction, then replaced on every startPayment call, so each retry submits a
     * new millisecond-based transaction id.
     */
    String transactionId = System.currentTimeMillis() + "";
    private ProgressBar progressBar;
    private ApiService apiService = ApiFactory.createApi();
    /**
     * Read only to be forwarded to the product history detail screen after a successful payment.
     */
    int paymentLinkId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userSession = new PrefsManager(this);

        if (Build.VERSION.SDK_INT < 20) {
            Toast.makeText(this, "Device not supported.", Toast.LENGTH_SHORT).show();
            finish();
        }
        // These extras are the ones PaymentService.launchActivity puts. Missing ints default to 0
        // and a missing amount to 0f.
        orderId = getIntent().getStringExtra("ORDER_ID");
        productId = getIntent().getIntExtra("PRODUCT_ID", 0);
        paymentId = getIntent().getIntExtra("PAYMENT_ID", 0);
        paymentLinkId = getIntent().getIntExtra("PAYMENT_LINK_ID", 0);
        merchantKey = getIntent().getStringExtra("MERCHANT_KEY");
        merchantId = getIntent().getStringExtra("MERCHANT_ID");
        screenType = getIntent().getStringExtra("SCREEN_TYPE");
        gateway = getIntent().getStringExtra("GATEWAY");
        productType = getIntent().getStringExtra("PRODUCT_TYPE");
        amount = getIntent().getFloatExtra("AMOUNT", 0f);
        resourceType = getIntent().getStringExtra("RESOURCE_TYPE");
        resourceId = getIntent().getIntExtra("RESOURCE_ID", 0);
        // Hides the drawer toggle so the toolbar shows an up arrow. onOptionsItemSelected routes
        // that arrow to onBackPressed.
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = findViewById(R.id.pbProgress);
        successLayout = findViewById(R.id.successLayout);
        statusImage = findViewById(R.id.imgPaymentStatus);
        successText = findViewById(R.id.txtSuccess);
        requestSentText = findViewById(R.id.txtRequestSent);
        actionButton = findViewById(R.id.btnViewOrder);
        StateListDrawable drawable = DrawableUtils.buttonDrawable(getResources().getColor(R.color.primary_color_one));
        actionButton.setBackground(drawable);
        // startPayment declares Exception, so a failure while building the parameters is only
        // printed and no result state is shown.
        try {
            startPayment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.payment_success_layout;
    }

    /**
     * Each call starts a fresh attempt: new transaction id, new parameter object and a new hash
     * request. The product name carries the payment id as text. The first name carries the
     * lower-cased order id, so a null ORDER_ID throws here and the caller catches it. The email is
     * the stored mobile number with a fixed domain. All ten udf fields are set to empty strings,
     * which fixes the empty slots in the hash sequence. For example, an amount of 499.5f is sent
     * as "499.5".
     */
    public void startPayment() throws Exception {
        transactionId = System.currentTimeMillis() + "";
        com.payumoney.core.PayUmoneySdkInitializer.PaymentParam.Builder builder = new com.payumoney.core.PayUmoneySdkInitializer.PaymentParam.Builder();
        if (amount == null) {
            amount = 0f;
        }
        builder.setAmount(amount.toString())
                .setTxnId(transactionId)
                .setPhone(userSession.getMobileNumber())
                .setProductName(String.valueOf(paymentId))
                .setFirstName(orderId.toLowerCase())
                .setEmail(userSession.getMobileNumber() + "@mail.example")
                .setsUrl("https://server.example//api/v1/payu-success")
                .setfUrl("https://server.example//api/v1/payu-failure")
                .setUdf1("")
                .setUdf2("")
                .setUdf3("")
                .setUdf4("")
                .setUdf5("")
                .setUdf6("")
                .setUdf7("")
                .setUdf8("")
                .setUdf9("")
                .setUdf10("")
                .setIsDebug(false)
                .setKey(merchantKey)
                .setMerchantId(merchantId);
        paymentParams = builder.build();
        fetchHashAndStartFlow();
    }

    private void fetchHashAndStartFlow() {
        // Reads the values back from the built parameters, so the hashed text matches exactly what
        // the SDK will submit. A key absent from the map becomes the text "null" through string
        // concatenation. Example: key K, txnid T, amount 10.0, product 7, first name ord1 and
        // email E give "K|T|10.0|7|ord1|E" followed by ten pipes, because the nine udf slots end
        // in a pipe and the last slot adds nothing.
        HashMap<String, String> fields = paymentParams.getParams();
        // Pipe-separated payment fields; the server returns the hash for them
        String key = fields.get("key") + "|";
        String txnid = fields.get("txnid") + "|";
        String amount = fields.get("amount") + "|";
        String productInfo = fields.get("productInfo") + "|";
        String firstName = fields.get("firstName") + "|";
        String email = fields.get("email") + "|";
        String udf1 = fields.get("udf1") + "|";
        String udf2 = fields.get("udf2") + "|";
        String udf3 = fields.get("udf3") + "|";
        String udf4 = fields.get("udf4") + "|";
        String udf5 = fields.get("udf5") + "|";
        String udf6 = fields.get("udf6") + "|";
        String udf7 = fields.get("udf7") + "|";
        String udf8 = fields.get("udf8") + "|";
        String udf9 = fields.get("udf9") + "|";
        String udf10 = fields.get("udf10");
        String allSequence = key + txnid + amount + productInfo + firstName + email + udf1 + udf2 + udf3 + udf4 + udf5 + udf6 + udf7 + udf8 + udf9 + udf10;
        HashSequenceModel hashSequenceModel = new HashSequenceModel();
        hashSequenceModel.setHashsequence(allSequence);
        // Same "Token token=...,mobile_number=..." header format that PaymentService uses.
        String authHeader = "Token token=" + userSession.getAuthKey() + ",mobile_number=" + userSession.getMobileNumber();
        apiService.calculateHashPayumoney(authHeader, hashSequenceModel).enqueue(new Callback<HashSequenceModel>() {
            @Override
            public void onResponse(Call<HashSequenceModel> call, Response<HashSequenceModel> response) {
                if (response.isSuccessful()) {
                    HashSequenceModel model = response.body();
                    // The server's returned hashsequence field holds the hash. It must be set
                    // before startPayUMoneyFlow, and the SDK's result comes back through
                    // onActivityResult with REQUEST_CODE_PAYMENT.
                    paymentParams.setMerchantHash(model.getHashsequence());
                    PayUmoneyFlowManager.startPayUMoneyFlow(paymentParams, PayUMoneyActivity.this, R.style.PaymentModule_Theme, true);
                } else {
                    // An unsuccessful hash response is fed through onActivityResult as a
                    // cancellation with null data. The user then gets the same failure screen and
                    // retry button as a cancelled payment.
                    onActivityResult(PayUmoneyFlowManager.REQUEST_CODE_PAYMENT, RESULT_CANCELED, null);
                }
            }

            @Override
            public void onFailure(Call<HashSequenceModel> call, Throwable t) {
                onActivityResult(PayUmoneyFlowManager.REQUEST_CODE_PAYMENT, RESULT_CANCELED, null);
            }
        });
    }

    /**
     * Hands the order update to WorkManager, so it does not depend on this activity staying alive.
     * The model carries the gateway, the raw response and the resource. It is serialised to JSON
     * into the worker's input Data, next to the payment id and the stored auth key and mobile
     * number that UpdateOrderWorker reads by these key names.
     */
    public void updateOrder(String response) {
        UpdateOrderModel updateOrderModel = new UpdateOrderModel();
        updateOrderModel.setGateway(gateway);
        updateOrderModel.setResponse(response);
        updateOrderModel.setResourceType(resourceType);
        updateOrderModel.setResourceId(resourceId);
        WorkManager instance = WorkManager.getInstance();
        Class<UpdateOrderWorker> aClass = UpdateOrderWorker.class;
        Gson gson = new Gson();
        instance.enqueue(
                WorkRequestFactory.buildWorkRequest(
                        aClass,
                        new Data.Builder()
                                .putInt("payment_id", paymentId)
                                .putString("authKey", userSession.getAuthKey())
                                .putString("mobile_number", userSession.getMobileNumber())
                                .putString("updateOrderModel", gson.toJson(updateOrderModel))
                                .build(), true
                )
        );
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every outcome, success, failure or cancellation, replaces the progress bar with the
        // result layout.
        progressBar.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        // Re-registered on every result. Each branch below sets a tag, so by the time the user can
        // click, getTag() is one of "try_again", "view_details" or "view_order".
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionButton.getTag().equals("try_again")) {
                    try {
                        startPayment();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent();
                    if (resourceType != null && resourceType.equals("booking")) {
                        intent.setClassName(PayUMoneyActivity.this, "com.vellaza.bookinglib.activity.BookingHistoryDetailActivity");
                        intent.putExtra("booking_id", resourceId);
                        intent.putExtra("booking_history_force_path", true);
                    } else {
                        intent.setClassName(PayUMoneyActivity.this, "com.vellaza.businesscenterlib.activity.ProductHistoryDetailActivity");
                        intent.putExtra("SCREEN_TYPE", screenType);
                        intent.putExtra("ORDER_ID", orderId);
                        intent.putExtra("PAYMENT_LINK_ID", paymentLinkId);
                        intent.putExtra("PRODUCT_ID", productId);
                        intent.putExtra("PAYMENT_BOOLEAN", true);
                        intent.putExtra("order_type", "payment");
                    }
                    startActivity(intent);
                    finish();
                }
                // Runs after both branches. It blocks repeated clicks, and the next result state
                // re-enables the button after a retry.
                actionButton.setEnabled(false);
                actionButton.setClickable(false);
            }
        });
        // Only RESULT_OK with data is inspected for a transaction. Other result codes, including
        // the synthetic cancellation from a failed hash request, go to the final else.
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {
            TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);
            ResultModel resultModel = data.getParcelableExtra("result");
            String paymentResponse = "";
            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                paymentResponse = transactionResponse.getPayuResponse();
            }
            // Queued for every RESULT_OK result with data, including failed transactions, and with
            // an empty string when the SDK supplied no response text. This lets the server record
            // the outcome either way.
            updateOrder(paymentResponse);
            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                // Only a SUCCESSFUL transaction status shows success. Any other status falls to
                // showFailureState.
                if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                    if (resourceType != null && resourceType.equals("booking")) {
                        toolbar.setTitle(getResources().getString(R.string.text_booking_success));
                        // The title is set before setSupportActionBar re-installs the toolbar. The
                        // up-arrow settings are applied again on the new action bar afterwards.
                        setSupportActionBar(toolbar);
                        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        requestSentText.setVisibility(View.GONE);
                        actionButton.setText(getResources().getString(R.string.btn_view_details));
                        actionButton.setTag("view_details");
                        statusImage.setImageResource(R.drawable.icon_success);
                        successText.setText(getResources().getString(R.string.text_booking_success));
                        actionButton.setEnabled(true);
                        actionButton.setClickable(true);
                    } else {
                        toolbar.setTitle(getResources().getString(R.string.text_payment_success));
                        setSupportActionBar(toolbar);
                        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        requestSentText.setVisibility(View.GONE);
                        statusImage.setImageResource(R.drawable.icon_success);
                        successText.setText(getResources().getString(R.string.text_payment_success));
                        actionButton.setText(getResources().getString(R.string.btn_view_order));
                        actionButton.setTag("view_order");
                        actionButton.setEnabled(true);
                        actionButton.setClickable(true);
                    }
                } else {
                    showFailureState();
                }
            } else if (resultModel != null && resultModel.getError() != null) {
                showFailureState();
            } else {
                showFailureState();
            }
        } else {
            showFailureState();
            // For non-booking resources, the failure text is written again after showFailureState.
            if (resourceType == null || !resourceType.equals("booking")) {
                successText.setText(getResources().getString(R.string.text_payment_failure));
            }
        }
    }

    /**
     * Both branches set the "try_again" tag and re-enable the button, so the next click calls
     * startPayment. Only the non-booking branch also hides the progress bar and shows the result
     * layout itself.
     */
    private void showFailureState() {
        if (resourceType != null && resourceType.equals("booking")) {
            toolbar.setTitle(getResources().getString(R.string.text_booking_failure));
            setSupportActionBar(toolbar);
            drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            requestSentText.setVisibility(View.GONE);
            actionButton.setText(getResources().getString(R.string.try_again));
            actionButton.setTag("try_again");
            statusImage.setImageResource(R.drawable.ic_payment_failure_icon);
            successText.setText(getResources().getString(R.string.text_booking_failure));
            actionButton.setEnabled(true);
            actionButton.setClickable(true);
        } else {
            toolbar.setTitle(getResources().getString(R.string.text_payment_failure));
            setSupportActionBar(toolbar);
            drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            progressBar.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
            requestSentText.setVisibility(View.GONE);
            actionButton.setText(getResources().getString(R.string.try_again));
            actionButton.setTag("try_again");
            statusImage.setImageResource(R.drawable.ic_payment_failure_icon);
            successText.setText(getResources().getString(R.string.text_payment_failure));
            actionButton.setEnabled(true);
            actionButton.setClickable(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so events are delivered only while the screen is
        // started. EventBus rejects registration of a class without a @Subscribe method, and the
        // handler below supplies it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateProductOrderEvent(PaymentStatusEvent event) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow follows the same route as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // For bookings it starts a fresh stack of the main screen and then the facilities list,
        // together with that list's declared parents. Other resources go to the manifest parent of
        // this activity, or to the main screen by class name when none is declared. navigateUpTo
        // also finishes this activity.
        if (resourceType != null && resourceType.equals("booking")) {
            Intent intent = new Intent();
            intent.setClassName(this, "com.fendaza.abacusinternal.activity.MainActivity");
            Intent bookingIntent = new Intent();
            bookingIntent.setClassName(this, "com.vellaza.bookinglib.activity.FacilitiesListActivity");
            androidx.core.app.TaskStackBuilder.create(this)
                    .addNextIntent(intent)
                    .addNextIntentWithParentStack(bookingIntent)
                    .startActivities();
        } else {
            Intent upIntent = androidx.core.app.NavUtils.getParentActivityIntent(this);
            if (upIntent != null) {
                androidx.core.app.NavUtils.navigateUpTo(this, upIntent);
            } else {
                Intent intent = new Intent();
                intent.setClassName(this, "com.fendaza.abacusinternal.activity.MainActivity");
                androidx.core.app.NavUtils.navigateUpTo(this, intent);
            }
        }
    }
}
