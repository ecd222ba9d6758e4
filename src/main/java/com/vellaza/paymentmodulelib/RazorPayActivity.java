/*
 * Runs a Razorpay checkout for the amount and order reference passed in the Intent extras, then
 * shows a success or failure panel with a single action button. A successful payment does not
 * update the screen directly. Instead it enqueues an UpdateOrderWorker job through WorkManager,
 * and the screen changes only when a PaymentStatusEvent arrives over EventBus. EventBus
 * registration lasts from onStart to onStop, so non-sticky events posted while the screen is
 * stopped are not delivered here. The button's tag decides whether a tap restarts checkout or
 * opens a detail screen, and both that navigation and back navigation branch on whether the
 * resource type is "booking".
 */
package com.vellaza.paymentmodulelib;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.work.Data;
import androidx.work.WorkManager;

import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.jobs.WorkRequestFactory;
import com.vellaza.baselib.model.update_order_model.UpdateOrderModel;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.baselib.util.PrefsManager;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.paymentmodulelib.event.PaymentStatusEvent;
import com.vellaza.paymentmodulelib.job.UpdateOrderWorker;
import com.google.gson.Gson;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Implements PaymentResultListener so that Checkout reports its outcome to onPaymentSuccess or
 * onPaymentError on this activity.
 */
