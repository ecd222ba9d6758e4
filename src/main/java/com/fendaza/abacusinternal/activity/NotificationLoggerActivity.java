/*
 * Shows a paged list of notifications from the server, loading more as the user scrolls down and
 * while the loaded rows do not fill the screen. fetchNotifications sends the stored paging key,
 * and its callback stores the next key and posts a sticky NotificationPage on EventBus without
 * touching any views. While registered (between onStart and onStop), the activity receives that
 * page on the main thread in onFetchNotificationLoggerEvent. That handler merges the rows into the
 * items list shared with the adapter, or shows an empty, not-found, offline or error state.
 * lastEvaluatedKey and isFetching are the shared paging state: a null key stops paging, and
 * isFetching keeps the scroll listener from starting a second request while one is running.
 */
package com.fendaza.abacusinternal.activity;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.abacusinternal.R;
import com.fendaza.abacusinternal.adapter.NotificationLoggerAdapter;
import com.fendaza.abacusinternal.data.NotificationPage;
import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.baselib.util.LogUtils;
import com.vellaza.baselib.util.PrefsManager;
import com.vellaza.baselib.model.notification_logger_model.LastEvaluatedKey;
import com.vellaza.baselib.model.notification_logger_model.NotificationItems;
import com.vellaza.baselib.model.notification_logger_model.NotificationLoggerModel;
import com.vellaza.baselib.model.notification_logger_model.NotificationPostParams;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationLoggerActivity extends BaseActivity{

    private static final String TAG = LogUtils.classTag(NotificationLoggerActivity.class);
    private RecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;
    private NotificationLoggerAdapter adapter;
    private ArrayList<NotificationItems> items;
    private LinearLayoutManager layoutManager;
    /**
     * Scroll state of the layout manager, kept across onSaveInstanceState and
     * onRestoreInstanceState. When it is set, onResume restores the scroll position and skips the
     * initial fetch if items already exist.
     */
    private Parcelable savedLayoutState;
    /**
     * Set when a page with value 404 arrives. getLayoutId then returns the not-found layout, so
     * this must be set before setContentView is called.
     */
    private boolean notFound = false;
    private ApiService apiService = ApiFactory.createApi();
    private LinearLayout errorLayout;
    private ApplicationTextView responseMessage;
    private ImageView responseStatusIcon;
    private ApplicationButton allFormsButton;
    private RelativeLayout listContainer;
    /**
     * Per-row height that scheduleNextPage uses to estimate the list height. It stays 0 until
     * setScrollDelta is called, and until then the estimate is always 0.
     */
    int scrollDelta;
    private int screenHeight;
    private int actionBarHeight;
    private Context context;
    /**
     * Paging cursor returned by the server. Null means either that no page has been asked for yet
     * or that no further page exists. The scroll listener and scheduleNextPage both stop fetching
     * while it is null.
     */
    private LastEvaluatedKey lastEvaluatedKey = null;
    /**
     * True from the start of fetchNotifications until its callback runs, so scroll events do not
     * start overlapping requests for the same key.
     */
    private boolean isFetching = false;
    /**
     * Maps a source key to a drawable resource; initIconMap fills it and getIconResource reads it.
     */
    HashMap<String, Integer> iconMap = new HashMap<>();

    public LastEvaluatedKey getLastEvaluatedKey() {
        return lastEvaluatedKey;
    }

    public void setLastEvaluatedKey(LastEvaluatedKey lastEvaluatedKey) {
        this.lastEvaluatedKey = lastEvaluatedKey;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initIconMap();
        coordinatorLayout = findViewById(R.id.notification_logger_coordinator_layout);
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        errorLayout = findViewById(R.id.llErrorLayout);
        responseMessage = findViewById(R.id.txtResponseMessage);
        responseStatusIcon = findViewById(R.id.icResponseStatus);
        allFormsButton = findViewById(R.id.btnAllForms);
        StateListDrawable buttonBackground = DrawableUtils.buttonDrawable(getResources().getColor(R.color.primary_color_one));
        allFormsButton.setBackground(buttonBackground);
        listContainer = findViewById(R.id.llRecyclerContainer);
        recyclerView = findViewById(R.id.notificationRecycler);

        // Screen height and action bar height are kept so scheduleNextPage can compare the
        // estimated list height with the visible area below the action bar.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((NotificationLoggerActivity) this.context).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);

        screenHeight = displayMetrics.heightPixels;

        TypedValue tv = new TypedValue();
        // If the theme has no actionBarSize attribute, actionBarHeight stays 0 and the full screen
        // height is used.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        selectDrawerItem(9L);
        session = new PrefsManager(context);
        // A new layout manager is built on every resume, so any saved scroll state has to be
        // applied to it before it is attached below.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        if (savedLayoutState != null) {
            layoutManager.onRestoreInstanceState(savedLayoutState);
            // When saved state exists and the items list survived, the existing rows are reused
            // and nothing is fetched. Only a missing list starts a fetch, using whatever key is
            // stored.
            if (items == null) {
                items = new ArrayList<>();
                fetchNotifications();
            }
        } else {
            // Without saved state, the list and the paging key are reset so loading starts again
            // from the first page.
            items = new ArrayList<>();
            setLastEvaluatedKey(null);
            fetchNotifications();
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter holds the same list that onFetchNotificationLoggerEvent appends to, so
        // calling notifyDataSetChanged there is enough to show new rows.
        adapter = new NotificationLoggerAdapter(context, items);
        recyclerView.setAdapter(adapter);


        if (savedLayoutState != null) {
            adapter.setFooterHidden(true);
        }

        // onResume runs on every return to the screen, so old listeners are cleared first.
        // Otherwise duplicate listeners would stack up, and each could start a fetch.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (dy > 0) page forward. Each such scroll event fetches when
                // a next key exists and no request is running.
                if (dy > 0) {
                    if (getLastEvaluatedKey() != null && !isFetching) {
                        fetchNotifications();
                    }
                }
            }
        });
    }

    /**
     * Wraps the cursor values in a new LastEvaluatedKey inside the request body. The local
     * variable shadows the field, so the stored key is not changed here.
     */
    public NotificationPostParams createPostParams(String subDomain, String createdAt) {
        NotificationPostParams params = new NotificationPostParams();
        LastEvaluatedKey lastEvaluatedKey = new LastEvaluatedKey();
        lastEvaluatedKey.setSubdomain(subDomain);
        lastEvaluatedKey.setCreated_at(createdAt);
        params.setLastEvaluatedKey(lastEvaluatedKey);
        return params;
    }


    /**
     * setLoading(false) passes false to setFooterHidden, which shows the footer. The method then
     * marks a request as in flight and sends either the stored key or, for the first page, empty
     * subdomain and created_at strings. The header has the form Token token=<auth
     * key>,mobile_number=<mobile number>, taken from the session.
     */
    public void fetchNotifications() {
        setLoading(false);
        isFetching = true;
        NotificationPostParams params;
        if (getLastEvaluatedKey() != null) {
            LastEvaluatedKey notifikey = getLastEvaluatedKey();
            String subDomain = notifikey.getSubdomain();
            String createdAt = notifikey.getCreated_at();
            params = createPostParams(subDomain, createdAt);
        } else {
            String subDomain = "";
            String createdAt = "";
            params = createPostParams(subDomain, createdAt);
        }
        String authKey = "Token token=" + session.getAuthKey() + "," + "mobile_number=" + session.getMobileNumber();
        Call<NotificationLoggerModel> notificationCall = apiService.createNotification(authKey, locale, params);
        notificationCall.enqueue(new Callback<NotificationLoggerModel>() {
            @Override
            public void onResponse(Call<NotificationLoggerModel> call, Response<NotificationLoggerModel> response) {
                // Hides the footer and clears the in-flight flag first, so a later scroll can
                // fetch again even when the response is an error.
                setLoading(true);
                isFetching = false;
                List<NotificationItems> items = null;
                int total = 0;
                if (response.isSuccessful()) {
                    items = response.body().getItems();
                    LastEvaluatedKey nextKey = response.body().getLastEvaluatedKey();
                    // A missing next key is stored as null, which ends paging.
                    if (nextKey != null) {
                        setLastEvaluatedKey(nextKey);
                    } else {
                        setLastEvaluatedKey(null);
                    }
                    total = response.body().getCount();
                }
                // The page carries the response code and, on success, the items, the count and the
                // next key. On an error response the items stay null and the total stays 0.
                // Because it is posted sticky, EventBus keeps the latest page after delivering it.
                EventBus.getDefault().postSticky(new NotificationPage(items, response.code(), total, lastEvaluatedKey));
            }

            @Override
            public void onFailure(Call<NotificationLoggerModel> call, Throwable t) {
                // A transport failure posts a page with 0 for both numbers, no items and no key;
                // the stored key is left unchanged.
                isFetching = false;
                EventBus.getDefault().postSticky(new NotificationPage(null, 0, 0, null));
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchNotificationLoggerEvent(NotificationPage page) {
        // Branches on page.getTotal(). A value of 200 merges rows, 401 hands off to
        // showUnauthorized, 404 swaps to the not-found layout, 0 offers a refresh that recreates
        // the activity, and any other value shows a toast.
        if (page.getTotal() == 200) {
            for (NotificationItems formItem : page.getItems()) {
                // Rows already in the list (compared with equals) are skipped, so a page delivered
                // twice does not duplicate entries.
                if (!items.contains(formItem)) {
                    items.add(formItem);
                }
            }
            adapter.notifyDataSetChanged();
            // An empty list after merging means nothing has been received at all. The error layout
            // is then reused as an empty state, with the button reading back.
            if (items.size() <= 0) {
                recyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                responseStatusIcon.setImageResource(R.drawable.ic_empty_state);
                responseMessage.setText(getResources().getString(R.string.no_notifications_received));
                allFormsButton.setText(getResources().getString(R.string.back));
            }
            // A short first page produces no scroll event, so after each page a delayed check
            // decides whether more rows are needed to fill the screen.
            scheduleNextPage();
        } else if (page.getTotal() == 401) {
            showUnauthorized();
        } else if (page.getTotal() == 404) {
            notFound = true;
            // notFound is already true, so getLayoutId gives the not-found layout; setupBackButton
            // then works on that new layout.
            setContentView(getLayoutId());
            setupBackButton();
        } else if (page.getTotal() == 0) {

            Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R.string.refresh), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Recreating the activity runs onCreate and onResume again, which
                            // starts loading from scratch.
                            recreate();
                        }
                    });
            snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.snackbar_icon));
            View snackBarView = snackbar.getView();
            // The snackbar's own message view is looked up so the message text can be coloured
            // separately from the action text.
            TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(context, R.color.snackbar_text));
            snackbar.show();

        } else {
            Toast.makeText(this, getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
        }
        // The button is wired after every page, whichever branch ran, and it leaves the screen
        // through onBackPressed.
        allFormsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void setScrollDelta(int value){
        this.scrollDelta = value;
    }

    // Loads the next page when the loaded items do not yet fill the screen.
    public void scheduleNextPage() {
        // The Handler is created here on the main thread and runs the check one second later. The
        // check reads the item count and the key as they are at that moment, not as they were when
        // it was scheduled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Estimates list height as rows × scrollDelta. For example, 5 rows × 120 px = 600
                // px; on a 1920 px screen with a 168 px action bar, 600 is below 1752, so another
                // page is fetched. This repeats after each page until the estimate reaches the
                // visible height or the key becomes null.
                int rvHeight = items.size() * scrollDelta;
                if (getLastEvaluatedKey() != null) {
                    if (rvHeight < (screenHeight - actionBarHeight)) {
                        fetchNotifications();
                    }
                }
            }
        }, 1000);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The state is kept in the field as well as in the bundle, so onResume can restore the
        // scroll position even when this instance was not destroyed.
        savedLayoutState = layoutManager.onSaveInstanceState();
        outState.putParcelable("NOTIFICATION_LOGGER_LAYOUT_MANAGER", savedLayoutState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            savedLayoutState = savedInstanceState.getParcelable("NOTIFICATION_LOGGER_LAYOUT_MANAGER");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration lasts only while the activity is started, so pages posted while it is
        // stopped are not handled here.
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
    protected void onDestroy() {
        super.onDestroy();
        savedLayoutState = null;
    }

    @Override
    protected int getLayoutId() {
        if (notFound) {
            return R.layout.activity_not_found;
        } else {
            return R.layout.activity_notification_logger;
        }
    }

    /**
     * The argument goes straight to setFooterHidden, so true hides the loading footer and false
     * shows it. Nothing happens while the adapter is null, as on the first fetch from onResume,
     * which runs before the adapter is created.
     */
    public void setLoading(boolean isLoading) {
        if (adapter != null) {
            adapter.setFooterHidden(isLoading);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Some keys share an icon: product_categories, products and payment_links use one drawable,
     * and buckets and pages share another.
     */
    public  void initIconMap(){
        iconMap = new HashMap<>();
        iconMap.put("broadcast",R.drawable.ic_notif_broadcast_icon);
        iconMap.put("product_categories",R.drawable.ic_notif_payment_icon);
        iconMap.put("products",R.drawable.ic_notif_payment_icon);
        iconMap.put("payment_links",R.drawable.ic_notif_payment_icon);
        iconMap.put("prapatra",R.drawable.ic_notif_form_icon);
        iconMap.put("report",R.drawable.ic_notif_report_icon);
        iconMap.put("buckets",R.drawable.ic_notif_infocenter_icon);
        iconMap.put("pages",R.drawable.ic_notif_infocenter_icon);
        iconMap.put("task",R.drawable.ic_notif_taskallocation_icon);
        iconMap.put("generic_item",R.drawable.ic_notif_generic_icon);
        iconMap.put("booking",R.drawable.ic_notif_booking_icon);
    }

    /**
     * Null or unmapped keys fall back to the generic icon. For example, "task" gives the task
     * allocation icon, while an unknown key gives the generic one.
     */
    public int getIconResource(String sourceKey){
        Integer drawableResource = R.drawable.ic_notif_generic_icon;
        if (sourceKey != null){
            if (iconMap.get(sourceKey) != null){
                drawableResource = iconMap.get(sourceKey);
            }
        }
        return drawableResource;
    }
}
