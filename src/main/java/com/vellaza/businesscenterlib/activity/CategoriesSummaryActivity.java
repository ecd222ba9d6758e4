/*
 * Shows the products picked on a category list and submits them either as a request order or as a
 * buy-now payment order. onCreate reads the running totals and charge settings from the "BUNDLE"
 * extra and narrows the category list to categories with picked items. initViews then wires the
 * views, loads custom fields from the cache or the API, and resolves a billing address from a
 * saved query or from device location. Public methods such as addItem, removeItem and
 * removeProduct change the shared fields requestQuantity, paymentQuantity and paymentPrice, and
 * updateTotals redraws the totals from them. Network and worker results arrive as EventBus events,
 * which are only delivered between onStart and onStop.
 */
package com.vellaza.businesscenterlib.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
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
import com.vellaza.baselib.model.category_list_model.Product;
import com.vellaza.baselib.model.category_list_model.ProductCategory;
import com.vellaza.baselib.model.create_order_model.CreateOrderModel;
import com.vellaza.baselib.model.create_order_model.OrderStatus;
import com.vellaza.baselib.model.post_order_data_model.PostOrderModel;
import com.vellaza.baselib.model.post_order_data_model.ProductOrder;
import com.vellaza.baselib.model.post_order_data_model.ProductOrderItem;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.Callback2;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.baselib.util.LocationUtils;
import com.vellaza.baselib.util.PrefsManager;
import com.vellaza.baselib.ui.ProgressUtil;
import com.vellaza.businesscenterlib.R;
import com.vellaza.businesscenterlib.adapter.BusinessFieldAdapter;
import com.vellaza.businesscenterlib.adapter.OrderSummaryAdapter;
import com.vellaza.businesscenterlib.event.CustomFieldsHolder;
import com.vellaza.businesscenterlib.event.OrderStatusHolder;
import com.vellaza.businesscenterlib.fragment.ChildDeleteDialog;
import com.vellaza.businesscenterlib.fragment.ConnectToInternetDialog;
import com.vellaza.businesscenterlib.fragment.ProductDetailDialog;
import com.vellaza.businesscenterlib.job.CategoriesOrderPostWorker;
import com.vellaza.businesscenterlib.utils.BusinessCenterHolder;
import com.vellaza.businesscenterlib.utils.ExpandCollapseAnimator;
import com.vellaza.businesscenterlib.utils.ProductCategoryHolder;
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
 * Implements Callback2 so that onDone can start requestLocation again.
 */
public class CategoriesSummaryActivity extends BaseActivity implements View.OnClickListener, Callback2 {


    RelativeLayout totalItemLayout;
    RelativeLayout totalAmountLayout;
    RelativeLayout additionalChargeLayout;
    private RecyclerView summaryRecycler;
    private RecyclerView customFieldsRecycler;
    ApplicationButton requestButton;
    ApplicationButton buyNowButton;
    ApplicationTextView billingAddressText;
    ApplicationTextView itemTotalText;
    ApplicationTextView minimumOrderText;
    ApplicationTextView amountTotalText;
    ApplicationTextView additionalChargeText;
    ApplicationTextView grandTotalText;
    LinearLayout minimumOrderLayout;
    LinearLayout parentAmountLayout;
    LinearLayout summaryDetailLayout;
    LinearLayout additionalInfoLayout;
    ApplicationTextView noAdditionalChargeText;
    LinearLayout noAdditionalChargeLayout;
    ApplicationTextView additionalChargeTitleText;
    RelativeLayout orderSummaryLayout;
    LinearLayout submissionStatusLayout;
    ApplicationTextView thankYouText;
    ApplicationTextView thankYouMessageText;
    ImageView successImage;
    ApplicationButton viewOrderButton;
    ImageView tickImage;

    /**
     * Id of the last category that removeProduct dropped from selectedCategories, and 0 until
     * then. It is passed to every syncProductCounts call.
     */
    int categoryId;
    OrderSummaryAdapter orderSummaryAdapter;
    PrefsManager session;
    OrderStatus orderStatus;
    /**
     * The full category list from ProductCategoryHolder, or an empty list when the holder has
     * none. Product objects inside it are changed in place by removeProduct and
     * updateProductCount.
     */
    List<ProductCategory> categories;
    /**
     * Categories with at least one picked product. This is the backing list of
     * orderSummaryAdapter, so every removal from it must notify the adapter at the same index.
     */
    List<ProductCategory> selectedCategories;
    /**
     * "request" selects request mode in populateCategories, initViews and updateTotals, and any
     * other value selects payment mode. placeBuyNowOrder opens the payment service only when the
     * value is exactly "payment".
     */
    String requestType;
    LinearLayoutManager layoutManager;
    /**
     * Scratch flag used only inside the loops of populateCategories. It is reset for each category
     * before that category's products are checked.
     */
    boolean categoryHasSelection;

