/*
 * Shows the detail of one past order, either a product order or a payment-link order, depending on
 * the SCREEN_TYPE intent extra. onCreate reads the extras and sets up the toolbar, and initViews
 * binds the views and sets up the three lists. Each onResume fetches the order again through
 * Retrofit, and bindOrder fills the views from the returned Order. The comment box posts a new
 * comment and replaces the shown comments with the list the server returns. The fields screenType,
 * productId, paymentLinkId and orderType are read from the intent once and then steer every later
 * branch.
 */
package com.vellaza.businesscenterlib.activity;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.adapter.CommentAdapter;
import com.vellaza.baselib.model.Comment;
import com.vellaza.baselib.model.CommentResponse;
import com.vellaza.baselib.model.Comments;
import com.vellaza.baselib.model.PostComment;
import com.vellaza.baselib.model.product_history_detail_model.Order;
import com.vellaza.baselib.model.product_history_detail_model.ProductHistoryDetailModel;
import com.vellaza.baselib.ui.ProgressUtil;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.baselib.util.FileTypes;
import com.vellaza.baselib.util.PrefsManager;
import com.vellaza.businesscenterlib.R;
import com.vellaza.businesscenterlib.adapter.CustomFieldsHistoryAdapter;
import com.vellaza.businesscenterlib.adapter.ProductItemAdapter;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductHistoryDetailActivity extends BaseActivity {

    /**
     * Value of the SOURCE extra; only onBackPressed reads it, to choose between a plain back and
     * relaunching a list screen.
     */
    private String source;

    /* ProductHistoryView */
    RelativeLayout productHistoryListLayout;
    LinearLayout itemCountLayout, payementStatusLayout;
    LinearLayout productCategoryDetailLayout;
    /**
     * Read for both screen types and defaults to 0 when the extra is absent; it is sent to both
     * detail requests and used as the resource id of posted comments.
     */
    int productId;
    /**
     * Set only when screenType is "payment_link"; otherwise it stays 0.
     */
    int paymentLinkId;
    ProductItemAdapter productItemAdapter;
    LinearLayoutManager layoutManager;
    ApplicationTextView additionalChargeNameText, itemCountText, orderIdText, orderIdLabel, dateText, orderStatusText, detailAmountText, payementStatusText;
    ApplicationTextView totalAmountText, additionalChargeValueText;

    LinearLayout amountLayout, additionalChargeLayout;
    RecyclerView productCategoryRecycler;
    ImageView statusImage;
    /**
     * screenType must be "products" or "payment_link" for loading, binding and back navigation to
     * act; orderType "request" switches the labels in bindOrder.
     */
    String screenType, orderId, orderType;

    // Comment View
    private CommentAdapter commentAdapter;
    private RecyclerView commentListRecyclerView;
    private ApplicationTextInputEditText editComment;
    private ApplicationButton buttonComments;
    /**
     * List behind the current comment adapter; bindOrder and a successful post both replace it.
     */
    private List<Comments> commentsList;

    // Custom Fields View
    private RecyclerView recyclerViewCustomFields;
    private CardView cardViewCustomFields;

    private ApiService api = ApiFactory.createApi();

    boolean isPaymentFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SCREEN_TYPE, ORDER_ID and order_type are dereferenced without null checks, so callers
        // must always supply them.
        screenType = getIntent().getStringExtra("SCREEN_TYPE");
        orderId = getIntent().getStringExtra("ORDER_ID");
        orderType =getIntent().getStringExtra("order_type");
        // Any other screen type leaves both ids at their default of 0.
        if(screenType.equals("products")){
            productId = getIntent().getIntExtra("PRODUCT_ID", 0);
        }else if(screenType.equals("payment_link")){
            productId = getIntent().getIntExtra("PRODUCT_ID", 0);
            paymentLinkId = getIntent().getIntExtra("PAYMENT_LINK_ID", 0);
        }
        isPaymentFlag = getIntent().getBooleanExtra("PAYMENT_BOOLEAN", false);
         source = getIntent().getStringExtra("SOURCE");
        // With the drawer indicator off, the toolbar shows the up arrow, which
        // onOptionsItemSelected routes to onBackPressed.
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        toolbar.setTitle(orderId.toUpperCase());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
    }

    private void initViews() {
        productHistoryListLayout = this.findViewById(R.id.rlProductHistoryList);
        additionalChargeLayout =  findViewById(R.id.llAdditionalContainer);
        totalAmountText = findViewById(R.id.txtTotalAmountString);
        orderIdText = findViewById(R.id.txtOrderId);
        dateText = findViewById(R.id.txtDateTime);
        itemCountText = findViewById(R.id.txtItemCount);
        payementStatusText = findViewById(R.id.txtPaymentStatus);
        orderStatusText = findViewById(R.id.txtOrderStatus);
        detailAmountText = findViewById(R.id.txtDetailAmount);
        additionalChargeValueText = findViewById(R.id.tvAdditionalAmount);
        orderIdLabel = findViewById(R.id.txtOrderIdText);
        amountLayout = findViewById(R.id.llAmountLayout);
        additionalChargeNameText = findViewById(R.id.tvAdditionalAmountTitle);
        statusImage = findViewById(R.id.imgStatus);
        itemCountLayout = findViewById(R.id.llItemHistoryCount);
        payementStatusLayout = findViewById(R.id.llPaymentStatus);
        productCategoryDetailLayout = findViewById(R.id.llProductCategoryList);
        productCategoryRecycler = (RecyclerView) findViewById(R.id.recyclerProductCategory);
        productCategoryRecycler.setItemAnimator(new DefaultItemAnimator());
        productCategoryRecycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        productCategoryRecycler.setLayoutManager(layoutManager);

        cardViewCustomFields = findViewById(R.id.cvCustomFields);
        recyclerViewCustomFields = findViewById(R.id.rvCustomFields);
        LinearLayoutManager customFieldLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerViewCustomFields.setLayoutManager(customFieldLayoutManager);

        editComment = findViewById(R.id.edtEnterComments);
        buttonComments = findViewById(R.id.btnComment);
        // The comment button gets a state-dependent background built from the primary colour.
        StateListDrawable buttonDrawable = DrawableUtils.buttonDrawable(getResources().getColor(R.color.primary_color_one));
        buttonComments.setBackground(buttonDrawable);
        buttonComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The emptiness check uses the trimmed text, so a whitespace-only comment is
                // rejected. postComment still sends the untrimmed text.
                if (!TextUtils.isEmpty(editComment.getText().toString().trim())) {
                    postComment();
                } else {
                    AppUtils.showToast(getResources().getString(R.string.no_blank_comment));
                }
            }
        });

        commentListRecyclerView = findViewById(R.id.recyclerCommentList);
        LinearLayoutManager commentLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        commentListRecyclerView.setHasFixedSize(true);
        commentListRecyclerView.setLayoutManager(commentLayoutManager);
        commentListRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is turned off and the list is not focusable, so it does not take scroll
        // or focus from the surrounding layout.
        commentListRecyclerView.setNestedScrollingEnabled(false);
        commentListRecyclerView.setFocusable(false);
    }

    /*CALL API*/
    @Override
    protected void onResume() {
        // The load runs on every resume, not only on create, so the detail and comments are
        // fetched again each time the screen comes back into view.
        super.onResume();
        if (screenType.equals("products")){
            AppUtils.trackEvent(this, "ProductHistoryDetail", String.valueOf(productId), screenType);
            loadProductDetail(locale, productId);
        } else if (screenType.equals("payment_link")) {
            AppUtils.trackEvent(this, "PaymentLinkHistoryDetail", String.valueOf(productId), String.valueOf(paymentLinkId));
            loadPaymentLinkDetail(locale, paymentLinkId, productId);
        }
    }

    private void loadPaymentLinkDetail(String locale, int id, int productId) {
        // The auth header is "Token token=" plus the session auth key plus ",mobile_number=" plus
        // the mobile number; postComment and loadProductDetail build the same string.
        String token = "Token token=" + session.getAuthKey() + ",mobile_number=" + session.getMobileNumber();
        // The payment-link id is sent before the product id. Unlike the product path, this request
        // shows no progress dialog.
        api.getPaymentLinkOrderDetail(token, locale, id, productId).enqueue(new Callback<ProductHistoryDetailModel>() {
            @Override
            public void onResponse(Call<ProductHistoryDetailModel> call, Response<ProductHistoryDetailModel> response) {
                // Only a successful HTTP status leads to binding. The body is assumed non-null,
                // and failures leave the views untouched.
                if (response.isSuccessful()) {
                    bindOrder(response.body().getOrder());
                }
            }

            @Override
            public void onFailure(Call<ProductHistoryDetailModel> call, Throwable t) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps a progress dialog from outliving the visible screen if the
        // activity pauses before the callback arrives.
        ProgressUtil.dismissProgress();
    }

    private void loadProductDetail(String locale, int productId) {
        ProgressUtil.showProgressDialog(this);
        String token = "Token token=" + session.getAuthKey() + ",mobile_number=" + session.getMobileNumber();
        api.getProductOrderDetail(token, locale, productId).enqueue(new Callback<ProductHistoryDetailModel>() {
            @Override
            public void onResponse(Call<ProductHistoryDetailModel> call, Response<ProductHistoryDetailModel> response) {
                // The dialog is dismissed before the status check, so it also closes on an
                // unsuccessful response.
                ProgressUtil.dismissProgress();
                if (response.isSuccessful()) {
                    bindOrder(response.body().getOrder());
                }
            }

            @Override
            public void onFailure(Call<ProductHistoryDetailModel> call, Throwable t) {
                ProgressUtil.dismissProgress();
            }
        });
    }

    /**
     * Fills every detail view from the order. The order id is upper-cased and the creation time
     * goes through formatDate.
     */
    public void bindOrder(Order order) {
        productHistoryListLayout.setVisibility(View.VISIBLE);
        totalAmountText.setText(getResources().getString(R.string.business_center_total_amount)+":");
        orderIdText.setText(order.getDisplayId().toUpperCase());
        dateText.setText(formatDate(order.getCreatedAt()));

        // For a "request" order the id label reads as a request id and the payment status row is
        // hidden. For any other type, the row shows success in the primary colour or failure in
        // the danger colour.
        if (orderType.equals("request")){
            orderIdLabel.setText(getResources().getString(R.string.business_req_id));
            payementStatusLayout.setVisibility(View.GONE);
        }
        else{
            orderIdLabel.setText(getResources().getString(R.string.order_id));
            payementStatusLayout.setVisibility(View.VISIBLE);
            if (order.getPayment_status()) {
                payementStatusText.setTextColor(getResources().getColor(R.color.primary_color_one));
                payementStatusText.setText(getResources().getString(R.string.text_payment_success));
            } else {
                payementStatusText.setTextColor(getResources().getColor(R.color.primary_color_danger));
                payementStatusText.setText(getResources().getString(R.string.text_payment_failure));
            }
        }

        // The additional-charge row is only ever made visible here, never hidden, so it keeps
        // whatever visibility the layout gives it when the flag is false.
        if (order.isHasAdditionalCharge()) {
            additionalChargeLayout.setVisibility(View.VISIBLE);
            additionalChargeNameText.setText(order.getAdditionalChargeName()+"");
            additionalChargeValueText.setText(AppUtils.formatCurrency(order.getAdditionalCharge() + ""));
        }
        orderStatusText.setText("" + FileTypes.getStatusLabel(order.getStatus()));
        // The amount row needs a non-null, positive total. A total of 0 or null hides it, while a
        // total of 250 shows the string form of 250 passed through AppUtils.formatCurrency.
        if (order.getTotal_amount() != null && order.getTotal_amount() > 0) {
            amountLayout.setVisibility(View.VISIBLE);
            detailAmountText.setText(AppUtils.formatCurrency(order.getTotal_amount() + ""));
        } else {
            amountLayout.setVisibility(View.GONE);
        }
        // Product orders show the item count and, if the item list is non-empty, the item list.
        // Payment-link orders hide both rows.
        if(screenType.equals("products")) {
            itemCountLayout.setVisibility(View.VISIBLE);
            itemCountText.setText(order.getNumberOfProducts()+"");
            if (order.getProductOrderItems() != null && order.getProductOrderItems().size() > 0) {
                productCategoryDetailLayout.setVisibility(View.VISIBLE);
                // A new adapter is created on each bind because bindOrder runs after every resume.
                productItemAdapter = new ProductItemAdapter(this, order.getProductOrderItems());
                productCategoryRecycler.setAdapter(productItemAdapter);
                productItemAdapter.notifyDataSetChanged();
            } else {
                productCategoryDetailLayout.setVisibility(View.GONE);
            }
        } else if(screenType.equals("payment_link")){
            itemCountLayout.setVisibility(View.GONE);
            productCategoryDetailLayout.setVisibility(View.GONE);
        }
        // The custom-fields card is shown only when the order has at least one custom field.
        if (order != null && order.getCustomFields() != null && order.getCustomFields().size() > 0) {
            cardViewCustomFields.setVisibility(View.VISIBLE);
            CustomFieldsHistoryAdapter customFieldAdapter = new CustomFieldsHistoryAdapter(this, order.getCustomFields());
            recyclerViewCustomFields.setAdapter(customFieldAdapter);
        }
        // The comment adapter is rebuilt around the order's comment list, replacing any list shown
        // before.
        commentsList = order.getComments();
        commentAdapter = new CommentAdapter(this, commentsList);
        commentListRecyclerView.setAdapter(commentAdapter);
    }

    /**
     * Parses createdAt with the pattern yyyy-MM-dd'T'HH:mm:ssZ, where Z is a numeric zone offset
     * such as +0530. It then formats the result as "d MMM yyyy, h:mm a" in the device's default
     * locale and time zone. Despite their names, destinationDateFormatter reads the input and
     * sourceDateFormatter writes the output.
     */
    public String formatDate(String createdAt) {
        SimpleDateFormat sourceDateFormatter = new SimpleDateFormat("d MMM yyyy, h:mm a");
        SimpleDateFormat destinationDateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        // This placeholder is either overwritten by a successful parse or never used, because a
        // parse failure returns early.
        Date productCatalogueListDate = new Date();
        try {
            productCatalogueListDate = destinationDateFormatter.parse(createdAt);
        } catch (ParseException e) {
            e.printStackTrace();
            // If the text does not match the input pattern, it is shown as received instead of a
            // formatted date.
            return createdAt;
        }
        return sourceDateFormatter.format(productCatalogueListDate);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true for every item marks any menu selection as handled, not only the up
        // arrow.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Only the SOURCE value "ProductHistoryListAdapter", compared without case, gives a normal
        // back. Otherwise the matching list screen is started with CLEAR_TOP and NEW_TASK, and
        // this activity finishes.
        if (source != null && source.equalsIgnoreCase("ProductHistoryListAdapter")) {
            super.onBackPressed();
        } else if (screenType.equals("products")) {
            Intent intent = new Intent(this, CategoriesListPaymentActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else if (screenType.equals("payment_link")) {
            Intent intent = new Intent(this, PaymentLinkListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        // Product and payment-link details share one layout and differ only in which rows
        // bindOrder shows.
        return R.layout.activity_payment_request_history_detail;
    }

    private void postComment() {
        // The session is reloaded from preferences before the auth header is built.
        session = new PrefsManager(this);
        PostComment postComment = new PostComment();
        Comment comment = new Comment();
        // The comment is tied to productId, with a resource type of "product_order" or
        // "payment_link_order" chosen by screen type.
        comment.setResource_id(productId);
        if (screenType.equals("products")) {
            comment.setResource_type("product_order");
        } else if (screenType.equals("payment_link")) {
            comment.setResource_type("payment_link_order");
        }
        comment.setText(editComment.getText().toString());
        postComment.setComment(comment);
        String token = "Token token=" + session.getAuthKey() + ",mobile_number=" + session.getMobileNumber();
        ProgressUtil.showProgressDialog(this);
        api.postComment(token, postComment).enqueue(new Callback<CommentResponse>() {
            @Override
            public void onResponse(Call<CommentResponse> call, Response<CommentResponse> response) {
                ProgressUtil.dismissProgress();
                if (response.isSuccessful()) {
                    // The input is cleared only on success, so a failed post keeps the typed text.
                    editComment.setText("");
                    CommentResponse commentResponse = response.body();
                    // A null or empty list in the response leaves the current comments on screen.
                    // A non-empty one clears the old list and replaces it with a new adapter.
                    if (commentResponse.getCommentsList() != null && commentResponse.getCommentsList().size() > 0) {
                        if (commentsList != null) {
                            commentsList.clear();
                        }
                        commentsList = commentResponse.getCommentsList();
                        commentAdapter = new CommentAdapter(ProductHistoryDetailActivity.this, commentsList);
                        commentListRecyclerView.setAdapter(commentAdapter);
                        commentAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<CommentResponse> call, Throwable t) {
                // A network failure only closes the dialog, with no message and no change to the
                // comments.
                ProgressUtil.dismissProgress();
            }
        });
    }
}
