/*
 * Shows a summary of one payment link (name, price, billing address) and lets the user place an
 * order for it, either as a queued request or as a paid order. Custom fields are fetched from the
 * server when the screen opens, and billing coordinates are reused from
 * PaymentLinksDetailAcivity's static key or read from device location. Request orders go through
 * PamentLinkOrderPostWorker, while Buy Now calls the API directly and then starts the payment
 * service. Results come back as EventBus events (OrderStatusRecord, CustomFieldsHolder,
 * AddressEvent) on the main thread, and these are only received between onStart and onStop.
 */
package com.vellaza.businesscenterlib.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.WorkManager;

import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.event.AddressEvent;
import com.vellaza.baselib.jobs.GetAddressWorker;
import com.vellaza.baselib.jobs.WorkRequestFactory;
import com.vellaza.baselib.model.business_center_model.BusinessCenterCustomFieldsResponseModel;
import com.vellaza.baselib.model.create_order_model.CreateOrderModel;
import com.vellaza.baselib.model.create_order_model.OrderStatus;
import com.vellaza.baselib.model.payment_link_model.PaymentLink;
import com.vellaza.baselib.model.post_order_payment_link_model.PaymentLinkOrder;
import com.vellaza.baselib.model.post_order_payment_link_model.PaymentLinkOrderModel;
import com.vellaza.baselib.ui.ProgressUtil;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.Callback2;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.baselib.util.LocationUtils;
import com.vellaza.baselib.util.PrefsManager;
import com.vellaza.businesscenterlib.R;
import com.vellaza.businesscenterlib.adapter.BusinessFieldAdapter;
import com.vellaza.businesscenterlib.event.CustomFieldsHolder;
import com.vellaza.businesscenterlib.event.OrderStatusRecord;
import com.vellaza.businesscenterlib.fragment.ConnectToInternetDialog;
import com.vellaza.businesscenterlib.job.PamentLinkOrderPostWorker;
import com.vellaza.language.utils.LanguageAppUtils;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener for the Request and Buy Now buttons, and Callback2, whose onDone
 * starts another location fetch.
 */
public class PaymentLinkSummaryActivity extends BaseActivity implements View.OnClickListener, Callback2 {
    private ApplicationButton buyNowButton, viewOrderButton, requestButton;
    private RelativeLayout commentLayout;
    private LinearLayout submissionStatusLayout, amountLayout;
    private ImageView successImage;
    private ApplicationTextView thankYouText, thankYouMessageText,
            nameText, priceText, billingAddressText;
    private RecyclerView customFieldsRecycler;
    private BusinessFieldAdapter customFieldsAdapter;
    /**
     * Created once when the activity is built and shared by requestPaymentOrder and
     * fetchCustomFields.
     */
    private ApiService apiService = ApiFactory.createApi();
    private PrefsManager userSession;
    String title;
    /**
     * Filled from the intent in onCreate. The value "request" selects the queued Request path, and
     * any other value shows Buy Now. Only "payment" actually starts the payment service after Buy
     * Now.
     */
    String requestType;
    PaymentLink paymentLink;
    private WorkManager workManager;
    /**
     * Holds raw coordinates as "latitude,longitude", or the shared key reused from
     * PaymentLinksDetailAcivity, and is sent as billing_address by both order paths. The readable
     * address is kept separately in billingAddressText.
     */
    private String billingAddress;
    /**
     * Request code for the location permission dialog, matched again in
     * onRequestPermissionsResult.
     */
    private final int locationRequestCode = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent must carry a "BUNDLE" extra with TITLE and PAYMENTLINK_OBJECT, plus
        // REQUEST_TYPE_STRING. Without them, bundle, paymentLink or requestType is null and the
        // calls made on them in this method or in initViews throw.
        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        title = bundle.getString("TITLE");
        paymentLink = bundle.getParcelable("PAYMENTLINK_OBJECT");
        requestType = getIntent().getStringExtra("REQUEST_TYPE_STRING");