    private ApiService apiService = ApiFactory.createApi();
    /**
     * The same code is passed in checkLocationPermissions and matched in
     * onRequestPermissionsResult.
     */
    private final int locationRequestCode = 101;
    /**
     * Count of all picked items, priced or not. The buttons only act while this is above zero, and
     * request mode leaves the screen when it drops to zero.
     */
    private int requestQuantity;
    /**
     * Subtotal: the sum of price times quantity over priced items only, before any additional
     * charge.
     */
    private float paymentPrice;
    /**
     * Count of items with a positive price. Payment mode leaves the screen when it reaches zero.
     */
    private int paymentQuantity;
    private boolean showInfo;
    private BusinessFieldAdapter customFieldsAdapter;
    private boolean hasMinimumOrderCharge;
    /**
     * While hasMinimumOrderCharge is set and paymentPrice is below this value, the visible submit
     * button stays disabled.
     */
    private int minimumOrderCharge;
    private boolean hasAdditionalCharge;
    private int additionalCharge;
    private boolean hasNoAdditionalChargeSetting;
    /**
     * Subtotal at or above which the additional charge is waived, when
     * hasNoAdditionalChargeSetting is set.
     */
    private int noAdditionalChargeAbove;
    private String additionalChargeName;
    /**
     * The charge actually added to the grand total and sent with orders. updateAdditionalCharge
     * sets it to either additionalCharge or 0.
     */
    private int appliedAdditionalCharge;
    /**
     * Keeps custom field definitions and entered values between visits, so loadCustomFields can
     * skip the API call.
     */
    private BusinessCenterHolder fieldsCache = BusinessCenterHolder.getInstance();
    /**
     * Either the query saved on CategoriesListPaymentActivity or a "lat,lng" string. The readable
     * address is shown separately in billingAddressText.
     */
    private String billingAddress;
    private WorkManager workManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The launching intent must carry a Bundle under "BUNDLE". REQUEST_TYPE_STRING is read
        // without a default and must be set, because requestType is later compared with equals;
        // every other value falls back to 0 or false.
        Bundle b = getIntent().getBundleExtra("BUNDLE");
        requestType = b.getString("REQUEST_TYPE_STRING");
        requestQuantity = b.getInt("request_quantity", 0);
        paymentQuantity = b.getInt("payment_quantity", 0);
        paymentPrice = b.getFloat("payment_price", 0);
        showInfo = b.getBoolean("SHOW_INFO", false);
        hasMinimumOrderCharge = b.getBoolean("has_minimum_order_charge", false);
        minimumOrderCharge = b.getInt("minimum_order_charge", 0);
        hasAdditionalCharge = b.getBoolean("has_additional_charge", false);
        additionalCharge = b.getInt("additional_charge", 0);
        hasNoAdditionalChargeSetting = b.getBoolean("has_no_additional_charge_setting", false);
        noAdditionalChargeAbove = b.getInt("no_additional_charge_above", 0);
        additionalChargeName = b.getString("additional_charge_name");

        // Products here are the same objects edited on the list screen, so counts changed on this
        // screen are changed there too.
        categories = ProductCategoryHolder.getInstance().getProductCategories();

        if (categories == null) {
            categories = new ArrayList<>();
        }

