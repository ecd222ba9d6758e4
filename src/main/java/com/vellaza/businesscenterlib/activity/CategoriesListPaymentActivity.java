/*
 * Shows a product catalog as expandable categories, lets the user pick quantities, and keeps a
 * footer summary of requested items, priced items and the running total before opening a summary
 * screen for either a request or a payment. loadCategories fetches the catalog asynchronously, and
 * its callback posts a sticky CategoryHolder on EventBus. onCategoryProductListEvent, registered
 * only between onStart and onStop, receives that holder on the main thread and builds the adapter,
 * the charge settings and any deep-link expansion. Counters, footer views, the master category
 * list and the adapter are static, so static methods such as syncProductCounts and refreshSummary
 * can update them without an instance; initViews must bind those views before any of these methods
 * run. Searching rebuilds the expandable manager and the adapter over a filtered copy of the
 * categories.
 */
package com.vellaza.businesscenterlib.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.ui.ProgressUtil;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.baselib.util.PrefsManager;
import com.vellaza.baselib.model.category_list_model.CategoryListModel;
import com.vellaza.baselib.model.category_list_model.Product;
import com.vellaza.baselib.model.category_list_model.ProductCategory;
import com.vellaza.businesscenterlib.R;
import com.vellaza.businesscenterlib.adapter.CategoryListAdapter;
import com.vellaza.businesscenterlib.event.CategoryHolder;
import com.vellaza.businesscenterlib.fragment.ProductDetailDialog;
import com.vellaza.businesscenterlib.fragment.StayLeaveDialogFragment;
import com.vellaza.businesscenterlib.utils.BusinessCenterHolder;
import com.vellaza.businesscenterlib.utils.ProductCategoryHolder;
import com.vellaza.language.utils.LanguageAppUtils;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also acts as the click listener for the footer buttons and the info button, and as the query
 * listener for the toolbar search view.
 */
