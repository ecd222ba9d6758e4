/*
 * Loads a paged list of orders, either for one payment link or for products depending on the
 * SCREEN_TYPE argument, and shows them in a RecyclerView or an empty or error panel. loadOrders
 * sends a Retrofit request for one page, and each callback wraps the result in an
 * OrderHistoryEvent posted on the default EventBus. onGetProductHistoryListEvent receives that
 * event on the main thread, merges the orders into the shared list and switches the visible views.
 * Scrolling down fetches the next page while hasMorePages is set, and pull to refresh starts again
 * from page 1. Events arrive only between registration in onCreate and unregistration in
 * onDestroy.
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

/**
 * Screen to display the payment orders of a payment link or of products, with paging and pull to refresh
 */
public class PaymentHistoryFragment extends Fragment {

    private ApiService apiService = ApiFactory.createApi();
    LinearLayoutManager layoutManager;
    Pagination pagination;
    OrderHistoryAdapter adapter;
    /**
     * The page requested last. It starts at 1 and is overwritten with the server's current_page
     * after each response.
     */
    int currentPage = 1;
    /**
     * Gate for the scroll listener. A response sets it true when the server holds more orders than
     * the adapter, and it is cleared just before the next page is requested, so a burst of scroll
     * events sends only one request.
     */
    boolean hasMorePages;
    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;
    /**
     * Saved scroll state of the LinearLayoutManager. When it is non-null in initViews, the scroll
     * position is restored and the first request is skipped.
     */
    Parcelable layoutManagerState;
    /**
     * Orders shown by the adapter. The list is created in initViews only when no saved state
     * exists, appended to by the event handler and cleared on refresh.
     */
    List<Order> orders;
    String screenType;
    private RecyclerView recyclerView;
    private PrefsManager userSession;
    private Context context;
    private LinearLayout errorLayout;
    private ImageView statusIcon;
    private ApplicationTextView statusMessage;
    private ApplicationButton allFormsButton;
    /**
     * Fixed to "payment" in onCreate. The value is sent as the history type in both requests and
     * also passed to the adapter.
     */
    String historyType;
    int paymentLinkId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment must be created with arguments, because getArguments is read without a
        // check. A missing PAYMENT_LINK_ID reads as 0.
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        screenType = bundle.getString("SCREEN_TYPE");
        paymentLinkId = bundle.getInt("PAYMENT_LINK_ID");
        context = getActivity();
        historyType = "payment";
        // Registration here pairs with unregister in onDestroy. Without it, the events posted by
        // loadOrders would reach no subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_payment_history, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the list scroll position under PAYMENT_HISTORY_LAYOUT_MANAGER so it can be
        // restored after the fragment is recreated.
        layoutManagerState = layoutManager.onSaveInstanceState();
        outState.putParcelable("PAYMENT_HISTORY_LAYOUT_MANAGER", layoutManagerState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            layoutManagerState = savedInstanceState.getParcelable("PAYMENT_HISTORY_LAYOUT_MANAGER");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(View view) {
        errorLayout = view.findViewById(R.id.llErrorLayout);
        statusIcon = view.findViewById(R.id.icResponseStatus);
        statusMessage = view.findViewById(R.id.txtResponseMessage);
        allFormsButton = view.findViewById(R.id.btnAllForms);
        StateListDrawable stateListDrawable = DrawableUtils.buttonDrawable(getResources().getColor(R.color.primary_color_one));
        allFormsButton.setBackground(stateListDrawable);
        userSession = new PrefsManager(context);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        // With saved state, the scroll position is reused and no request is sent. Otherwise a
        // fresh list is created and page 1 is requested before the adapter exists, which is why
        // setAdapterLoading checks the adapter for null.
        if (layoutManagerState != null) {
            layoutManager.onRestoreInstanceState(layoutManagerState);
        } else {
            orders = new ArrayList<>();
            loadOrders(currentPage);
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerRequestHistory);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the orders field. The event handler later appends to that field and
        // then calls notifyDataSetChanged on this adapter.
        adapter = new OrderHistoryAdapter(getActivity(), screenType, paymentLinkId, orders, historyType);
        recyclerView.setAdapter(adapter);
        if (layoutManagerState != null) {
            // After a restore no request is in flight, so the loading footer starts hidden.
            adapter.setFooterHidden(true);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls check whether another page should be fetched.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    // Fetches the next page when the flag is set and the loaded item count is at
                    // most the server total. For example, with total_count 25 and 10 items, 10 <
                    // 26 loads page currentPage + 1. Clearing hasMorePages first keeps further
                    // scroll events from queuing the same page.
                    if (hasMorePages && pagination != null &&
                            (totalItemCount < pagination.getTotal_count() + 1)) {
                        hasMorePages = false;
                        currentPage = currentPage + 1;
                        loadOrders(currentPage);
                    }
                }
            }

        });

        final SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh spinner is turned off at once, and the adapter footer shows progress
                // instead.
                swipeRefreshLayout.setRefreshing(false);
                currentPage = 1;
                // Clearing the list first keeps page 1 results from merging with the old orders.
                // orders is null here only when the list was never created because saved state was
                // restored.
                if (orders != null) {
                    orders.clear();
                }
                loadOrders(currentPage);
            }
        });
    }

    /**
     * Sends one request for the given page, chosen by screenType. A screenType other than
     * "payment_link" or "products" sends nothing. The callbacks never touch the views: each one
     * posts an OrderHistoryEvent for the main-thread subscriber.
     */
    public void loadOrders(int page) {
        // The argument is passed straight to setFooterHidden. So false shows the adapter footer
        // while the request is pending, and each callback passes true to hide it again.
        setAdapterLoading(false);
        String locale = LanguageAppUtils.getSavedLanguage().getLocale();
        // Builds the auth value as "Token token=<auth key>,mobile_number=<mobile number>".
        String auth = String.format("%s=%s,%s=%s",
                "Token token", userSession.getAuthKey(),
                "mobile_number", userSession.getMobileNumber());

        if (screenType.equals("payment_link")) {
            apiService.getPaymentLinkOrderHistory(auth, locale, paymentLinkId, historyType, page)
                    .enqueue(new Callback<OrderHistoryListModel>() {
                                 @Override
                                 public void onResponse(Call<OrderHistoryListModel> call,
                                                        Response<OrderHistoryListModel> response) {
                                     setAdapterLoading(true);
                                     List<Order> responseList = null;
                                     // Only a successful response replaces pagination. On an error
                                     // code responseList stays null and the previous pagination is
                                     // kept; the handler reads the orders only for code 200.
                                     if (response.isSuccessful()) {
                                         responseList = response.body().getOrders();
                                         pagination = response.body().getPagination();
                                     }

                                     // Turns paging back on when the adapter holds fewer items
                                     // than the server total, for example 10 of 25. When the
                                     // counts meet, hasMorePages stays false and scrolling
                                     // requests nothing more.
                                     if (pagination != null &&
                                             adapter.getItemCount() < pagination.getTotal_count()) {
                                         hasMorePages = true;
                                     }
                                     // Keeps currentPage in step with the server, falling back to
                                     // 1 when no pagination has been received.
                                     currentPage = (pagination != null ? pagination.getCurrent_page() : 1);
                                     EventBus.getDefault().post(new OrderHistoryEvent(responseList, response.code(), currentPage));

                                 }

                                 @Override
                                 public void onFailure(Call<OrderHistoryListModel> call, Throwable t) {
                                     setAdapterLoading(true);
                                     // A failure is reported as code 0, which the handler shows as
                                     // no internet, with page 1 and the current orders list.
                                     EventBus.getDefault().post(new OrderHistoryEvent(orders, 0, 1));
                                 }
                             }
                    );
        } else if (screenType.equals("products")) {
            // Same flow as the payment link branch, except the request is not tied to
            // paymentLinkId.
            apiService.getProductOrderHistory(auth, locale, historyType, page)
                    .enqueue(new Callback<OrderHistoryListModel>() {
                                 @Override
                                 public void onResponse(Call<OrderHistoryListModel> call, Response<OrderHistoryListModel> response) {
                                     setAdapterLoading(true);
                                     List<Order> responseList = null;
                                     if (response.isSuccessful()) {
                                         responseList = response.body().getOrders();
                                         pagination = response.body().getPagination();
                                     }

                                     if (pagination != null &&
                                             adapter.getItemCount() < pagination.getTotal_count()) {
                                         hasMorePages = true;
                                     }
                                     currentPage = (pagination != null ? pagination.getCurrent_page() : 1);
                                     EventBus.getDefault().post(new OrderHistoryEvent(responseList, response.code(), currentPage));

                                 }

                                 @Override
                                 public void onFailure(Call<OrderHistoryListModel> call, Throwable t) {
                                     setAdapterLoading(true);
                                     EventBus.getDefault().post(new OrderHistoryEvent(orders, 0, 1));
                                 }
                             }
                    );
        }

    }


    /**
     * Delivered on the main thread, where the views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetProductHistoryListEvent(OrderHistoryEvent orderEvent) {
        if (orderEvent.getResponseCode() == 200) {
            for (Order order : orderEvent.getOrders()) {
                // contains relies on Order.equals, so a page that overlaps earlier results does
                // not add the same order twice.
                if (!orders.contains(order)) {
                    orders.add(order);
                }
            }
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);

            // An empty first page switches to the no-orders state. An empty later page leaves the
            // existing list on screen.
            if (orderEvent.getOrders().size() <= 0 && orderEvent.getPage() == 1) {
                recyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.ic_empty_state);
                statusMessage.setText(getResources().getString(R.string.no_orders_made));
                allFormsButton.setVisibility(View.GONE);
            }

        } else if (orderEvent.getResponseCode() == 401) {
            // unauthorized: the screen is left unchanged
        } else if (orderEvent.getResponseCode() == 404) {
            recyclerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.ic_empty_state);
            statusMessage.setText(getResources().getString(R.string.nothing_to_show));
            allFormsButton.setVisibility(View.GONE);
        } else if (orderEvent.getResponseCode() == 0) {
            recyclerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.ic_empty_state);
            statusMessage.setText(getResources().getString(R.string.nothing_to_show));
            allFormsButton.setVisibility(View.GONE);
            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        } else {
            // Any other code, such as 500, shows the nothing-to-show panel with a request-failed
            // toast.
            recyclerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.ic_empty_state);
            statusMessage.setText(getResources().getString(R.string.nothing_to_show));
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
        // Unregistering before super.onDestroy means events from a request still running after
        // this point are no longer delivered to this fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void setAdapterLoading(boolean isLoading) {
        // Sets the footer's hidden flag to isLoading and redraws the list. It does nothing when
        // called before initViews has created the adapter.
        if (adapter != null) {
            adapter.setFooterHidden(isLoading);
            adapter.notifyDataSetChanged();
        }
    }
}