        // Turns off the drawer icon so the toolbar shows an up arrow, which onOptionsItemSelected
        // routes to onBackPressed.
        super.drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);

        // Must run before initViews, because initViews builds the summary adapter on
        // selectedCategories and updateTotals syncs it.
        populateCategories();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
    }

    /**
     * Sets the toolbar title and builds selectedCategories. In request mode a category is kept if
     * any product has a count above 0. In payment mode it is kept only if some picked product has
     * a count-map entry with a selling price above 0. For example, a category whose only product
     * has count 2 but unpriced entries is kept in request mode and left out in payment mode.
     */
    private void populateCategories() {
        if (requestType.equals("request")) {
            toolbar.setTitle(getResources().getString(R.string.business_center_product_category_request));
            selectedCategories = new ArrayList<>();

            for (ProductCategory category : categories) {
                categoryHasSelection = false;
                for (Product product : category.getProducts()) {
                    if (product.getProduct_count() > 0) {
                        categoryHasSelection = true;
                    }
                }
                if (categoryHasSelection) {
                    selectedCategories.add(category);
                }

            }

        } else {
            toolbar.setTitle(getResources().getString(R.string.business_center_product_category_make_payment));

            selectedCategories = new ArrayList<>();
            for (ProductCategory category : categories) {
                categoryHasSelection = false;
                for (Product product : category.getProducts()) {
                    if (product.getProduct_count() > 0) {
                        // Products without a count map cannot contribute to payment mode, even
                        // when their count is positive.
                        if (product.getProductCountMap() != null) {
                            for (Map.Entry<String, ProductOrderItem> item : product.getProductCountMap().entrySet()) {
                                if (item.getValue().getSellingPrice() != null && item.getValue().getSellingPrice() > 0) {
                                    categoryHasSelection = true;
                                }
                            }
                        }
                    }
                }
                if (categoryHasSelection) {
                    selectedCategories.add(category);
                }

            }

        }
    }

    /**
     * Looks up the views and applies button backgrounds, charge labels and mode-dependent
     * visibility. It then draws the totals from the bundle values before the lists are built, and
     * finally starts loading custom fields and the billing address.
     */
    private void initViews() {
        session = new PrefsManager(this);
        workManager = WorkManager.getInstance();
        parentAmountLayout = (LinearLayout) findViewById(R.id.llParentAmountLayout);
        summaryDetailLayout = (LinearLayout) findViewById(R.id.llSummaryDetail);
        additionalInfoLayout = (LinearLayout) findViewById(R.id.llAdditionalInfo);
        orderSummaryLayout = (RelativeLayout) findViewById(R.id.requestOrderSummary);
        submissionStatusLayout = (LinearLayout) findViewById(R.id.llSubmissionStatus);
        successImage = (ImageView) findViewById(R.id.imgSuccessImage);
        thankYouText = (ApplicationTextView) findViewById(R.id.txtThankyou);
        viewOrderButton = (ApplicationButton) findViewById(R.id.btnViewOrder);
        StateListDrawable pressedStateDrawable = DrawableUtils.buttonDrawable(getResources().getColor(R.color.primary_color_one));
        viewOrderButton.setBackground(pressedStateDrawable);
        thankYouMessageText = (ApplicationTextView) findViewById(R.id.txtThankYouMessage);
        totalItemLayout = (RelativeLayout) findViewById(R.id.rlTotalItem);
        totalAmountLayout = (RelativeLayout) findViewById(R.id.rlTotalAmount);
        additionalChargeLayout = (RelativeLayout) findViewById(R.id.rlAdditionalCharge);
        itemTotalText = (ApplicationTextView) findViewById(R.id.tvItemTotal);
        amountTotalText = (ApplicationTextView) findViewById(R.id.tvAmountTotal);
        additionalChargeTitleText = (ApplicationTextView) findViewById(R.id.tvAdditionalChargeTitle);
        additionalChargeText = (ApplicationTextView) findViewById(R.id.tvAdditionalCharge);
        grandTotalText = (ApplicationTextView) findViewById(R.id.tvGrandTotal);
        noAdditionalChargeLayout = (LinearLayout) findViewById(R.id.llNoAdditionalCharge);
        noAdditionalChargeText = (ApplicationTextView) findViewById(R.id.tvNoAdditionalChargeText);
        minimumOrderLayout = (LinearLayout) findViewById(R.id.llMinimumOrderContainer);
        minimumOrderText = (ApplicationTextView) findViewById(R.id.tvMinimumOrder);
        tickImage = (ImageView) findViewById(R.id.ivTick);
        // A custom title is used only when an additional charge is enabled and a name was given;
        // otherwise the layout's own title stays.
        if (hasAdditionalCharge) {
            if (additionalChargeName != null) {
                additionalChargeTitleText.setText(additionalChargeName);
            }
        }

        if (hasNoAdditionalChargeSetting) {

            // formatCurrency takes a String, hence the concatenation with "". For example, a
            // threshold of 500 is formatted and then placed into the resource text together with
            // the charge name.
            String noDeliveryChargeText = AppUtils.formatCurrency(noAdditionalChargeAbove + "");
            noDeliveryChargeText = String.format(getResources().getString(R.string.no_delivery_charge_above), additionalChargeName, noDeliveryChargeText);
            noAdditionalChargeLayout.setVisibility(View.VISIBLE);
            noAdditionalChargeText.setText(noDeliveryChargeText);
        }

        requestButton = (ApplicationButton) findViewById(R.id.btnRequest);
        StateListDrawable disabledButton = DrawableUtils.buttonDrawableWithStroke(getResources().getColor(R.color.background_tertiary), getResources().getColor(R.color.header_border_background));
        requestButton.setBackground(disabledButton);
        buyNowButton = (ApplicationButton) findViewById(R.id.btnBuyNow);
        StateListDrawable pressedButton = DrawableUtils.pressedDrawable(getResources().getColor(R.color.user_color_primary_orange));
        buyNowButton.setBackground(pressedButton);
        billingAddressText = (ApplicationTextView) findViewById(R.id.edtBillingAddress);
        // Request mode never shows the additional info section. Payment mode expands it only when
        // SHOW_INFO was passed as true.
        if (requestType.equals("request")) {
            requestButton.setVisibility(View.VISIBLE);
            buyNowButton.setVisibility(View.GONE);
            ExpandCollapseAnimator.collapse(additionalInfoLayout);
        } else {
            if (showInfo) {
                ExpandCollapseAnimator.expand(additionalInfoLayout);
            } else {
                ExpandCollapseAnimator.collapse(additionalInfoLayout);
            }
            requestButton.setVisibility(View.GONE);
            buyNowButton.setVisibility(View.VISIBLE);
        }

        requestButton.setOnClickListener(this);
        buyNowButton.setOnClickListener(this);
        // Draws totals, minimum-order state and charges from the counts the bundle carried. If the
        // relevant count is zero, this already leaves the screen.
        updateTotals();

        summaryRecycler = (RecyclerView) findViewById(R.id.orderSummaryRecycler);
        summaryRecycler.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The list sizes itself to its content, because setHasFixedSize is false and auto-measure
        // is on.
        layoutManager.setAutoMeasureEnabled(true);
        summaryRecycler.setLayoutManager(layoutManager);
        orderSummaryAdapter = new OrderSummaryAdapter(this, selectedCategories);
        summaryRecycler.setAdapter(orderSummaryAdapter);

        customFieldsRecycler = (RecyclerView) findViewById(R.id.rvCustomFields);
        customFieldsRecycler.setHasFixedSize(false);
        LinearLayoutManager customFieldsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        customFieldsRecycler.setLayoutManager(customFieldsLayoutManager);

        // Both calls may start async work or show dialogs. Their results come back through events,
        // permission callbacks or activity results.
        loadCustomFields();
        fetchBillingAddress();
    }

    /**
     * If the cache already holds field definitions, an adapter is built at once with the saved
     * values. Otherwise the fields are fetched, and the result is turned into a CustomFieldsHolder
     * event, so it is handled on the main thread in onBusinessCenterCustomFieldsFetchedEvent. A
     * failed call is posted with code 0, which that handler reports as no internet.
     */
    private void loadCustomFields() {
        if (fieldsCache != null && fieldsCache.getBusinessCenterFields() != null) {
            customFieldsAdapter = new BusinessFieldAdapter(this, fieldsCache.getBusinessCenterFields(), fieldsCache.getFieldValues());
            customFieldsRecycler.setAdapter(customFieldsAdapter);
        } else {
            ProgressUtil.showProgressDialog(this);
            // locale is an inherited field, set here from the saved language before it is sent
            // with the request.
            locale = LanguageAppUtils.getSavedLanguage().getLocale();
            // The header has the form "Token token=<key>,mobile_number=<number>". The same form is
            // built in placeBuyNowOrder.
            String authHeader = "Token token=" + session.getAuthKey() + "," + "mobile_number=" + session.getMobileNumber();
            apiService.getBusinessCenterFields(authHeader, locale).enqueue(new Callback<BusinessCenterCustomFieldsResponseModel>() {
                @Override
                public void onResponse(Call<BusinessCenterCustomFieldsResponseModel> call, Response<BusinessCenterCustomFieldsResponseModel> response) {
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
    }


    /**
     * Always dismisses the progress dialog first. On 200 or 201 with a non-empty field list, it
     * builds the adapter with an empty value map and caches only the definitions; values are
     * cached in onBackPressed. An empty list leaves customFieldsAdapter null, so orders then go
     * out without custom fields. A 401 shows the unauthorized flow, a 404 sets up the back button,
     * code 0 shows no internet, and any other code shows a generic failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusinessCenterCustomFieldsFetchedEvent(CustomFieldsHolder event) {
        ProgressUtil.dismissProgress();
        if (event.getResponseCode() == 200 || event.getResponseCode() == 201) {
            if (event.getModel() != null && event.getModel().getBusinessCenterFields() != null && event.getModel().getBusinessCenterFields().size() > 0) {
                customFieldsAdapter = new BusinessFieldAdapter(this, event.getModel().getBusinessCenterFields(), new HashMap<String, String>());
                customFieldsRecycler.setAdapter(customFieldsAdapter);
                fieldsCache.setBusinessCenterFields(event.getModel().getBusinessCenterFields());

            }
        } else if (event.getResponseCode() == 401) {
            showUnauthorized();
        } else if (event.getResponseCode() == 404) {
            setupBackButton();
        } else if (event.getResponseCode() == 0) {
            Toast.makeText(this, getResources().getString(R.string.no_internet),
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getResources().getString(R.string.api_request_failed),
                    Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * groupPosition must index selectedCategories, not the full category list, because the
     * PRODUCTS extra is read from selectedCategories. The cast needs that product list to be an
     * ArrayList at runtime.
     */
    public void showProductPopup(ProductCategory category, Product product, String sizeSelected, String colorSelected,
                                 int groupPosition, int childPosition, boolean isFocusable, boolean isSummary) {
        ProductDetailDialog productDetailDialog = new ProductDetailDialog();
        Bundle b = new Bundle();
        b.putParcelable("PRODUCT_CATEGORY", category);
        b.putInt("GROUP_POSITION", groupPosition);
        b.putInt("CHILD_POSITION", childPosition);
        b.putParcelable("PRODUCT", product);
        b.putParcelableArrayList("PRODUCTS", (ArrayList<? extends Parcelable>) selectedCategories.get(groupPosition).getProducts());
        b.putBoolean("ISFOCUSABLE", isFocusable);
        b.putBoolean("isSummary", isSummary);
        b.putString("SELECTED_SIZE", sizeSelected);
        b.putString("SELECTED_COLOR", colorSelected);

        productDetailDialog.setArguments(b);
        productDetailDialog.show(getSupportFragmentManager(), "Popup Fragment");

    }


    /**
     * Opens the delete dialog for one product entry. sizeColors is passed as ITEM_KEY so the
     * dialog can name the size or colour entry it removes.
     */
    public void showChildDialog(Context context, String sizeColors, ArrayList<Product> products, int position, int groupPosition) {
        ChildDeleteDialog childDeleteDialog = new ChildDeleteDialog();
        Bundle b = new Bundle();
        b.putParcelableArrayList("PRODUCTS", products);
        b.putInt("POSITION", position);
        b.putInt("GROUP_POSITION", groupPosition);
        b.putString("ITEM_KEY", sizeColors);
        childDeleteDialog.setArguments(b);
        childDeleteDialog.show(getSupportFragmentManager(), "ChildDialogFragment");
    }

    /**
     * Returns what the subtotal would be with one more price added. For example, a subtotal of 100
     * and a price of 25 give 125. A null price returns 0, not the current subtotal.
     */
    public Float calculatePriceWithItem(Float priceAmount) {
        if (priceAmount != null) {
            return paymentPrice + priceAmount;
        } else {
            return 0f;
        }
    }

    /**
     * Every item counts toward requestQuantity, but only items with a positive price count toward
     * the payment totals. For example, price 20 and count 3 add 60 to paymentPrice and 3 to both
     * quantities. With a null price, only requestQuantity grows by 3.
     */
    public void addItem(Float priceAmount, int productCount) {
        requestQuantity += productCount;
        if (priceAmount != null && priceAmount > 0) {
            paymentPrice += priceAmount * productCount;
            paymentQuantity += productCount;
        }

        updateTotals();
    }

    /**
     * Removes one size or colour entry, keyed by compositeKey, from a product and adjusts the
     * totals. When the product has a non-empty price map, the quantity comes from that entry and
     * its priced amount is subtracted. Otherwise the whole product count is removed. For example,
     * an entry with quantity 2 at 50 lowers paymentPrice by 100, both quantities by 2, and the
     * product count from 5 to 3.
     */
    public void removeProduct(List<Product> products, String compositeKey, int childPosition) {

        int counter;
        Product currentProduct = products.get(childPosition);
        if (currentProduct.getPriceMapList() != null) {
            if (currentProduct.getPriceMapList().size() > 0) {
                // When the price map is non-empty, the count map must contain compositeKey.
                counter = currentProduct.getProductCountMap().get(compositeKey).getQuantity();  // count of current product
                float currentPrice = 0;
                if (currentProduct.getProductCountMap().get(compositeKey).getSellingPrice() != null) {
                    currentPrice = currentProduct.getProductCountMap().get(compositeKey).getSellingPrice();

                }


                if (currentPrice > 0) {
                    paymentQuantity -= counter;
                    paymentPrice -= currentPrice * counter;
                }
            } else {
                counter = currentProduct.getProduct_count();
            }
        } else {
            counter = currentProduct.getProduct_count();
        }

        requestQuantity -= counter;

        // When there is no price map, counter equals the whole count, so the count drops to 0.
        currentProduct.setProduct_count(currentProduct.getProduct_count() - counter);
        HashMap<String, ProductOrderItem> hashMap = currentProduct.getProductCountMap();
        hashMap.remove(compositeKey);
        currentProduct.setProductCountMap(hashMap);
        products.set(childPosition, currentProduct);

        // Sums product counts per category and drops each category whose sum is 0 or less. After a
        // removal, index-- makes the loop check the category that has shifted into the freed slot.
        for (int index = 0; index < selectedCategories.size(); index++) {
            ProductCategory category = selectedCategories.get(index);
            int count = 0;

            for (Product model : category.getProducts()) {
                count += model.getProduct_count();
                // Compares by object identity. For the same product with size or colour variants,
                // the key is removed from its map here as well; removing a key that is already
                // gone has no effect.
                if (model == currentProduct && (model.getHasSize() == true || model.getHasColor() == true)) {
                    HashMap<String, ProductOrderItem> productCountMap = model.getProductCountMap();
                    if (productCountMap != null) {
                        productCountMap.remove(compositeKey);
                        model.setProductCountMap(productCountMap);
                    }
                }
            }
            if (count <= 0) {
                // Records the dropped category for syncProductCounts. If several categories are
                // dropped, the last one wins.
                categoryId = category.getId();
                selectedCategories.remove(index);
                orderSummaryAdapter.notifyItemRemoved(index);
                // Rebinds the rows that moved up after the removal.
                orderSummaryAdapter.notifyItemRangeChanged(index, selectedCategories.size() - index);
                index--;
            }
        }

        // The full rebind covers count changes in the rows that remain. updateTotals may then
        // leave the screen if nothing is left.
        refreshList();
        updateTotals();

    }

    /**
     * Mirrors addItem. Priced items lower all three totals, and unpriced items lower only
     * requestQuantity.
     */
    public void removeItem(Float priceAmount, int productCount) {
        requestQuantity -= productCount;
        if (priceAmount != null && priceAmount > 0) {
            paymentPrice -= priceAmount * productCount;
            paymentQuantity -= productCount;
        }
        updateTotals();
    }

    /**
     * Request mode depends on requestQuantity and payment mode on paymentQuantity. When that count
     * reaches 0, the state is synced, the amount views are hidden, and onBackPressed leaves the
     * screen. The minimum-order check works the same way in both modes. For example, with a
     * minimum of 200 and a subtotal of 150, the button is disabled, dimmed to 0.5, and the minimum
     * is shown.
     */
    public void updateTotals() {
        if (requestType.equals("request")) {
            if (requestQuantity > 0) {
                showSummaryViews();
                // In request mode the amount and charge rows appear only when some picked items
                // have a price.
                if (paymentPrice > 0) {
                    totalAmountLayout.setVisibility(View.VISIBLE);
                    amountTotalText.setText(AppUtils.formatCurrency(paymentPrice + ""));

                    if (hasMinimumOrderCharge && paymentPrice < minimumOrderCharge) {
                        requestButton.setEnabled(false);
                        requestButton.setAlpha(0.5f);
                        minimumOrderLayout.setVisibility(View.VISIBLE);
                        minimumOrderText.setText(AppUtils.formatCurrency(minimumOrderCharge + ""));
                    } else {
                        requestButton.setEnabled(true);
                        requestButton.setAlpha(1f);
                        minimumOrderLayout.setVisibility(View.GONE);
                    }

                    updateAdditionalCharge();
                } else {
                    totalAmountLayout.setVisibility(View.GONE);
                }
                itemTotalText.setText(requestQuantity + "");
                // Passes the current counts, subtotal and last removed category back to
                // CategoriesListPaymentActivity after every change.
                CategoriesListPaymentActivity.syncProductCounts(selectedCategories, requestQuantity, paymentQuantity, paymentPrice, categoryId);
            } else {
                CategoriesListPaymentActivity.syncProductCounts(selectedCategories, requestQuantity, paymentQuantity, paymentPrice, categoryId);
                hideSummaryViews();
                onBackPressed();
            }
        } else {
            if (paymentQuantity > 0) {
                showSummaryViews();
                itemTotalText.setText(paymentQuantity + "");
                amountTotalText.setText(AppUtils.formatCurrency(paymentPrice + ""));
                if (hasMinimumOrderCharge && paymentPrice < minimumOrderCharge) {
                    buyNowButton.setEnabled(false);
                    buyNowButton.setAlpha(0.5f);
                    minimumOrderLayout.setVisibility(View.VISIBLE);
                    minimumOrderText.setText(AppUtils.formatCurrency(minimumOrderCharge + ""));
                } else {
                    buyNowButton.setEnabled(true);
                    buyNowButton.setAlpha(1f);
                    minimumOrderLayout.setVisibility(View.GONE);
                }
                updateAdditionalCharge();
                CategoriesListPaymentActivity.syncProductCounts(selectedCategories, requestQuantity, paymentQuantity, paymentPrice, categoryId);
            } else {
                CategoriesListPaymentActivity.syncProductCounts(selectedCategories, requestQuantity, paymentQuantity, paymentPrice, categoryId);
                hideSummaryViews();
                onBackPressed();
            }
        }

        // The grand total is the subtotal plus the applied charge, for example 150 plus 40 gives
        // 190. It runs after updateAdditionalCharge, so it uses the freshly chosen charge.
        grandTotalText.setText(AppUtils.formatCurrency((paymentPrice + appliedAdditionalCharge) + ""));

    }

    /**
     * Chooses appliedAdditionalCharge and the matching rows. With a threshold of 500 and a charge
     * of 40, a subtotal of 450 applies 40 and hides the tick, while a subtotal of 500 applies 0
     * and shows the tick. Without the waiver setting, the charge is always applied. With charges
     * disabled, both rows are hidden and the charge is 0.
     */
    private void updateAdditionalCharge() {
        if (hasAdditionalCharge) {
            additionalChargeLayout.setVisibility(View.VISIBLE);
            totalAmountLayout.setVisibility(View.VISIBLE);

            if (hasNoAdditionalChargeSetting) {
                noAdditionalChargeLayout.setVisibility(View.VISIBLE);

                if (paymentPrice < noAdditionalChargeAbove) {
                    additionalChargeText.setText(AppUtils.formatCurrency(additionalCharge + ""));
                    tickImage.setVisibility(View.GONE);
                    appliedAdditionalCharge = additionalCharge;
                } else {
                    additionalChargeText.setText(AppUtils.formatCurrency("0"));
                    // updateTotals sets the grand total again right afterwards. Since the applied
                    // charge is 0 here, the value is the same.
                    grandTotalText.setText(AppUtils.formatCurrency(paymentPrice + ""));
                    tickImage.setVisibility(View.VISIBLE);
                    appliedAdditionalCharge = 0;
                }

            } else {
                additionalChargeText.setText(AppUtils.formatCurrency(additionalCharge + ""));
                noAdditionalChargeLayout.setVisibility(View.GONE);
                appliedAdditionalCharge = additionalCharge;
            }
        } else {
            additionalChargeLayout.setVisibility(View.GONE);
            totalAmountLayout.setVisibility(View.GONE);
            appliedAdditionalCharge = 0;
        }


    }

    public void showSummaryViews() {
        summaryDetailLayout.setVisibility(View.VISIBLE);
        totalAmountLayout.setVisibility(View.VISIBLE);
        parentAmountLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides only the amount sections. summaryDetailLayout keeps its current visibility.
     */
    public void hideSummaryViews() {
        parentAmountLayout.setVisibility(View.GONE);
        totalAmountLayout.setVisibility(View.GONE);
    }

    public void refreshList() {
        orderSummaryAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_request_order_summary;
    }


    public void showNoInternetDialog() {
        ConnectToInternetDialog connectToInternetDialog = new ConnectToInternetDialog();
        connectToInternetDialog.show(getSupportFragmentManager(), "Connect To internet");
    }

    /**
     * Sends the order directly over the network, without a worker. Each count-map entry of every
     * picked product becomes one line item carrying the product id, so a product with two size or
     * colour entries yields two items. If custom field validation fails, the method returns before
     * any progress dialog or request.
     */
    public void placeBuyNowOrder() {
        PostOrderModel postOrderModel = new PostOrderModel();
        ProductOrder productOrder = new ProductOrder();
        // The charge is sent only when charges are enabled, and it is the charge after any waiver.
        if (hasAdditionalCharge) {
            productOrder.setAdditionalCharge(appliedAdditionalCharge);
        }
        productOrder.setBillingAddress(billingAddress);
        productOrder.setOrderType(requestType);

        if (customFieldsAdapter != null && customFieldsAdapter.getItemCount() > 0) {
            if (!customFieldsAdapter.validate()) {
                return;
            }

            productOrder.setCustomFields(customFieldsAdapter.getFieldValues());
        }

        List<ProductOrderItem> productOrderItems = new ArrayList<>();

        for (ProductCategory category : selectedCategories) {
            for (Product model : category.getProducts()) {
                if (model.getProduct_count() > 0) {
                    HashMap<String, ProductOrderItem> productCountMap = model.getProductCountMap();
                    // The count map must be non-null for every product with a positive count.
                    for (Map.Entry<String, ProductOrderItem> item : productCountMap.entrySet()) {
                        ProductOrderItem orderItem = new ProductOrderItem();
                        orderItem.setProductId(model.getId());
                        orderItem.setQuantity(item.getValue().getQuantity());
                        if (item.getValue().getSellingPrice() != null) {
                            orderItem.setSellingPrice(item.getValue().getSellingPrice());
                        }
                        orderItem.setColor(item.getValue().getColor());
                        orderItem.setSize(item.getValue().getSize());
                        productOrderItems.add(orderItem);
                    }
                }
            }
        }
        productOrder.setProductOrderItems(productOrderItems);
        postOrderModel.setProductOrder(productOrder);

        ProgressUtil.showProgressDialog(this);
        String authHeader = "Token token=" + session.getAuthKey() + "," + "mobile_number=" + session.getMobileNumber();
        apiService.postProductOrder(authHeader, postOrderModel).enqueue(new Callback<CreateOrderModel>() {
            @Override
            public void onResponse(Call<CreateOrderModel> call, Response<CreateOrderModel> response) {
                ProgressUtil.dismissProgress();
                if (response.isSuccessful()) {
                    // On success in payment mode, starts the payment service by class name in a
                    // new, cleared task and passes the order details. Any other mode only shows a
                    // toast.
                    orderStatus = response.body().getOrderStatus();
                    if (requestType.equals("payment")) {
                        Intent intent = new Intent();
                        intent.setClassName(CategoriesSummaryActivity.this, "com.vellaza.paymentmodulelib.PaymentService");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("ORDER_ID", response.body().getOrderStatus().getDisplayId().toUpperCase());
                        intent.putExtra("PRODUCT_ID", orderStatus.getId());
                        intent.putExtra("PRODUCT_TYPE", orderStatus.getType());
                        intent.putExtra("PAYMENT_ID", orderStatus.getPayment_id());
                        intent.putExtra("SCREEN_TYPE", "products");
                        intent.putExtra("AMOUNT", orderStatus.getAmount());
                        // Sends the readable address from the text view, not the coordinate string
                        // in billingAddress.
                        intent.putExtra("BILLING_ADDRESS", billingAddressText.getText());
                        startService(intent);
                    } else {
                        Toast.makeText(CategoriesSummaryActivity.this, "Payment not enabled ", 0).show();
                    }

                } else {
                    // Any non-2xx response swaps the summary for the status layout with an error
                    // image.
                    orderSummaryLayout.setVisibility(View.GONE);
                    submissionStatusLayout.setVisibility(View.VISIBLE);
                    successImage.setImageResource(R.drawable.ic_went_wrong);
                    thankYouMessageText.setText(getResources().getString(R.string.oops_something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<CreateOrderModel> call, Throwable t) {
                ProgressUtil.dismissProgress();
                orderSummaryLayout.setVisibility(View.GONE);
                submissionStatusLayout.setVisibility(View.VISIBLE);
                successImage.setImageResource(R.drawable.ic_went_wrong);
                thankYouMessageText.setText(getResources().getString(R.string.oops_something_went_wrong));
            }
        });
    }

    /**
     * Builds the same payload as placeBuyNowOrder but hands it to CategoriesOrderPostWorker. Its
     * outcome is handled in onCategoriesOrderEvent. Validation failure returns before the progress
     * dialog is shown.
     */
    private void postRequestOrderJob() {
        PostOrderModel postOrderModel = new PostOrderModel();
        ProductOrder productOrder = new ProductOrder();
        productOrder.setBillingAddress(billingAddress);
        productOrder.setOrderType(requestType);
        if (hasAdditionalCharge) {
            productOrder.setAdditionalCharge(appliedAdditionalCharge);
        }

        if (customFieldsAdapter != null && customFieldsAdapter.getItemCount() > 0) {
            if (!customFieldsAdapter.validate()) {
                return;
            }
            productOrder.setCustomFields(customFieldsAdapter.getFieldValues());
        }
        List<ProductOrderItem> productOrderItems = new ArrayList<>();

        for (ProductCategory category : selectedCategories) {
            for (Product model : category.getProducts()) {
                if (model.getProduct_count() > 0) {
                    HashMap<String, ProductOrderItem> productCountMap = model.getProductCountMap();
                    for (Map.Entry<String, ProductOrderItem> item : productCountMap.entrySet()) {
                        ProductOrderItem orderItem = new ProductOrderItem();
                        orderItem.setProductId(model.getId());
                        orderItem.setQuantity(item.getValue().getQuantity());
                        if (item.getValue().getSellingPrice() != null) {
                            orderItem.setSellingPrice(item.getValue().getSellingPrice());
                        }
                        orderItem.setColor(item.getValue().getColor());
                        orderItem.setSize(item.getValue().getSize());
                        productOrderItems.add(orderItem);
                    }
                }
            }
        }
        productOrder.setProductOrderItems(productOrderItems);
        postOrderModel.setProductOrder(productOrder);

        // Dismissed again by onCategoriesOrderEvent, onPause or onResume.
        ProgressUtil.showProgressDialog(this);

        // WorkManager Data holds only primitives and strings, so the whole order model is
        // serialized to a JSON string.
        Gson gson = new Gson();

        // The order is posted by a background worker so it can be retried when offline
        androidx.work.OneTimeWorkRequest submitOrderRequest = WorkRequestFactory.buildWorkRequest(CategoriesOrderPostWorker.class, new Data.Builder()
                .putString("authKey", session.getAuthKey())
                .putString("mobileNo", session.getMobileNumber())
                .putString("postOrderModel", gson.toJson(postOrderModel)).build(), true);

        workManager.enqueue(submitOrderRequest);

        // Checked after enqueueing, so the job stays queued. The local 504 event makes the screen
        // show the saved-offline state at once.
        if (!AppUtils.isNetworkConnected()) {
            EventBus.getDefault().post(new OrderStatusHolder(504, null));
        }

    }


    /**
     * A 200 or 201 shows the thank-you state and a button to open the order. A 401 shows the
     * unauthorized flow, and a 504 shows the saved-offline state. A 404 or 0 only dismisses the
     * progress dialog. Any other code shows the error state and a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoriesOrderEvent(OrderStatusHolder eventHolder) {
        ProgressUtil.dismissProgress();
        if (eventHolder.getResponseCode() == 200 || eventHolder.getResponseCode() == 201) {
            final OrderStatus status = eventHolder.getStatus();
            orderSummaryLayout.setVisibility(View.GONE);
            submissionStatusLayout.setVisibility(View.VISIBLE);
            thankYouMessageText.setText(getResources().getString(R.string.payment_request_sent_successfully));
            successImage.setImageResource(R.drawable.ic_thank_you);
            viewOrderButton.setVisibility(View.VISIBLE);
            viewOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CategoriesSummaryActivity.this, ProductHistoryDetailActivity.class);
                    intent.putExtra("SCREEN_TYPE", "products");
                    intent.putExtra("ORDER_ID", status.getDisplayId());
                    intent.putExtra("PRODUCT_ID", status.getId());
                    intent.putExtra("PAYMENT_BOOLEAN", true);
                    intent.putExtra("order_type", requestType);
                    startActivity(intent);
                    // Closes the summary, so going back does not return to an order that was
                    // already submitted.
                    finish();
                }
            });


        } else if (eventHolder.getResponseCode() == 401) {
            showUnauthorized();

        } else if (eventHolder.getResponseCode() == 504) {
            orderSummaryLayout.setVisibility(View.GONE);
            submissionStatusLayout.setVisibility(View.VISIBLE);
            thankYouMessageText.setText(getResources().getString(R.string.payment_request_saved_offline));
            successImage.setImageResource(R.drawable.ic_saved_offline);

        } else if (eventHolder.getResponseCode() == 404 || eventHolder.getResponseCode() == 0) {
            return;
        } else {
            orderSummaryLayout.setVisibility(View.GONE);
            submissionStatusLayout.setVisibility(View.VISIBLE);
            successImage.setImageResource(R.drawable.ic_went_wrong);
            thankYouMessageText.setText(getResources().getString(R.string.oops_something_went_wrong));
            Toast.makeText(this, getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returns true for any item, so every menu selection counts as handled here.
        return true;
    }


    /**
     * Hands the current state back for the next visit. The shown address becomes the previous
     * query, the coordinate or saved string becomes the current query, and the entered field
     * values go into fieldsCache. fetchBillingAddress and loadCustomFields read these again later.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CategoriesListPaymentActivity.syncProductCounts(selectedCategories, requestQuantity, paymentQuantity, paymentPrice, categoryId);
        CategoriesListPaymentActivity.setPreviousQuery(billingAddressText.getText().toString().trim());
        CategoriesListPaymentActivity.setCurrentQuery(billingAddress);
        if (fieldsCache != null && customFieldsAdapter != null) {
            fieldsCache.setFieldValues(customFieldsAdapter.getFieldValues());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here, and unregistering in onStop, limits delivery of the three @Subscribe
        // handlers to the visible window. Events posted outside it are not delivered to this
        // activity.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any progress dialog left over from before the activity was paused.
        ProgressUtil.dismissProgress();
        AppUtils.trackEvent(this, "ProductSummaryCommentReview", null, null);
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
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btnRequest) {
            if (requestQuantity > 0) {
                postRequestOrderJob();
            }

        } else if (viewId == R.id.btnBuyNow) {
            if (requestQuantity > 0) {
                if (AppUtils.isNetworkConnected()) {
                    placeBuyNowOrder();
                } else {
                    showNoInternetDialog();
                }
            }
        }
    }

    /**
     * With isDelete, the removal is left to ChildDeleteDialog. Otherwise the product count is set
     * directly. Totals are not recalculated here; only the list is rebound.
     */
    public void updateProductCount(int groupPosition, int childPosition, int quantity, boolean isDelete) {

        Product product;
        if (isDelete) {
            showChildDialog(this, null, (ArrayList<Product>) selectedCategories.get(groupPosition).getProducts(), childPosition, groupPosition);
        } else {
            product = selectedCategories.get(groupPosition).getProducts().get(childPosition);
            product.setProduct_count(quantity);
        }

        orderSummaryAdapter.notifyDataSetChanged();
    }

    /**
     * Reuses the query saved by onBackPressed when it is non-empty. Otherwise it needs location
     * permission and then enabled location services. A permission request returns early and comes
     * back through onRequestPermissionsResult. The settings request uses code 1211 and comes back
     * through onActivityResult.
     */
    private void fetchBillingAddress() {
        if (CategoriesListPaymentActivity.getCurrentQuery() != null && !CategoriesListPaymentActivity.getCurrentQuery().isEmpty()) {
            billingAddress = CategoriesListPaymentActivity.getCurrentQuery();
            billingAddressText.setText(CategoriesListPaymentActivity.getPreviousQuery());

        } else {
            if (!checkLocationPermissions()) {
                return;
            }

            if (!LocationUtils.isLocationEnabled()) {
                LocationUtils.requestLocationSettings(this, 1211);

            } else {
                requestLocation();

            }


        }

    }

    /**
     * With a fix, stores "lat,lng" as billingAddress and as the current query, for example
     * "12.5,77.25". It then queues GetAddressWorker with the coordinates; the readable address
     * arrives later through onGetAddressEvent. Without a fix and without a last known location, it
     * clears the address and shows a toast.
     */
    public void requestLocation() {
        new LocationUtils(this);
        LocationUtils.requestLocation(new LocationUtils.LocationCallback() {
            @Override
            public void onLocation(Location location) {

                Data.Builder data = new Data.Builder();

                if (location != null) {
                    data.putDouble("latitude", location.getLatitude());
                    data.putDouble("longitude", location.getLongitude());
                    billingAddress = location.getLatitude() + "," + location.getLongitude();
                    CategoriesListPaymentActivity.setCurrentQuery(billingAddress);
                    workManager.enqueue(WorkRequestFactory.buildWorkRequest(GetAddressWorker.class, data.build(), true));
                } else if (LocationUtils.getLastKnownLocation() != null) {
                    // Fall back to the last known location
                    Location lastLocation = LocationUtils.getLastKnownLocation();

                    data.putDouble("latitude", lastLocation.getLatitude());
                    data.putDouble("longitude", lastLocation.getLongitude());
                    billingAddress = lastLocation.getLatitude() + "," + lastLocation.getLongitude();
                    CategoriesListPaymentActivity.setCurrentQuery(billingAddress);
                    workManager.enqueue(WorkRequestFactory.buildWorkRequest(GetAddressWorker.class, data.build(), true));
                } else {
                    billingAddress = "";
                    billingAddressText.setText("");
                    Toast.makeText(CategoriesSummaryActivity.this, "Unable to fetch location", Toast.LENGTH_SHORT).show();

                }
            }
        }, this);

    }

    @Override
    public void onDone() {
        // Callback2 hook that starts a new location request.
        requestLocation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1211:
                // Only a confirmed settings change retries the location request. A declined one
                // leaves the address empty.
                if (resultCode == Activity.RESULT_OK) {

                    requestLocation();

                }
                break;
        }
    }

    /**
     * Only the shown text changes. billingAddress keeps its coordinates or saved query.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetAddressEvent(AddressEvent addressEvent) {
        if (addressEvent.getAddress() != null) {
            billingAddressText.setText(addressEvent.getAddress());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        if (requestCode == locationRequestCode) {

            // Both permissions start as granted, so one that was left out of the request because
            // it was already held still counts. For example, if only fine location was requested
            // and granted, coarse keeps its default and the address fetch proceeds.
            Map<String, Integer> perms = new HashMap<>();

            perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);

            // An empty result array, as when the request is interrupted, leaves everything as it
            // is.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    fetchBillingAddress();
                }
            }
        }
    }

    /**
     * Requests only the missing permissions. It returns false when a request was made, so the
     * caller stops and waits for onRequestPermissionsResult; it returns true only when both are
     * already held.
     */
    public boolean checkLocationPermissions() {
        int fineLocation = androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocation = androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        List<String> listPermissionneeded = new ArrayList<>();

        if (fineLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionneeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }


        if (coarseLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionneeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (!listPermissionneeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionneeded.toArray(new String[listPermissionneeded.size()]), locationRequestCode);
            return false;
        }
        return true;
    }
}