public class CategoriesListPaymentActivity extends BaseActivity implements View.OnClickListener,
        SearchView.OnQueryTextListener {

    /**
     * Vertical, non-reversed layout manager for the category list.
     */
    LinearLayoutManager mLayoutManager;
    /**
     * Wraps categoriesAdapter to provide group expand and collapse. Each search change replaces
     * it, so code must read this field fresh rather than keep an earlier reference.
     */
    RecyclerViewExpandableItemManager wrapperAdapter;

    /**
     * isNotFound selects the not-found layout in getLayoutId, isScrollLocked is written by
     * setScrollLocked, and isInfoExpanded records whether the info panel under the footer is
     * showing.
     */
    boolean isNotFound, isScrollLocked, isInfoExpanded;
    /**
     * fromDeepLink is set when the launching intent has no "id" extra. isInterlinkScreen chooses
     * how back navigation leaves the screen. isEmptyState is set when no categories came back, and
     * back then skips the collapse and stay-or-leave checks.
     */
    private boolean fromDeepLink, isInterlinkScreen, isEmptyState;

    private LinearLayout footerLayout, showInfoLayout, errorLayout;
    /**
     * Static so the static summary methods can change them; initViews binds them on every
     * creation.
     */
    private static LinearLayout requestPaymentLayout, requestLayout, paymentLayout, minimumOrderContainer;
    private RelativeLayout productLayout;
    private ImageView floatingInfoButton;
    private ApplicationButton allFormsButton;

    /**
     * Footer labels, also static for the same reason as the footer layouts; requestCountView and
     * paymentCountView show counts in parentheses.
     */
    private static ApplicationTextView requestCountView, paymentCountView, totalAmountView,
        minimumOrderView;
    /**
     * Written and read only through the static accessors at the end of the class.
     */
    private static String previousQuery, currentQuery;

    private ApplicationTextView responseMessageView;
    private ImageView responseStatusIcon;

    /**
     * Order charge settings copied from the last successful category load. They gate the footer in
     * updateSummaryViews and are forwarded to the summary screen.
     */
    private static boolean hasMinimumOrder, hasAdditionalCharge, hasNoAdditionalChargeSetting;
    private static int minimumOrderCharge, additionalCharge, noAdditionalChargeAbove;
    private static String additionalChargeName;

    /**
     * Running totals. requestQuantity counts every added item, paymentQuantity counts only items
     * with a positive price, and paymentPrice sums price times quantity for those items.
     */
    private static int requestQuantity = 0;
    private static int paymentQuantity = 0;
    private static float paymentPrice = 0f;

    /**
     * Both flags start true and this class only reads them. They decide whether the history menu
     * item shows and which footer buttons updateSummaryViews lays out.
     */
    static boolean isRequestAllowed = true, isPaymentAllowed = true;

    private RecyclerView categoriesRecycler;
    /**
     * Retrofit-style service used by loadCategories.
     */
    private ApiService apiService = ApiFactory.createApi();
    /**
     * Static so syncProductCounts can refresh the list; it stays null until a load succeeds, which
     * is why callers null-check it.
     */
    static CategoryListAdapter categoriesAdapter;
    /**
     * Recomputed in each openNextScreen call before being sent as SHOW_INFO.
     */
    private boolean showInfo = false;
    static String totalAmountLabel;
    /**
     * Master list from the last successful load. Search builds filtered copies but never replaces
     * it, and updateProductCount indexes into it.
     */
    static List<ProductCategory> productCategories = new ArrayList<>();
    /**
     * Category and product to open on arrival. Zero means none, so the expand step in
     * onCategoryProductListEvent is skipped.
     */
    int categoryId, productId;
    PrefsManager userSession;
    InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The drawer indicator is disabled so the toolbar shows the up arrow enabled below.
        super.onCreate(savedInstanceState);
        userSession = new PrefsManager(this);
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        toolbar.setTitle(getResources().getString(R.string.product_categories));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Reset the shared holder
        BusinessCenterHolder.getInstance().setFieldValues((HashMap) null);
        BusinessCenterHolder.getInstance().setBusinessCenterFields((ArrayList) null);

        // Defaults to false, so back opens BusinessActivity unless the launcher asked for
        // interlink behaviour.
        isInterlinkScreen = getIntent().getBooleanExtra("is_interlink_screen", false);

        // A launch with an explicit "id" extra is a normal in-app launch. Otherwise the ids come
        // from the URI query, for example "?id=12&product_id=40" gives categoryId 12 and productId
        // 40, and a missing or empty parameter leaves the field at 0.
        if (getIntent().hasExtra("id")) {
            categoryId = getIntent().getIntExtra("id", 0);
        } else {
            fromDeepLink = true;
            if (getIntent().getData() != null) {
                if (!TextUtils.isEmpty(getIntent().getData().getQueryParameter("id"))) {
                    categoryId = Integer.parseInt(getIntent().getData().getQueryParameter("id"));
                }
                if (!TextUtils.isEmpty(getIntent().getData().getQueryParameter("product_id"))) {
                    productId = Integer.parseInt(getIntent().getData().getQueryParameter("product_id"));
                }
            }
        }

        // Binds views and starts the category request; the result arrives later through EventBus.
        initViews();

    }

    private void initViews() {

        // Kept for keyboard handling, though hideKeyboard fetches its own instance.
        inputMethodManager = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        userSession = new PrefsManager(this);
        // Loaded here because static code cannot call getResources.
        totalAmountLabel = getResources().getString(R.string.business_center_total_amount);

        categoriesRecycler = (RecyclerView) findViewById(R.id.CategoryListPaymentRecycler);
        categoriesRecycler.setHasFixedSize(false);

        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        categoriesRecycler.setLayoutManager(mLayoutManager);
        // Created with no saved state, so expansion always starts collapsed after creation.
        wrapperAdapter = new RecyclerViewExpandableItemManager(null);

        productLayout = (RelativeLayout) findViewById(R.id.relative_layout_product);
        errorLayout = (LinearLayout) findViewById(R.id.llErrorLayout);
        responseMessageView = (ApplicationTextView) findViewById(R.id.txtResponseMessage);
        responseStatusIcon = (ImageView) findViewById(R.id.icResponseStatus);

        allFormsButton = (ApplicationButton) findViewById(R.id.btnAllForms);
        StateListDrawable drawable = DrawableUtils.buttonDrawable(getResources()
                .getColor(R.color.primary_color_one));
        allFormsButton.setBackground(drawable);
        footerLayout = (LinearLayout) findViewById(R.id.llFooterButton);
        requestPaymentLayout = (LinearLayout) findViewById(R.id.llRequestPayment);
        minimumOrderContainer = (LinearLayout) findViewById(R.id.llMinimumOrderContainer);
        minimumOrderView = (ApplicationTextView) findViewById(R.id.tvMinimumOrder);
        requestLayout = (LinearLayout) findViewById(R.id.llRequest);
        StateListDrawable requestDrawable = DrawableUtils.buttonDrawableWithStroke(getResources()
                .getColor(R.color.background_tertiary), getResources()
                .getColor(R.color.header_border_background));
        requestLayout.setBackground(requestDrawable);
        StateListDrawable payNowDrawable = DrawableUtils.pressedDrawable(getResources()
                .getColor(R.color.primary_color_one));
        paymentLayout = (LinearLayout) findViewById(R.id.llPayment);
        paymentLayout.setBackground(payNowDrawable);
        showInfoLayout = (LinearLayout) findViewById(R.id.llShowInfo);
        floatingInfoButton = (ImageView) findViewById(R.id.btnFloatingInfo);

        requestCountView = (ApplicationTextView) findViewById(R.id.txtRequestCount);
        paymentCountView = (ApplicationTextView) findViewById(R.id.txtPaymentCount);
        totalAmountView = (ApplicationTextView) findViewById(R.id.txtTotalAmount);

        floatingInfoButton.setOnClickListener(this);

        // The saved language's locale is passed to the categories request.
        locale = LanguageAppUtils.getSavedLanguage().getLocale();

        // The static totals outlive any single activity instance, so each new screen resets them
        // to zero before loading.
        requestQuantity = 0;
        paymentQuantity = 0;
        paymentPrice = 0f;

        loadCategories(locale);

        // Any vertical scroll collapses the info panel; a dy of 0, from horizontal or layout-only
        // passes, leaves it as it is.
        categoriesRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy != 0) {
                    isInfoExpanded = false;
                    footerLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    showInfoLayout.setVisibility(View.GONE);
                }
            }
        });

        // Footer buttons are wired last. Until the load succeeds the footer stays hidden, because
        // refreshSummary has not shown it.
        requestLayout.setOnClickListener(this);
        paymentLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The info button toggles the panel. Request always opens the summary. Payment opens it
        // only when something is priced: with paymentPrice 0 the panel is shown instead, and no
        // screen opens.
        int id = v.getId();
        if (id == R.id.btnFloatingInfo) {
            if (isInfoExpanded) {
                isInfoExpanded = false;
                footerLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                showInfoLayout.setVisibility(View.GONE);
            } else {
                isInfoExpanded = true;
                footerLayout.setBackgroundColor(getResources().getColor(R.color.primary_color_three));
                showInfoLayout.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.llRequest) {
            openNextScreen(this, CategoriesSummaryActivity.class,
                    "request");
        } else if (id == R.id.llPayment) {
            if (paymentPrice > 0.0f) {
                isInfoExpanded = false;
                footerLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                showInfoLayout.setVisibility(View.GONE);
                openNextScreen(this, CategoriesSummaryActivity.class,
                        "payment");
            } else {
                isInfoExpanded = true;
                footerLayout.setBackgroundColor(getResources().getColor(R.color.primary_color_three));
                showInfoLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The full category list, with the user's counts, goes through the ProductCategoryHolder
     * singleton rather than the bundle. The totals and charge settings go in a nested "BUNDLE"
     * extra.
     */
    private void openNextScreen(Context context, Class<?> cls, String requestType) {

        ProductCategoryHolder.getInstance().setProductCategories(productCategories);
        // True when some requested items have no price, for example 3 requested and 2 priced.
        showInfo = requestQuantity != paymentQuantity;

        Intent intent = new Intent(context, cls);
        Bundle bundle = new Bundle();
        bundle.putInt("request_quantity", requestQuantity);
        bundle.putInt("payment_quantity", paymentQuantity);
        bundle.putFloat("payment_price", paymentPrice);
        bundle.putBoolean("SHOW_INFO", showInfo);
        bundle.putString("REQUEST_TYPE_STRING", requestType);
        bundle.putBoolean("has_minimum_order_charge", hasMinimumOrder);
        bundle.putInt("minimum_order_charge", minimumOrderCharge);
        bundle.putBoolean("has_additional_charge", hasAdditionalCharge);
        bundle.putInt("additional_charge", additionalCharge);
        bundle.putBoolean("has_no_additional_charge_setting", hasNoAdditionalChargeSetting);
        bundle.putInt("no_additional_charge_above", noAdditionalChargeAbove);
        bundle.putString("additional_charge_name", additionalChargeName);
        intent.putExtra("BUNDLE", bundle);
        // Logs the marshalled size of the extras bundle.
        Log.i("Bunde_size", "" + getBundleSize(bundle));
        startActivity(intent);
    }

    /**
     * Writes the bundle into a pooled Parcel and marshals it to bytes. The bytes are taken before
     * recycle returns the Parcel to the pool, and their length is the result.
     */
    public int getBundleSize(Bundle data) {
        Parcel parcel = Parcel.obtain();
        parcel.writeValue(data);
        final byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes.length;
    }

    @Override
    protected void onResume() {
        super.onResume();
        selectDrawerItem(10L);
        // Logs a screen event under "ProductCategories" each time the screen resumes.
        AppUtils.trackEvent(this, "ProductCategories", null, null);
    }

    private void loadCategories(String locale) {
        // Drops any CategoryHolder still held as sticky, so an older result cannot be delivered in
        // place of this request's.
        EventBus.getDefault().removeStickyEvent(CategoryHolder.class);
        ProgressUtil.showProgressDialog(this);

        // Header built from the stored auth key and mobile number in the form "Token
        // token=<key>,mobile_number=<number>".
        String authHeader = "Token token=" + userSession.getAuthKey() + ",mobile_number=" +
                userSession.getMobileNumber();

        // Results are posted as sticky events rather than handled here. A response that arrives
        // while the activity is stopped, and so unregistered, is delivered when onStart registers
        // again.
        apiService.getProductCategories(authHeader, locale).enqueue(new Callback<CategoryListModel>() {
            @Override
            public void onResponse(Call<CategoryListModel> call, Response<CategoryListModel> response) {
                ProgressUtil.dismissProgress();
                if (response.isSuccessful()) {
                    EventBus.getDefault().postSticky(new CategoryHolder(response.body(),
                            response.code()));
                } else {
                    // A non-success response keeps its HTTP code but carries a null body, so the
                    // handler falls through to the code-specific branches.
                    EventBus.getDefault().postSticky(new CategoryHolder(null,
                            response.code()));
                }
            }

            @Override
            public void onFailure(Call<CategoryListModel> call, Throwable t) {
                ProgressUtil.dismissProgress();
                // Network failure is reported as code 0, which the handler maps to the no-internet
                // toast.
                EventBus.getDefault().postSticky(new CategoryHolder(null,
                        0));
            }
        });
    }

    /**
     * The sticky flag makes EventBus deliver the last posted holder on registration as well as on
     * posting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCategoryProductListEvent(CategoryHolder categoryHolder) {
        // Removed at once so the same result is not handled again the next time onStart registers.
        EventBus.getDefault().removeStickyEvent(categoryHolder);
        if (categoryHolder.getResponseCode() == 200 ||
                categoryHolder.getResponseCode() == 201) {
            // Success needs a non-null body with at least one category; an empty catalog takes the
            // empty-state branch even with a 200.
            if (categoryHolder.getCategory() != null &&
                    categoryHolder.getCategory().getProductCategories().size() > 0) {
                updateOwnerLayout(true);
                isEmptyState = false;

                CategoryListModel categoryListModel = categoryHolder.getCategory();

                // Charge settings are stored in static fields so the static footer methods and
                // openNextScreen can read them.
                hasMinimumOrder = categoryListModel.hasMinimumOrderCharge();
                minimumOrderCharge = categoryListModel.getMinimumOrderCharge();
                hasAdditionalCharge = categoryListModel.hasAdditionalCharge();
                additionalCharge = categoryListModel.getAdditionalCharge();
                hasNoAdditionalChargeSetting = categoryListModel.hasNoAdditionalChargeSetting();
                noAdditionalChargeAbove = categoryListModel.getNoAdditionalChargeAbove();
                additionalChargeName = categoryListModel.getAdditionalChargeName();

                productCategories = categoryListModel.getProductCategories();
                categoriesAdapter = new CategoryListAdapter(this, (ArrayList<ProductCategory>) productCategories);
                // The expandable manager wraps the adapter before it is set; attachRecyclerView
                // follows so group expansion works on this list.
                categoriesRecycler.setAdapter(wrapperAdapter.createWrappedAdapter(categoriesAdapter));
                categoriesAdapter.notifyDataSetChanged();
                ((SimpleItemAnimator) categoriesRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
                wrapperAdapter.attachRecyclerView(categoriesRecycler);

                // Looks the requested category up by id, then expands and scrolls to its group
                // index. For example, id 12 at index 3 gives expandGroup(3) and a scroll to
                // position 3.
                if (categoryId > 0) {
                    for (int i = 0; i < productCategories.size(); i++) {
                        if (productCategories.get(i).getId() == categoryId) {
                            wrapperAdapter.expandGroup(i);
                            scrollToCategory(i);

                            //Use to open deeplink
                            if (fromDeepLink) {
                                // For a deep link, the product with matching productId in that
                                // category opens in the detail dialog, with positions and variant
                                // indexes 0, not focusable and not a summary.
                                ProductCategory parentCategory = productCategories.get(i);
                                List<Product> productList = parentCategory.getProducts();
                                for (int j = 0; j < productList.size(); j++) {
                                    if (productList.get(j).getId() == productId) {
                                        showProductDetail(parentCategory, productList.get(j), 0,
                                                0, 0, 0, false, false);
                                    }
                                }
                            }
                        }
                    }
                }

            } else {
                // With no categories, owners only get updateOwnerLayout(false); other users also
                // see the empty-state message and a Back button wired to the back logic.
                updateOwnerLayout(false);
                isEmptyState = true;
                productLayout.setVisibility(View.GONE);
                if (!userSession.isOwner()) {
                    errorLayout.setVisibility(View.VISIBLE);
                    responseStatusIcon.setImageResource(R.drawable.ic_empty_state);
                    responseMessageView.setText(getResources().getString(R.string.nts_header_products));
                    allFormsButton.setText(getResources().getString(R.string.back));
                    allFormsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    });
                }
            }
        } else if (categoryHolder.getResponseCode() == 401) {
            // 401 goes to the shared unauthorized handling.
            showUnauthorized();
        } else if (categoryHolder.getResponseCode() == 404) {
            // Setting isNotFound first makes getLayoutId return the not-found layout, which
            // setContentView then uses to replace the screen.
            isNotFound = true;
            setContentView(getLayoutId());
            setupBackButton();
        } else if (categoryHolder.getResponseCode() == 0) {
            // Code 0 comes only from onFailure in loadCategories.
            Toast.makeText(this, getResources().getString(R.string.no_internet),
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getResources().getString(R.string.api_request_failed),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void scrollToCategory(int position) {
        // Takes an adapter position; right after a fresh load nothing above it is expanded, so it
        // matches the group index.
        categoriesRecycler.scrollToPosition(position);
    }

    /**
     * Replaces the totals with the given values, then brings the master list's counts in line with
     * categoryList. The category whose id equals selectedCategoryIndex (matched against ids, not
     * positions) has every product count and count map cleared. Every other category copies counts
     * from the category with the same id in categoryList, pairing products by list index. Both
     * lists therefore need the same product order, and the incoming category must not have more
     * products than the stored one. For example, with ids 5 and 7 and a selectedCategoryIndex of
     * 5, category 5 is cleared and 7 is copied.
     */
    public static void syncProductCounts(List<ProductCategory> categoryList, int requestCount,
                                         int paymentCount, float totalAmount,
                                         int selectedCategoryIndex) {

        requestQuantity = requestCount;
        paymentQuantity = paymentCount;
        paymentPrice = totalAmount;

        for (ProductCategory existingCategory : productCategories) {
            if (selectedCategoryIndex == existingCategory.getId()) {
                for (int i = 0; i < existingCategory.getProducts().size(); i++) {
                    Product existingProduct = existingCategory.getProducts().get(i);
                    existingProduct.setProduct_count(0);
                    existingProduct.setProductCountMap(null);
                }
            } else {
                for (ProductCategory category : categoryList) {
                    if (existingCategory.getId().equals(category.getId())) {
                        for (int i = 0; i < category.getProducts().size(); i++) {
                            Product product = category.getProducts().get(i);
                            Product existingProduct = existingCategory.getProducts().get(i);

                            existingProduct.setProduct_count(product.getProduct_count());
                            existingProduct.setProductCountMap(product.getProductCountMap());
                        }
                    }
                }
            }
        }

        // The adapter exists only after a successful load.
        if (categoriesAdapter != null)
            categoriesAdapter.notifyDataSetChanged();

        refreshSummary();
    }

    @Override
    public void onBackPressed() {
        // Hardware back and the toolbar up arrow share handleBackNavigation.
        handleBackNavigation();
    }

    /**
     * Order matters: an expanded group is collapsed first; then, with items requested, a
     * stay-or-leave dialog asks before leaving; otherwise the screen navigates away.
     */
    public void handleBackNavigation() {
        if (!isEmptyState) {
            if (wrapperAdapter != null && categoriesAdapter != null
                    && wrapperAdapter.getExpandedGroupsCount() > 0) {
                wrapperAdapter.collapseAll();
            } else {
                if (requestQuantity > 0) {
                    new StayLeaveDialogFragment().show(getSupportFragmentManager(),
                            "Popup Fragment");
                } else {
                    navigateToBusiness();
                }
            }
        } else {
            navigateToBusiness();
        }
    }

    /**
     * A normal launch replaces this screen with BusinessActivity, marked is_from_list, and
     * finishes. An interlink launch calls the superclass's back handling directly, which avoids
     * looping back into this class's onBackPressed.
     */
    public void navigateToBusiness() {
        if (!isInterlinkScreen) {
            Intent intent = new Intent(this, BusinessActivity.class);
            intent.putExtra("is_from_list", true);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Packs the category, product, list positions and chosen size and color indexes into the
     * dialog's arguments, then shows it with the tag "Popup Fragment".
     */
    public void showProductDetail(ProductCategory category, Product product, int groupPosition,
                                  int childPosition, int selectedSizeIndex, int selectedColorIndex,
                                  boolean variantFocusable, boolean isSummary) {
        ProductDetailDialog productDetailDialog = new ProductDetailDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("PRODUCT_CATEGORY", category);
        bundle.putInt("GROUP_POSITION", groupPosition);
        bundle.putInt("CHILD_POSITION", childPosition);
        bundle.putParcelable("PRODUCT", product);
        bundle.putBoolean("ISFOCUSABLE", variantFocusable);
        bundle.putBoolean("isSummary", isSummary);
        bundle.putInt("SELECTED_SIZE_INDEX", selectedSizeIndex);
        bundle.putInt("SELECTED_COLOR_INDEX", selectedColorIndex);
        productDetailDialog.setArguments(bundle);
        productDetailDialog.show(getSupportFragmentManager(), "Popup Fragment");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_business_center, menu);
        MenuItem searchView = menu.findItem(R.id.business_category_search);
        final MenuItem historyMenuItem = menu.findItem(R.id.business_category_history);

        // The history item gets a custom text view as its action view. A tap on an action view
        // does not reach onOptionsItemSelected, so the view opens history itself with the same
        // intent.
        if (isRequestAllowed || isPaymentAllowed) {
            historyMenuItem.setVisible(true);
            ApplicationTextView button = new ApplicationTextView(this);
            button.setText(getResources().getString(R.string.previous_orders));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margin is in pixels.
            params.rightMargin = 5;
            button.setTextSize(12.0f);
            button.setLayoutParams(params);
            button.setBackground(getResources().getDrawable(R.drawable.toolbar_history_background));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CategoriesListPaymentActivity.this, CategoriesOrderHistoryActivity.class);
                    intent.putExtra("SCREEN_TYPE", "products");
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });
            historyMenuItem.setActionView(button);
        } else {
            historyMenuItem.setVisible(false);
        }

        final SearchView searchViewAndroid = (SearchView) menu.findItem(R.id.business_category_search)
                .getActionView();

        try {

            // Reaches the search text field by walking the SearchView's child views by index. If
            // the layout differs, a cast or index fails, the catch logs it, and the field keeps
            // its default styling.
            LinearLayout llWidget = (LinearLayout) ((LinearLayout) ((LinearLayout) searchViewAndroid.getChildAt(0))
                    .getChildAt(2)).getChildAt(1);

            SearchView.SearchAutoComplete autoComplete = (SearchView.SearchAutoComplete) llWidget.getChildAt(0);
            autoComplete.setHintTextColor(getResources().getColor(R.color.background_secondary));
            autoComplete.setTextColor(getResources().getColor(R.color.background_tertiary));
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
            autoComplete.setTypeface(typeface);
            // Plain text input with suggestions turned off.
            autoComplete.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        searchViewAndroid.setQueryHint(getResources().getString(R.string.product_search));
        searchViewAndroid.setOnQueryTextListener(this);

        // The close button hides the keyboard, then clears the query without submitting. setQuery
        // fires onQueryTextChange with an empty string, which restores the full list and collapses
        // it. Finally it drops focus and iconifies the view.
        ImageView closeButton = (ImageView) searchViewAndroid.findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hideKeyboard();
                searchViewAndroid.setQuery("", false);
                searchViewAndroid.clearFocus();
                searchViewAndroid.setIconified(true);
            }
        });

        return true;
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        // Uses the window token of whichever view has focus.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Returns true for every item, consuming selections including ones not handled here.
        if (menuItem.getItemId() == R.id.business_category_history) {
            Intent intent = new Intent(this, CategoriesOrderHistoryActivity.class);
            intent.putExtra("SCREEN_TYPE", "products");
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else if (menuItem.getItemId() == android.R.id.home) {
            handleBackNavigation();
        }
        return true;
    }

    /**
     * Gives the current total plus one price, for example 150 plus 40 gives 190. A null price
     * gives 0, not the current total.
     */
    public Float calculateTotalWith(Float paymentA) {
        if (paymentA != null)
            return paymentPrice + paymentA;
        return 0f;
    }

    /**
     * Every added item counts as requested; only items with a positive price add to the priced
     * count and the total. For example, price 25 with quantity 2 adds 2, 2 and 50, while price 0
     * adds only 2 to requestQuantity. The totals are not clamped, so callers must remove only what
     * they added.
     */
    public void addItem(Float paymentA, int quantity) {
        requestQuantity = requestQuantity + quantity;
        if (paymentA != null && paymentA > 0.0f) {
            paymentPrice += paymentA * quantity;
            paymentQuantity += quantity;
        }

        if (categoriesAdapter != null)
            categoriesAdapter.notifyDataSetChanged();

        refreshSummary();
    }

    /**
     * Mirrors addItem: the same price and quantity must be passed to undo an earlier add.
     */
    public void removeItem(Float paymentA, int quantity) {
        requestQuantity = requestQuantity - quantity;
        if (paymentA != null && paymentA > 0.0f) {
            paymentPrice -= paymentA * quantity;
            paymentQuantity -= quantity;
        }

        if (categoriesAdapter != null)
            categoriesAdapter.notifyDataSetChanged();

        refreshSummary();
    }

    /**
     * With nothing requested, the footer and the minimum-order notice are both hidden.
     */
    public static void refreshSummary() {
        if (requestQuantity > 0) {
            updateSummaryViews();
        } else {
            requestPaymentLayout.setVisibility(View.GONE);
            minimumOrderContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the footer, applies minimum-order gating, then lays out buttons by the allowed flags.
     * With a minimum of 100, a total of 80 dims the footer to half alpha, disables both buttons
     * and shows the notice, while 120 enables them and hides it. Without a minimum charge the
     * enabled state is left as it was.
     */
    public static void updateSummaryViews() {
        requestPaymentLayout.setVisibility(View.VISIBLE);

        if (hasMinimumOrder && minimumOrderCharge > 0) {
            minimumOrderView.setText(AppUtils.formatCurrency("" + minimumOrderCharge));

            if (paymentPrice >= minimumOrderCharge) {
                requestPaymentLayout.setAlpha(1f);
                requestLayout.setEnabled(true);
                paymentLayout.setEnabled(true);
                minimumOrderContainer.setVisibility(View.GONE);
            } else {
                requestPaymentLayout.setAlpha(0.5f);
                requestLayout.setEnabled(false);
                paymentLayout.setEnabled(false);
                minimumOrderContainer.setVisibility(View.VISIBLE);
            }
        }

        // With both flags set, the request button takes full width until something is priced;
        // after that its width is set to 0.
        if (isRequestAllowed && isPaymentAllowed) {
            if (paymentPrice > 0.0f) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                        requestLayout.getLayoutParams();
                layoutParams.width = 0;
                requestLayout.setLayoutParams(layoutParams);
            } else {
                expandLayout(requestLayout);
            }
            updateCountLabels();
        } else if (isRequestAllowed) {
            expandLayout(requestLayout);
            updateCountLabels();
        } else if (isPaymentAllowed && paymentPrice > 0f) {
            requestLayout.setVisibility(View.GONE);
            expandLayout(paymentLayout);
            updateCountLabels();
        } else {
            requestPaymentLayout.setVisibility(View.GONE);
            minimumOrderContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Needs a LinearLayout parent, since the params are cast to LinearLayout.LayoutParams.
     */
    public static void expandLayout(LinearLayout layout) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layout.setLayoutParams(layoutParams);
    }

    public static void updateCountLabels() {
        // Counts show as " (n)".
        requestCountView.setText(" (" + requestQuantity + ")");
        paymentCountView.setText(" (" + paymentQuantity + ")");
        // The total is written only when positive, so a total that drops to 0 leaves the last
        // amount in the view.
        if (paymentPrice > 0f) {
            totalAmountView.setText(AppUtils.formatCurrency("" + paymentPrice));
        }
    }

    /**
     * Asks the current expandable manager, which is replaced after every search change.
     */
    public boolean isCategoryExpanded(int position) {
        return wrapperAdapter.isGroupExpanded(position);
    }

    public void refreshAdapter() {
        if (categoriesAdapter != null) {
            categoriesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here delivers any sticky CategoryHolder posted while the activity was
        // stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onPause() {
        // Closes any loading dialog before the activity leaves the foreground.
        ProgressUtil.dismissProgress();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Unregistered to balance onStart; results posted meanwhile stay sticky until the next
        // registration.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected int getLayoutId() {
        // Also read again by the 404 branch after isNotFound is set.
        return isNotFound ? R.layout.activity_not_found : R.layout.activity_categories_list_payment;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Only an empty submission does anything, collapsing all groups; the return value consumes
        // the submit either way.
        if (s.equals("") || s == null) {
            wrapperAdapter.collapseAll();
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // A non-empty query matches product names case-insensitively by substring. For example,
        // "Tea" becomes "tea", and a category holding "Green Tea" and "Coffee" is copied with only
        // "Green Tea". Categories with no match are left out. The copies share product objects
        // with the master list.
        if (!s.equals("") && s != null) {
            final String query = s.toLowerCase();
            final List<ProductCategory> filtered = new ArrayList<>();
            for (ProductCategory category : productCategories) {
                final List<Product> products = category.getProducts();
                final List<Product> filteredProducts = new ArrayList<>();
                for (final Product product : products) {
                    final String text = product.getName().toLowerCase();
                    if (text.contains(query)) {
                        filteredProducts.add(product);
                    }
                }
                if (filteredProducts.size() > 0) {
                    filtered.add(new ProductCategory(category.getId(), category.getName(),
                            category.getImageUrl(), category.getNumberOfProducts(), filteredProducts,
                            category.getHasPrice()));
                }
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The old manager is released before a new one wraps a fresh adapter over the
                    // filtered list; every filtered group is then expanded so matches are visible.
                    wrapperAdapter.release();
                    wrapperAdapter = new RecyclerViewExpandableItemManager(null);
                    categoriesAdapter = new CategoryListAdapter(CategoriesListPaymentActivity.this,
                            (ArrayList<ProductCategory>) filtered);
                    categoriesRecycler.setAdapter(wrapperAdapter.createWrappedAdapter(categoriesAdapter));
                    categoriesAdapter.notifyDataSetChanged();
                    ((SimpleItemAnimator) categoriesRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
                    wrapperAdapter.attachRecyclerView(categoriesRecycler);
                    wrapperAdapter.expandAll();
                }
            });
        } else {
            // An empty query rebuilds over the full master list and collapses every group.
            wrapperAdapter.release();
            wrapperAdapter = new RecyclerViewExpandableItemManager(null);
            categoriesAdapter = new CategoryListAdapter(this, (ArrayList<ProductCategory>) productCategories);
            categoriesRecycler.setAdapter(wrapperAdapter.createWrappedAdapter(categoriesAdapter));
            categoriesAdapter.notifyDataSetChanged();
            ((SimpleItemAnimator) categoriesRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
            wrapperAdapter.attachRecyclerView(categoriesRecycler);
            wrapperAdapter.collapseAll();

        }
        return true;
    }

    /**
     * Stores the flag, and on locking also stops any scroll in progress.
     */
    public void setScrollLocked(boolean scrollLocked) {
        isScrollLocked = scrollLocked;
        if (isScrollLocked) {
            categoriesRecycler.stopScroll();
        }
    }

    /**
     * Indexes into the master list, not a filtered one. A product with per-variant counts has its
     * plain count set to 0; otherwise the count is set to quantity.
     */
    public void updateProductCount(int groupPosition, int childPosition, int quantity,
                                   boolean hasProductCountMap) {
        if (hasProductCountMap) {
            productCategories.get(groupPosition).getProducts().get(childPosition).setProduct_count(0);
        } else {
            productCategories.get(groupPosition).getProducts().get(childPosition).setProduct_count(quantity);
        }

        if (categoriesAdapter != null)
            categoriesAdapter.notifyDataSetChanged();
    }

    /**
     * Passes the variant count to the adapter, then redraws; the adapter must already exist.
     */
    public void updateAdapterItem(String productKey, int groupPosition, int childPosition, int count) {
        categoriesAdapter.setVariantIndex(productKey, groupPosition, childPosition, count);
        categoriesAdapter.notifyDataSetChanged();
    }

    /**
     * Static holders for the previous and current search text, kept across instances.
     */
    public static void setPreviousQuery(String query) {
        previousQuery = query;
    }

    public static void setCurrentQuery(String query) {
        currentQuery = query;
    }

    public static String getPreviousQuery() {
        return previousQuery;
    }

    public static String getCurrentQuery() {
        return currentQuery;
    }
}