        // drawer and toolbar are inherited from BaseActivity. The drawer indicator is turned off
        // so the toolbar shows an up arrow, which onOptionsItemSelected routes to onBackPressed.
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // initViews has to run before fetchCustomFields because it creates userSession, which
        // fetchCustomFields needs to build the auth header.
        initViews();
        fetchCustomFields();
    }

    private void initViews() {
        userSession = new PrefsManager(this);
        workManager = WorkManager.getInstance();
        commentLayout = (RelativeLayout) findViewById(R.id.rlPamentLinkComment);
        submissionStatusLayout = (LinearLayout) findViewById(R.id.llSubmissionStatus);
        successImage = (ImageView) findViewById(R.id.imgSuccessImage);
        thankYouText = (ApplicationTextView) findViewById(R.id.txtThankyou);
        amountLayout = (LinearLayout) findViewById(R.id.llAmount);
        thankYouMessageText = (ApplicationTextView) findViewById(R.id.txtThankYouMessage);
        customFieldsRecycler = (RecyclerView) findViewById(R.id.rvCustomFields);

        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        customFieldsRecycler.setLayoutManager(recyclerLayoutManager);

        viewOrderButton = (ApplicationButton) findViewById(R.id.btnViewOrder);
        StateListDrawable border = DrawableUtils.buttonDrawable(getResources().getColor(R.color.primary_color_one));
        viewOrderButton.setBackground(border);

        nameText = (ApplicationTextView) findViewById(R.id.txtName);
        // A null or empty name is shown as "-" so the row is never blank.
        if (paymentLink.getName() == null || paymentLink.getName().equals("")) {
            nameText.setText("-");
        } else {
            nameText.setText(paymentLink.getName());
        }

        priceText = (ApplicationTextView) findViewById(R.id.txtProductPrice);
        // A null, zero or negative price hides the amount row with INVISIBLE, so the row keeps its
        // space in the layout. Adding "" to the price turns the number into text before it is
        // formatted as currency.
        if (paymentLink.getPrice() != null && paymentLink.getPrice() > 0) {
            amountLayout.setVisibility(View.VISIBLE);
            priceText.setText(AppUtils.formatCurrency(paymentLink.getPrice() + ""));
        } else {
            amountLayout.setVisibility(View.INVISIBLE);
        }

        billingAddressText = (ApplicationTextView) findViewById(R.id.tvBillingAddress);
        requestButton = (ApplicationButton) findViewById(R.id.btnRequest);
        StateListDrawable selector = DrawableUtils.buttonDrawableWithStroke(getResources().getColor(R.color.background_tertiary), getResources().getColor(R.color.header_border_background));
        requestButton.setBackground(selector);

        buyNowButton = (ApplicationButton) findViewById(R.id.btnBuyNow);
        StateListDrawable withBorder = DrawableUtils.pressedDrawable(getResources().getColor(R.color.user_color_primary_orange));
        buyNowButton.setBackground(withBorder);

        // equals is called on requestType, so requestType must not be null. Only one of the two
        // action buttons is ever visible.
        if (requestType.equals("request")) {
            requestButton.setVisibility(View.VISIBLE);
            buyNowButton.setVisibility(View.GONE);
        } else {
            requestButton.setVisibility(View.GONE);
            buyNowButton.setVisibility(View.VISIBLE);
        }

        requestButton.setOnClickListener(this);
        buyNowButton.setOnClickListener(this);

        // Runs last because it writes into billingAddressText, which is looked up just above.
        loadBillingAddress();
    }

    @Override
    public void onBackPressed() {
        // Saves the raw coordinates through CategoriesListPaymentActivity and the displayed text
        // as the shared alias. loadBillingAddress shows that alias on the next visit, but only
        // when a shared key was already stored.
        super.onBackPressed();
        CategoriesListPaymentActivity.setCurrentQuery(billingAddress);
        PaymentLinksDetailAcivity.setSharedAlias(billingAddressText.getText().toString().trim());
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment_link_comment;
    }

    public void showNoInternetDialog() {
        ConnectToInternetDialog dialog = new ConnectToInternetDialog();
        dialog.show(getSupportFragmentManager(), "Connect To internet");
    }

    /**
     * Queued order path used by the Request button. When custom fields exist and fail validation
     * it returns before the progress dialog is shown, so nothing is queued. The order model is
     * serialized to JSON because WorkManager Data only holds simple values.
     */
    private void queuePaymentLinkOrder() {
        PaymentLinkOrderModel paymentLinkOrderModel = new PaymentLinkOrderModel();
        PaymentLinkOrder paymentLinkOrder = new PaymentLinkOrder();
        paymentLinkOrder.setBilling_address(billingAddress);
        paymentLinkOrder.setOrder_type(requestType);
        paymentLinkOrder.setSelling_price(paymentLink.getPrice());

        // The adapter exists only after a non-empty field list has loaded. While it is null, the
        // order is sent without custom fields and without validation.
        if (customFieldsAdapter != null && customFieldsAdapter.getItemCount() > 0) {
            if (customFieldsAdapter.validate()) {
                paymentLinkOrder.setCustomFields(customFieldsAdapter.getFieldValues());
            } else
                return;
        }

        paymentLinkOrderModel.setPaymentLinkOrder(paymentLinkOrder);

        ProgressUtil.showProgressDialog(this);
        Gson gson = new Gson();

        // Passes the auth key and mobile number as separate values rather than as the combined
        // header string that the direct API path builds.
        Data inputData = new Data.Builder()
                .putString("authKey", userSession.getAuthKey())
                .putString("mobileNo", userSession.getMobileNumber())
                .putInt("payment_link_id", paymentLink.getId())
                .putString("paymentLinkOrderModel", gson.toJson(paymentLinkOrderModel)).build();
        WorkManager.getInstance().enqueue(
                WorkRequestFactory.buildWorkRequest(
                        PamentLinkOrderPostWorker.class,
                        inputData,
                        true
                )
        );

        // With no network the screen does not wait for the worker: a 504 record is posted straight
        // away, and onPaymentLinkOrderEvent shows the saved-offline state.
        if (!AppUtils.isNetworkConnected())
            EventBus.getDefault().post(new OrderStatusRecord(504, null));
    }

    /**
     * Direct order path used by Buy Now. It builds and validates the order exactly as
     * queuePaymentLinkOrder does, but sends it through Retrofit. The progress dialog is dismissed
     * in both Retrofit callbacks.
     */
    public void requestPaymentOrder() {
        PaymentLinkOrderModel paymentLinkOrderModel = new PaymentLinkOrderModel();
        PaymentLinkOrder paymentLinkOrder = new PaymentLinkOrder();
        paymentLinkOrder.setBilling_address(billingAddress);
        paymentLinkOrder.setOrder_type(requestType);
        paymentLinkOrder.setSelling_price(paymentLink.getPrice());

        if (customFieldsAdapter != null && customFieldsAdapter.getItemCount() > 0) {
            if (customFieldsAdapter.validate()) {
                paymentLinkOrder.setCustomFields(customFieldsAdapter.getFieldValues());
            } else
                return;
        }

        paymentLinkOrderModel.setPaymentLinkOrder(paymentLinkOrder);

        ProgressUtil.showProgressDialog(this);
        // Header format is "Token token=<authKey>,mobile_number=<mobile>", the same format
        // fetchCustomFields uses.
        String authKey = "Token token=" + userSession.getAuthKey() + ",mobile_number=" + userSession.getMobileNumber();
        apiService.createPaymentLinkOrder(
                authKey,
                paymentLink.getId(),
                paymentLinkOrderModel
        ).enqueue(new Callback<CreateOrderModel>() {
            @Override
            public void onResponse(Call<CreateOrderModel> call, Response<CreateOrderModel> response) {
                ProgressUtil.dismissProgress();
                if (response.isSuccessful()) {
                    // The code assumes a successful response always has a non-null body with an
                    // order status.
                    OrderStatus orderStatus = response.body().getOrderStatus();
                    if (requestType.equals("payment")) {
                        Intent payment = new Intent();
                        // The payment service is named by its class-name string rather than by a
                        // class reference. It receives the display id upper-cased, and the billing
                        // address as the readable text from the view, not the coordinates.
                        payment.setClassName(PaymentLinkSummaryActivity.this, "com.vellaza.paymentmodulelib.PaymentService");
                        payment.putExtra("ORDER_ID", orderStatus.getDisplayId().toUpperCase());
                        payment.putExtra("PRODUCT_ID", orderStatus.getId());
                        payment.putExtra("PRODUCT_TYPE", orderStatus.getType());
                        payment.putExtra("PAYMENT_ID", orderStatus.getPayment_id());
                        payment.putExtra("SCREEN_TYPE", "payment_link");
                        payment.putExtra("PAYMENT_LINK_ID", paymentLink.getId());
                        payment.putExtra("AMOUNT", orderStatus.getAmount());
                        payment.putExtra("BILLING_ADDRESS", billingAddressText.getText().toString().trim());
                        startService(payment);
                    } else {
                        // Buy Now is shown for any request type other than "request". Any value
                        // except "payment" reaches this toast instead of starting a payment.
                        Toast.makeText(PaymentLinkSummaryActivity.this, "Payment not enabled ", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-2xx response swaps the comment layout for the status layout and shows
                    // the error image and message.
                    commentLayout.setVisibility(View.GONE);
                    submissionStatusLayout.setVisibility(View.VISIBLE);
                    successImage.setImageResource(R.drawable.ic_went_wrong);
                    thankYouMessageText.setText(getResources().getString(R.string.oops_something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<CreateOrderModel> call, Throwable t) {
                ProgressUtil.dismissProgress();
                commentLayout.setVisibility(View.GONE);
                submissionStatusLayout.setVisibility(View.VISIBLE);
                successImage.setImageResource(R.drawable.ic_went_wrong);
                thankYouMessageText.setText(getResources().getString(R.string.oops_something_went_wrong));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentLinkOrderEvent(OrderStatusRecord record) {
        ProgressUtil.dismissProgress();
        if (record.getResponseCode() == 200 || record.getResponseCode() == 201) {
            final OrderStatus orderStatus = record.getStatus();
            commentLayout.setVisibility(View.GONE);
            submissionStatusLayout.setVisibility(View.VISIBLE);
            thankYouMessageText.setText(getResources().getString(R.string.payment_request_sent_successfully));
            successImage.setImageResource(R.drawable.ic_thank_you);
            viewOrderButton.setVisibility(View.VISIBLE);
            // The listener captures this event's orderStatus. It opens
            // ProductHistoryDetailActivity with the display id as it is (not upper-cased), then
            // finishes this screen so Back does not return to it.
            viewOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PaymentLinkSummaryActivity.this, ProductHistoryDetailActivity.class);
                    intent.putExtra("SCREEN_TYPE", "payment_link");
                    intent.putExtra("ORDER_ID", orderStatus.getDisplayId());
                    intent.putExtra("PRODUCT_ID", orderStatus.getId());
                    intent.putExtra("PAYMENT_BOOLEAN", true);
                    intent.putExtra("order_type", requestType);
                    startActivity(intent);
                    PaymentLinkSummaryActivity.this.finish();
                }
            });
        } else if (record.getResponseCode() == 401) {
            showUnauthorized();
        } else if (record.getResponseCode() == 504) {
            commentLayout.setVisibility(View.GONE);
            submissionStatusLayout.setVisibility(View.VISIBLE);
            thankYouMessageText.setText(getResources().getString(R.string.payment_request_saved_offline));
            successImage.setImageResource(R.drawable.ic_saved_offline);
        } else if (record.getResponseCode() == 404 || record.getResponseCode() == 0) {
            //No action on upload
        } else {
            // Same error layout as the direct path, with an extra toast for codes not handled
            // above.
            commentLayout.setVisibility(View.GONE);
            submissionStatusLayout.setVisibility(View.VISIBLE);
            successImage.setImageResource(R.drawable.ic_went_wrong);
            thankYouMessageText.setText(getResources().getString(R.string.oops_something_went_wrong));
            Toast.makeText(this, getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events posted with post() while the activity is unregistered (before onStart or after
        // onStop) are not delivered to these handlers, because none of them are sticky.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any progress dialog left open while the screen was paused, for example when
        // returning from the permission or location-settings dialogs.
        ProgressUtil.dismissProgress();
        AppUtils.trackEvent(this, "PaymentLinkCommentReview", null, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        ProgressUtil.dismissProgress();
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every menu item, not only for home.
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnRequest) {
            // The Request path skips the network check because queuePaymentLinkOrder handles the
            // offline case itself.
            queuePaymentLinkOrder();
        } else if (id == R.id.btnBuyNow) {
            if (AppUtils.isNetworkConnected()) {
                // A null price is allowed through. For example, a price of exactly 1000000 places
                // the order, while anything above 1000000 shows the maximum-amount toast.
                if (paymentLink.getPrice() == null || paymentLink.getPrice() <= 1000000) {
                    requestPaymentOrder();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.maximum_amount_reached), Toast.LENGTH_SHORT).show();
                }
            } else {
                showNoInternetDialog();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults
    ) {
        if (requestCode == locationRequestCode) {
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.ACCESS_FINE_LOCATION, 0);
            perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, 0);
            // An empty grantResults array means the dialog was cancelled, so nothing happens.
            // Otherwise each permission name is paired with the result at the same index.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Only when both fine and coarse location are granted does it retry
                // loadBillingAddress, which then gets past checkLocationPermissions.
                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    loadBillingAddress();
                }
            }
        }
    }

    /**
     * Returns true only if both location permissions are already granted. Otherwise it asks for
     * just the missing ones and returns false, and the flow resumes in onRequestPermissionsResult.
     */
    public boolean checkLocationPermissions() {
        int locationPermissionFine = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int locationPermissionCoarse = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (locationPermissionFine != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (locationPermissionCoarse != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new
                    String[listPermissionsNeeded.size()]), locationRequestCode);
            return false;
        }
        return true;
    }

    /**
     * Reuses a non-empty shared key from PaymentLinksDetailAcivity and shows its alias. Otherwise
     * it checks permissions, then location settings (request 1211, answered in onActivityResult),
     * and only then fetches a fresh location.
     */
    private void loadBillingAddress() {
        if (PaymentLinksDetailAcivity.getSharedKey() != null && !PaymentLinksDetailAcivity.getSharedKey().isEmpty()) {
            billingAddress = PaymentLinksDetailAcivity.getSharedKey();
            billingAddressText.setText(PaymentLinksDetailAcivity.getSharedAlias());
        } else {
            if (checkLocationPermissions()) {
                if (!LocationUtils.isLocationEnabled()) {
                    LocationUtils.requestLocationSettings(this, 1211);
                } else {
                    fetchCurrentLocation();
                }
            }
        }
    }

    /**
     * Turns a location into the raw billing address. For example, latitude 12.5 and longitude
     * 77.25 become "12.5,77.25". That string is stored as the shared key and also passed as
     * coordinates to GetAddressWorker. billingAddressText is only filled when an AddressEvent
     * reaches onGetAddressEvent.
     */
    public void fetchCurrentLocation() {
        // This instance is used only for the last-known-location fallback. requestLocation itself
        // is called statically.
        LocationUtils locationUtils = new LocationUtils(this);
        LocationUtils.requestLocation(
                new LocationUtils.LocationCallback() {
                    @Override
                    public void onLocation(Location location) {
                        Data.Builder dataBuilder = new Data.Builder();
                        if (location != null) {
                            dataBuilder.putDouble("latitude", location.getLatitude());
                            dataBuilder.putDouble("longitude", location.getLongitude());
                            billingAddress = location.getLatitude()
                                    + "," + location.getLongitude();
                            PaymentLinksDetailAcivity.setSharedKey(billingAddress);
                            workManager.enqueue(WorkRequestFactory.buildWorkRequest(
                                    GetAddressWorker.class, dataBuilder.build(), true));
                        } else {
                            // If the fresh location is null, it falls back to the last known
                            // location and follows the same steps.
                            if (locationUtils.getLastKnownLocation() != null) {
                                Location lastLocation = locationUtils.getLastKnownLocation();
                                dataBuilder.putDouble("latitude", lastLocation.getLatitude());
                                dataBuilder.putDouble("longitude", lastLocation.getLongitude());
                                billingAddress = lastLocation.getLatitude()
                                        + "," + lastLocation.getLongitude();
                                PaymentLinksDetailAcivity.setSharedKey(billingAddress);
                                workManager.enqueue(WorkRequestFactory.buildWorkRequest(
                                        GetAddressWorker.class, dataBuilder.build(), true));
                            } else {
                                // With no location at all, billingAddress becomes an empty string,
                                // and any order sent afterwards carries that empty value.
                                billingAddress = "";
                                billingAddressText.setText("");
                                Toast.makeText(PaymentLinkSummaryActivity.this, "Unable to fetch location", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, this
        );
    }

    @Override
    public void onDone() {
        // Callback2 completion starts another location fetch.
        fetchCurrentLocation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1211 matches the request made in loadBillingAddress. Only RESULT_OK triggers a fetch, so
        // if the user declines, the address stays unset.
        if (requestCode == 1211 && resultCode == Activity.RESULT_OK) {
            fetchCurrentLocation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetAddressEvent(AddressEvent event) {
        // A null address is ignored, so the previous text stays in place.
        if (event.getAddress() != null) {
            billingAddressText.setText(event.getAddress());
        }
    }

    /**
     * The result is not handled here: both success and failure are posted as a CustomFieldsHolder,
     * using code 0 for a network failure, and handled in onBusinessCenterCustomFieldsFetchedEvent.
     */
    private void fetchCustomFields() {

        ProgressUtil.showProgressDialog(this);
        // locale is not declared in this class, so it is the field inherited from BaseActivity,
        // and the saved language is written into it.
        locale = LanguageAppUtils.getSavedLanguage().getLocale();
        String authKey = "Token token=" + userSession.getAuthKey() + ",mobile_number=" + userSession.getMobileNumber();
        apiService.getBusinessCenterFields(authKey, locale).enqueue(new Callback<BusinessCenterCustomFieldsResponseModel>() {
            @Override
            public void onResponse(Call<BusinessCenterCustomFieldsResponseModel> call, retrofit2.Response<BusinessCenterCustomFieldsResponseModel> response) {
                if (response.isSuccessful()) {
                    EventBus.getDefault().post(new CustomFieldsHolder(response.body(), response.code()));
                } else {
                    EventBus.getDefault().post(new CustomFieldsHolder(null, response.code()));
                }
            }

            @Override
            public void onFailure(Call<BusinessCenterCustomFieldsResponseModel> call, Throwable t) {
                EventBus.getDefault().post(new CustomFieldsHolder(null, 0));
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusinessCenterCustomFieldsFetchedEvent(CustomFieldsHolder holder) {
        ProgressUtil.dismissProgress();
        if (holder.getResponseCode() == 200 || holder.getResponseCode() == 201) {
            if (holder.getModel() != null && holder.getModel().getBusinessCenterFields() != null && holder.getModel().getBusinessCenterFields().size() > 0) {
                customFieldsAdapter = new BusinessFieldAdapter(
                        this,
                        holder.getModel().getBusinessCenterFields(),
                        new HashMap<>()
                );
                customFieldsRecycler.setAdapter(customFieldsAdapter);
            }
        } else if (holder.getResponseCode() == 401) {
            showUnauthorized();
        } else if (holder.getResponseCode() == 404) {
            setupBackButton();
        } else if (holder.getResponseCode() == 0) {
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
