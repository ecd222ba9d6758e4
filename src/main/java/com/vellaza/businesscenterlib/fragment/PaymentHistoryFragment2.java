/*
 * Shows a paged, pull-to-refresh order history list for either a payment link or products, chosen
 * by the SCREEN_TYPE argument. loadPage sends a Retrofit request whose callbacks do not touch the
 * list; they post an OrderHistoryEvent on EventBus, and onGetProductHistoryListEvent, running on
 * the main thread, merges the orders into the shared orders list and switches between the list and
 * the error layout. currentPage, pagination and canLoadMore are shared by the callbacks, the
 * scroll listener and the refresh listener. A response may set canLoadMore, and the next downward
 * scroll clears it before asking for the following page. The fragment registers with EventBus in
 * onCreate and unregisters in onDestroy.
 */
package com.vellaza.businesscenterlib.fragment;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.model.Pagination;
import com.vellaza.baselib.model.order_history_list_model.Order;
import com.vellaza.baselib.model.order_history_list_model.OrderHistoryListModel;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.baselib.util.PrefsManager;
import com.vellaza.businesscenterlib.R;
import com.vellaza.businesscenterlib.adapter.OrderHistoryAdapter;
import com.vellaza.businesscenterlib.event.OrderHistoryEvent;
import com.vellaza.language.utils.LanguageAppUtils;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentHistoryFragment2 extends Fragment {
    private Context context;
    LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    OrderHistoryAdapter adapter;
    List<Order> orders;
    private ApiService apiService = ApiFactory.createApi();
    /**
     * Pages are 1-based; after each response this is overwritten with the server's current page,
     * or reset to 1 when no pagination has been received.
     */
    int currentPage = 1;
    /**
     * Last pagination from a successful response; failed responses leave the previous value in
     * place.
     */
    Pagination pagination;

    int firstVisibleItem;
    int visibleItemCount;
    int lastVisibleItem;
    /**
     * Set true by a response while the adapter holds fewer items than the total count. The scroll
     * listener clears it before requesting, so further scroll events cannot fire a second request
     * for the same page.
     */
    boolean canLoadMore;

    private LinearLayout errorLayout;
    private ImageView responseStatusIcon;
    private ApplicationTextView responseMessageView;
    private ApplicationButton allFormsButton;
    private PrefsManager session;

    String screenType;
    int paymentLinkId;
    /**
     * Scroll state saved in onSaveInstanceState; when it is non-null at initViews time, the layout
     * manager is restored and no page is loaded.
     */
    Parcelable layoutManagerState;
    /**
     * Fixed to "request" and passed to both API calls and to the adapter.
     */
    String requestType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        // Arguments are required: a null bundle throws here, and loadPage calls equals on
        // screenType, so SCREEN_TYPE must be present.
        screenType = bundle.getString("SCREEN_TYPE");
        paymentLinkId = bundle.getInt("PAYMENT_LINK_ID");
        requestType = "request";
        context = getActivity();
        // Needed so events posted from the loadPage callbacks reach onGetProductHistoryListEvent;
        // paired with unregister in onDestroy.
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_payment_history, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onViewStateRestored reads back.
        layoutManagerState = layoutManager.onSaveInstanceState();
        outState.putParcelable("REQUEST_HISTORY_LAYOUT_MANAGER", layoutManagerState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null)
            layoutManagerState = savedInstanceState.getParcelable("REQUEST_HISTORY_LAYOUT_MANAGER");
    }

    private void initViews(View v) {
        errorLayout = (LinearLayout) v.findViewById(R.id.llErrorLayout);
        responseStatusIcon = (ImageView) v.findViewById(R.id.icResponseStatus);
        responseMessageView = (ApplicationTextView) v.findViewById(R.id.txtResponseMessage);
        allFormsButton = (ApplicationButton) v.findViewById(R.id.btnAllForms);

        StateListDrawable signInDrawable = DrawableUtils.buttonDrawable(getResources().getColor(R.color.primary_color_one));
        allFormsButton.setBackground(signInDrawable);

        session = new PrefsManager(context);
        layoutManager = new LinearLayoutManager(context);

        // With saved state, scroll is restored into the manager just created; otherwise it is
        // replaced by a vertical manager, a fresh list is made and page 1 is fetched. loadPage
        // runs before the adapter exists, so its setLoading call does nothing at this point.
        if (layoutManagerState != null) {
            layoutManager.onRestoreInstanceState(layoutManagerState);
        } else {
            layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            orders = new ArrayList<>();
            loadPage(currentPage);
        }

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerRequestHistory);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets the same list instance that the event handler appends to, so
        // notifyDataSetChanged shows merged orders.
        adapter = new OrderHistoryAdapter(getActivity(), screenType, paymentLinkId, orders, requestType);

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (dy > 0) can trigger paging.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    // This holds the adapter's total item count, not a position.
                    lastVisibleItem = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    if (canLoadMore) {
                        // Example: 20 items loaded and total_count 45 gives 20 < 46, so page
                        // currentPage + 1 is requested.
                        if (pagination != null && (lastVisibleItem < pagination.getTotal_count() + 1)) {
                            canLoadMore = false;
                            currentPage = currentPage + 1;
                            loadPage(currentPage);
                        }
                    }
                }
            }
        });

        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once; the list is emptied and page 1 reloaded, and the
                // event handler refills it.
                swipeRefreshLayout.setRefreshing(false);
                currentPage = 1;
                if (orders != null)
                    orders.clear();
                loadPage(currentPage);
            }
        });
    }

    public void loadPage(final int page) {
        // false shows the adapter footer while the request runs; each callback calls
        // setLoading(true) to hide it again.
        setLoading(false);
        String language = LanguageAppUtils.getSavedLanguage().getLocale();
        // Authorization header built from the stored auth key and mobile number.
        String token = "Token token=" + session.getAuthKey() + ",mobile_number=" + session.getMobileNumber();
        // Only "payment_link" and "products" send a request; any other value sends none and leaves
        // the footer shown.
        if (screenType.equals("payment_link")) {
            apiService.getPaymentLinkOrderHistory(token, language, paymentLinkId, requestType, page).enqueue(new Callback<OrderHistoryListModel>() {
                @Override
                public void onResponse(Call<OrderHistoryListModel> call, Response<OrderHistoryListModel> response) {
                    setLoading(true);

                    List<Order> orderList = null;
                    if (response.isSuccessful()) {
                        // A successful response is expected to carry a body with orders and
                        // pagination.
                        orderList = response.body().getOrders();
                        pagination = response.body().getPagination();
                    }
                    // Compares the adapter count before this page is merged, since merging happens
                    // later in the event handler. Example: 20 shown and total 45 gives canLoadMore
                    // true.
                    if (pagination != null && (adapter.getItemCount() < pagination.getTotal_count())) {
                        canLoadMore = true;
                    }
                    // Keeps currentPage in step with the page the server reports.
                    currentPage = pagination != null ? pagination.getCurrent_page() : 1;
                    // A non-2xx response posts a null order list with its HTTP code; the handler
                    // only iterates orders for code 200.
                    EventBus.getDefault().post(new OrderHistoryEvent(orderList, response.code(), currentPage));
                }

                @Override
                public void onFailure(Call<OrderHistoryListModel> call, Throwable t) {
                    setLoading(true);
                    // Network failure posts code 0 and page 1, which the handler shows as no
                    // internet.
                    EventBus.getDefault().post(new OrderHistoryEvent(orders, 0, 1));
                }
            });

        } else if (screenType.equals("products")) {
            // Same flow as the payment link branch, without paymentLinkId.
            apiService.getProductOrderHistory(token, language, requestType, page).enqueue(new Callback<OrderHistoryListModel>() {
                @Override
                public void onResponse(Call<OrderHistoryListModel> call, Response<OrderHistoryListModel> response) {
                    setLoading(true);

                    List<Order> orderList = null;
                    if (response.isSuccessful()) {
                        orderList = response.body().getOrders();
                        pagination = response.body().getPagination();
                    }
                    if (pagination != null && (adapter.getItemCount() < pagination.getTotal_count())) {
                        canLoadMore = true;
                    }
                    currentPage = pagination != null ? pagination.getCurrent_page() : 1;
                    EventBus.getDefault().post(new OrderHistoryEvent(orderList, response.code(), currentPage));
                }

                @Override
                public void onFailure(Call<OrderHistoryListModel> call, Throwable t) {
                    setLoading(true);
                    EventBus.getDefault().post(new OrderHistoryEvent(orders, 0, 1));
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetProductHistoryListEvent(OrderHistoryEvent event) {
        // New orders are appended unless an equal order is already present, so a page fetched
        // twice after a refresh or repeat load adds no duplicates.
        if (event.getResponseCode() == 200) {
            for (Order order : event.getOrders()) {
                if (!orders.contains(order))
                    orders.add(order);
            }
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            // An empty first page shows the empty state; an empty later page keeps the existing
            // list visible.
            if (event.getOrders().size() <= 0 && event.getPage() == 1) {
                recyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                responseStatusIcon.setImageResource(R.drawable.ic_empty_state);
                responseMessageView.setText(getResources().getString(R.string.no_orders_made));
                allFormsButton.setVisibility(View.GONE);
            }
        } else if (event.getResponseCode() == 401) {
            // Unauthorized responses are not handled here.
        } else if (event.getResponseCode() == 404) {
            // 404 hides the list and shows the nothing-to-show message without a toast.
            recyclerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            responseStatusIcon.setImageResource(R.drawable.ic_empty_state);
            responseMessageView.setText(getResources().getString(R.string.nothing_to_show));
            allFormsButton.setVisibility(View.GONE);
        } else if (event.getResponseCode() == 0) {
            // Code 0 only comes from onFailure.
            recyclerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            responseStatusIcon.setImageResource(R.drawable.ic_empty_state);
            responseMessageView.setText(getResources().getString(R.string.nothing_to_show));
            allFormsButton.setVisibility(View.GONE);
            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        } else {
            // Any other HTTP code shows the empty state plus a request-failed toast.
            recyclerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            responseStatusIcon.setImageResource(R.drawable.ic_empty_state);
            responseMessageView.setText(getResources().getString(R.string.nothing_to_show));
            allFormsButton.setVisibility(View.GONE);
            Toast.makeText(getActivity(), getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();

        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Unregistering before super keeps events from reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The flag is inverted: true hides the footer. Each call redraws the whole list, and it does
     * nothing before the adapter is created.
     */
    public void setLoading(boolean isLoading) {
        if (adapter != null) {
            adapter.setFooterHidden(isLoading);
            adapter.notifyDataSetChanged();
        }
    }
}