public class RazorPayActivity extends BaseActivity implements PaymentResultListener {
    private ProgressBar progressBar;
    LinearLayout successLayout;
    ImageView paymentStatusImage;
    ApplicationTextView successText, requestSentText;
    ApplicationButton viewOrderButton;
    PrefsManager userSession;
    /**
     * These are all filled from Intent extras in onCreate. orderId is used both as the checkout
     * description and as an extra for the product detail screen.
     */
    String merchantKey, orderId, screenType, gateway, productType;
    /**
     * Amount in rupees. startCheckout converts it to paise before sending it to Razorpay.
     */
    Float amount;
    String resourceType;
    String merchantId;
    /**
     * Each int extra falls back to 0 when the Intent does not carry it.
     */
    int resourceId, productId, paymentId, paymentLinkId;
    @Override
    protected int getLayoutId() {
        return R.layout.payment_success_layout;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Devices below API level 19 get a toast, and the activity is asked to finish.
        if (Build.VERSION.SDK_INT < 19) {
                Toast.makeText(this, "Device not supported.", Toast.LENGTH_SHORT).show();
                finish();

        }
        userSession = new PrefsManager(this);
        merchantKey = getIntent().getStringExtra("MERCHANT_KEY");
        orderId = getIntent().getStringExtra("ORDER_ID");
        merchantId = getIntent().getStringExtra("MERCHANT_ID");
        paymentLinkId = getIntent().getIntExtra("PAYMENT_LINK_ID", 0);
        paymentId = getIntent().getIntExtra("PAYMENT_ID", 0);
        productId = getIntent().getIntExtra("PRODUCT_ID", 0);
        screenType = getIntent().getStringExtra("SCREEN_TYPE");
        gateway = getIntent().getStringExtra("GATEWAY");
        productType = getIntent().getStringExtra("PRODUCT_TYPE");
        // A missing AMOUNT extra becomes 0, which startCheckout sends as an amount of 0 paise.
        amount = getIntent().getFloatExtra("AMOUNT", 0);
        resourceType = getIntent().getStringExtra("RESOURCE_TYPE");
        resourceId = getIntent().getIntExtra("RESOURCE_ID", 0);
        // Hides the drawer icon and shows the up arrow instead. onOptionsItemSelected sends the up
        // arrow to onBackPressed.
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = findViewById(R.id.pbProgress);
        successLayout = findViewById(R.id.successLayout);
        paymentStatusImage = findViewById(R.id.imgPaymentStatus);
        successText = findViewById(R.id.txtSuccess);
        requestSentText = findViewById(R.id.txtRequestSent);
        viewOrderButton = findViewById(R.id.btnViewOrder);
        // Builds the button's pressed and normal background from the primary colour, so the button
        // keeps the app's colour instead of its default style.
        StateListDrawable stateListDrawable = DrawableUtils.buttonDrawable(getResources().getColor(R.color.primary_color_one));
        viewOrderButton.setBackground(stateListDrawable);

        // Checkout opens only on the first creation. When the activity is recreated, for example
        // on rotation, savedInstanceState is non-null and the payment sheet is not launched a
        // second time.
        if (savedInstanceState == null) {
            startCheckout(merchantKey, orderId, amount);
        }


        viewOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set by onPaymentError and onUpdateProductOrderEvent. "try_again"
                // reopens checkout with the same key, order id and amount. Any other tag, such as
                // "view_order" or "view_details", opens a detail screen.
                if (viewOrderButton.getTag().equals("try_again")) {
                    startCheckout(merchantKey, orderId, amount);
                } else {
                Intent intent = new Intent();
                    // Target activities are named by string, so they are resolved only when the
                    // Intent starts. Bookings pass resourceId as booking_id, and every other case
                    // passes the order extras to the product history screen.
                    if (resourceType != null && resourceType.equals("booking")) {
                        intent.setClassName(RazorPayActivity.this, "com.vellaza.bookinglib.activity.BookingHistoryDetailActivity");
                        intent.putExtra("booking_history_force_path", true);
                        intent.putExtra("booking_id", resourceId);
                    } else {
                        intent.setClassName(RazorPayActivity.this, "com.vellaza.businesscenterlib.activity.ProductHistoryDetailActivity");
                        intent.putExtra("SCREEN_TYPE", screenType);
                        intent.putExtra("ORDER_ID", orderId);
                        intent.putExtra("PAYMENT_LINK_ID", paymentLinkId);
                        intent.putExtra("PRODUCT_ID", productId);
                        intent.putExtra("PAYMENT_BOOLEAN", true);
                        intent.putExtra("order_type","payment");
                    }
                    startActivity(intent);
                    // Finishing removes this screen, so back from the detail screen does not
                    // return here. Disabling the button ignores further taps before teardown.
                    finish();
                    viewOrderButton.setEnabled(false);
                    viewOrderButton.setClickable(false);
                }
            }
        });
    }


    /**
     * The description parameter receives orderId from both callers, and it is sent lowercased. Any
     * exception while building the options or opening the sheet is routed to onPaymentError with
     * INVALID_OPTIONS, so the user sees the failure panel and a try-again button.
     */
    public void startCheckout(String merchantKey, String description, float amount) {
        Checkout checkout = new Checkout();
        checkout.setKeyID(merchantKey);
        checkout.setImage(R.drawable.company_logo);

        try {
            JSONObject options = new JSONObject();
            options.put("name", getResources().getString(R.string.app_name));
            options.put("description", description.toLowerCase());
            options.put("currency", "INR");
            // Razorpay expects the smallest currency unit. For example, 499.99 × 100 gives 49999.0
            // as a float, and Math.round returns the int 49999 paise.
            options.put("amount", Math.round(amount * 100));

            JSONObject preFill = new JSONObject();
            // Email is prefilled blank, and the contact number comes from the stored user session.
            preFill.put("email", "");
            preFill.put("contact", userSession.getMobileNumber());

            options.put("prefill", preFill);

            checkout.open(this, options);
        } catch (Exception e) {
            Log.e("TAG", "Error in starting Razorpay Checkout", e);
            onPaymentError(Checkout.INVALID_OPTIONS, e.getMessage());
        }
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        sendPaymentResponse(razorpayPaymentID);
    }

    /**
     * Packs the gateway, Razorpay payment id and resource details into an UpdateOrderModel,
     * serialises it to JSON with Gson, and hands it to the worker inside WorkManager Data
     * alongside payment_id, authKey and mobile_number. These key strings must match what
     * UpdateOrderWorker reads. The progress bar stays visible until a PaymentStatusEvent arrives.
     */
    public void sendPaymentResponse(String razorPayPaymentID) {
        UpdateOrderModel updateOrderModel = new UpdateOrderModel();
        updateOrderModel.setGateway(gateway);
        updateOrderModel.setResponse(razorPayPaymentID);
        updateOrderModel.setResourceId(resourceId);
        updateOrderModel.setResourceType(resourceType);
        WorkManager workManager = WorkManager.getInstance();
        Class<UpdateOrderWorker> worker = UpdateOrderWorker.class;

        Gson gson = new Gson();
        workManager.enqueue(WorkRequestFactory.buildWorkRequest(worker,
                new Data.Builder()
                        .putInt("payment_id", paymentId)
                        .putString("authKey", userSession.getAuthKey())
                        .putString("mobile_number", userSession.getMobileNumber())
                        .putString("updateOrderModel", gson.toJson(updateOrderModel))
                        .build(), true));
    }

    @Override
    public void onPaymentError(int i, String s) {
            progressBar.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
            if (resourceType != null && resourceType.equals("booking")) {
                toolbar.setTitle(getResources().getString(R.string.text_booking_failure));
                // The toolbar is reinstalled as the action bar after its title changes, so the
                // drawer indicator and up arrow are applied again afterwards.
                setSupportActionBar(toolbar);
                drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                requestSentText.setVisibility(View.GONE);
                viewOrderButton.setText(getResources().getString(R.string.try_again));
                viewOrderButton.setTag("try_again");
                paymentStatusImage.setImageResource(R.drawable.ic_payment_failure_icon);
                successText.setText(getResources().getString(R.string.text_booking_failure));
                viewOrderButton.setEnabled(true);
                viewOrderButton.setClickable(true);
            } else {
                toolbar.setTitle(getResources().getString(R.string.text_payment_failure));
                setSupportActionBar(toolbar);
                drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                requestSentText.setVisibility(View.GONE);
                viewOrderButton.setText(getResources().getString(R.string.try_again));
                viewOrderButton.setTag("try_again");
                paymentStatusImage.setImageResource(R.drawable.ic_payment_failure_icon);
                successText.setText(getResources().getString(R.string.text_payment_failure));
            }
    }

    /**
     * ThreadMode.MAIN makes EventBus deliver on the main thread, so the views can be changed even
     * when the event is posted from the background worker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateProductOrderEvent(PaymentStatusEvent orderEvent) {
            progressBar.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
            // Only HTTP-style codes 200 and 201 count as success. Any other code, for example 400
            // or 500, shows the failure panel with a try-again button.
            if (orderEvent.getStatusCode() == 200 || orderEvent.getStatusCode() == 201) {
                if (resourceType != null && resourceType.equals("booking")) {
                    toolbar.setTitle(getResources().getString(R.string.text_booking_success));
                    setSupportActionBar(toolbar);
                    drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    requestSentText.setVisibility(View.GONE);
                    viewOrderButton.setText(getResources().getString(R.string.btn_view_details));
                    // Both success tags differ from "try_again", so a tap takes the navigation
                    // branch of the click listener rather than reopening checkout.
                    viewOrderButton.setTag("view_details");
                    paymentStatusImage.setImageResource(R.drawable.icon_success);
                    successText.setText(getResources().getString(R.string.text_booking_success));
                    viewOrderButton.setEnabled(true);
                    viewOrderButton.setClickable(true);
                } else {
                    toolbar.setTitle(getResources().getString(R.string.text_payment_success));
                    setSupportActionBar(toolbar);
                    drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    requestSentText.setVisibility(View.GONE);
                    viewOrderButton.setText(getResources().getString(R.string.btn_view_order));
                    viewOrderButton.setTag("view_order");
                    paymentStatusImage.setImageResource(R.drawable.icon_success);
                    successText.setText(getResources().getString(R.string.text_payment_success));
                }
            } else {
                if (resourceType != null && resourceType.equals("booking")) {
                    toolbar.setTitle(getResources().getString(R.string.text_booking_failure));
                    setSupportActionBar(toolbar);
                    drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    requestSentText.setVisibility(View.GONE);
                    viewOrderButton.setText(getResources().getString(R.string.try_again));
                    viewOrderButton.setTag("try_again");
                    paymentStatusImage.setImageResource(R.drawable.ic_payment_failure_icon);
                    successText.setText(getResources().getString(R.string.text_booking_failure));
                    viewOrderButton.setEnabled(true);
                    viewOrderButton.setClickable(true);
                } else {
                    toolbar.setTitle(getResources().getString(R.string.text_payment_failure));
                    setSupportActionBar(toolbar);
                    drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    requestSentText.setVisibility(View.GONE);
                    viewOrderButton.setText(getResources().getString(R.string.try_again));
                    viewOrderButton.setTag("try_again");
                    paymentStatusImage.setImageResource(R.drawable.ic_payment_failure_icon);
                    successText.setText(getResources().getString(R.string.text_payment_failure));
                }
            }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration here is paired with unregistering in onStop. EventBus rejects registering
        // the same subscriber twice, so the two calls must stay balanced across the lifecycle.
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

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow behaves exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // For bookings, it starts a fresh back stack: the main activity, then the facilities list
        // together with any parents declared for it. Other resource types navigate up to the
        // manifest-declared parent.
        if (resourceType != null && resourceType.equals("booking")) {
            Intent upIntent = new Intent();
            upIntent.setClassName(this, "com.fendaza.abacusinternal.activity.MainActivity");
            Intent bookingIntent = new Intent();
            bookingIntent.setClassName(this, "com.vellaza.bookinglib.activity.FacilitiesListActivity");
            androidx.core.app.TaskStackBuilder.create(this)
                    .addNextIntent(upIntent)
                    .addNextIntentWithParentStack(bookingIntent)
                    .startActivities();
        } else {
            Intent upIntent = androidx.core.app.NavUtils.getParentActivityIntent(this);
            if (upIntent != null) {
                androidx.core.app.NavUtils.navigateUpTo(this, upIntent);
            } else {
                Intent upIntentDefault = new Intent();
                upIntentDefault.setClassName(this, "com.fendaza.abacusinternal.activity.MainActivity");
                androidx.core.app.NavUtils.navigateUpTo(this, upIntentDefault);
            }
        }
    }
}
