/*
 * Shows a paged list of broadcasts in a RecyclerView, fetching pages through Retrofit and routing
 * every result through EventBus back to the main thread. onResume builds the layout manager and
 * adapter, restores any saved scroll state, and fetches page 1 only when there is no saved state
 * or no list yet. A scroll listener requests further pages while canLoadMore holds. loadBroadcasts
 * posts a BroadcastListEvent from both of its callbacks. onBroadCastListEvent, subscribed only
 * between onStart and onStop, appends new rows or switches to an empty, not-found, offline or
 * failure view depending on the response code.
 */
package com.vellaza.broadcastlib.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.dialog.GuideDialogFragment;
import com.vellaza.baselib.model.BroadCastListModel;
import com.vellaza.baselib.model.BroadcastList;
import com.vellaza.baselib.model.Pagination;
import com.vellaza.broadcastlib.R;
import com.vellaza.broadcastlib.adapter.BroadcastListAdapter;
import com.vellaza.broadcastlib.event.BroadcastListEvent;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.baselib.util.LogUtils;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BroadcastsListActivity extends BaseActivity {
    /**
     * Written only by the scroll listener: this field gets the layout manager's child count,
     * lastVisiblePosition its item count, and childCount the first visible position.
     */
    int firstVisiblePosition;
    int lastVisiblePosition;
    private static final String TAG = LogUtils.classTag(BroadcastsListActivity.class);
    private CoordinatorLayout coordinatorLayout;
    private RecyclerView recyclerView;
    private BroadcastListAdapter adapter;
    /**
     * Set on a 404 response so that getLayoutId returns the not-found layout when setContentView
     * is called again.
     */
    private boolean notFound = false;
    private ApiService apiService = ApiFactory.createApi();
    LinearLayoutManager layoutManager;
    /**
     * Scroll state saved with the instance; when it is non-null and the list still exists,
     * onResume reuses the list and makes no request. onDestroy clears it.
     */
    Parcelable layoutManagerState;
    private List<BroadcastList> broadcastList;
    /**
     * Keeps page requests from overlapping: it is cleared when a page is requested and set again
     * only by a response that reports more items than the adapter holds.
     */
    private boolean canLoadMore = true;
    RelativeLayout recyclerContainer;
    private LinearLayout errorLayout;
    private ApplicationTextView responseMessage;
    private ImageView statusIcon;
    private ApplicationButton allFormsButton;
    /**
     * Page last requested; after each response it is overwritten with the server's current page,
     * or 1 if no pagination was ever received.
     */
    int currentPage = 1;
    int childCount;
    /**
     * Pagination from the latest successful response; it stays null until then and keeps its old
     * value after an unsuccessful one.
     */
    Pagination pagination = null;
    SharedPreferences preferences2;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the colour lookups in the offline snackbar.
        context = this;
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.broadcastlib_broadcast_list_coordinator_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerBroadCastList);
        recyclerContainer = (RelativeLayout) findViewById(R.id.llRecyclerContainer);
        errorLayout = (LinearLayout) findViewById(R.id.llErrorLayout);
        responseMessage = (ApplicationTextView) findViewById(R.id.txtResponseMessage);
        statusIcon = (ImageView) findViewById(R.id.icResponseStatus);
        allFormsButton = (ApplicationButton) findViewById(R.id.btnAllForms);
        StateListDrawable buttonDrawable = DrawableUtils.buttonDrawable(getResources().getColor(R.color.primary_color_one));
        allFormsButton.setBackground(buttonDrawable);
        // Turns off the drawer's menu indicator and shows the up arrow instead, so the action bar
        // offers back navigation on this screen.
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        preferences2 = getSharedPreferences("Forbinary_Broadcast",Context.MODE_PRIVATE);
    }
    /**
     * Opens the guide dialog with this screen's guide layout under "LAYOUT", tagged
     * "broadcast_list". Called after a 200 response with rows while the session's broadcast_list
     * flag reads true.
     */
    public void showGuide() {
        DialogFragment fragment = new GuideDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("LAYOUT",R.layout.broadcast_list_guide_screen_layout);
        bundle.putString("guide_for", "broadcast_list");
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager(), "guide_dailog");

    }

    /**
     * Returns the not-found layout once a 404 has set notFound; onBroadCastListEvent then applies
     * it through setContentView.
     */
    @Override
    protected int getLayoutId() {
        if (notFound) {
            return R.layout.activity_not_found;
        } else {
            return R.layout.activity_broadcasts_list;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The layout manager exists here because onResume creates it; its state is stored under
        // the key that onRestoreInstanceState reads back.
        layoutManagerState=layoutManager.onSaveInstanceState();
        outState.putParcelable("LIST_SUBMISSION_LAYOUT_MANAGER", layoutManagerState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            layoutManagerState = savedInstanceState.getParcelable("LIST_SUBMISSION_LAYOUT_MANAGER");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.trackEvent(this, "BroadcastList", null, null);
        selectDrawerItem(5L);
        // A fresh layout manager on every resume. The saved state is applied before it is
        // attached, so the previous scroll position comes back.
        layoutManager=new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        if(layoutManagerState!=null){
            layoutManager.onRestoreInstanceState(layoutManagerState);
        }
        // Page 1 is fetched on first display, or when state was restored into an instance whose
        // list is gone, as after recreate(). Returning from another activity finds both set, so
        // the kept list is shown with no request.
        if (layoutManagerState == null || broadcastList == null) {
            broadcastList = new ArrayList<>();
            loadBroadcasts(currentPage);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A new adapter over the same list on each resume, so rows already loaded reappear at
        // once.
        adapter = new BroadcastListAdapter(this, broadcastList);
        recyclerView.setAdapter(adapter);
        // With restored state and no request in flight, the loading footer is hidden.
        if(layoutManagerState!=null){
            adapter.setFooterHidden(true);
        }
        // Clearing first stops repeated resumes from stacking listeners that would each request
        // pages.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls (dy > 0) can trigger paging.
                if (dy > 0) {
                    firstVisiblePosition = layoutManager.getChildCount();
                    lastVisiblePosition = layoutManager.getItemCount();
                    childCount = layoutManager.findFirstVisibleItemPosition();
                    // request the next page while the server still has more items
                    if (canLoadMore) {
                        // lastVisiblePosition holds the item count, which includes the footer.
                        // With total_count 20 and 10 rows loaded, 11 < 21, so page 2 is requested.
                        // With all 20 loaded, 21 < 21 fails and paging stops.
                        if (lastVisiblePosition < pagination.getTotal_count() + 1) {
                            canLoadMore = false;
                            currentPage = currentPage + 1;
                            loadBroadcasts(currentPage);
                        }
                    }
                }
            }
        });

    }

    /**
     * The parameter shadows the field, which only the response updates. Both callbacks post an
     * event instead of touching the list, so every list change happens in onBroadCastListEvent on
     * the main thread.
     */
    public void loadBroadcasts(int currentPage) {

        // false un-hides the footer while the request runs; both callbacks hide it again with
        // true.
        setLoadingVisible(false);
        // Authorization header built from the session's auth key and mobile number.
        String token = "Token token=" + session.getAuthKey() + ",mobile_number=" + session.getMobileNumber();
        apiService.getBroadcasts(token, locale, currentPage).enqueue(new Callback<BroadCastListModel>() {
            @Override
            public void onResponse(Call<BroadCastListModel> call, Response<BroadCastListModel> response) {
                setLoadingVisible(true);
                // Stays null on a non-2xx response; the event then carries null together with that
                // status code.
                List<BroadcastList> fetchList = null;
                if (response.isSuccessful()) {
                    fetchList = response.body().getBroadcastList();
                    pagination = response.body().getPagination();
                }

                // The count is taken before this page's rows are added, and it includes the
                // footer. Example: total_count 20, 10 rows plus the footer gives 11 < 20, so
                // paging is re-enabled.
                if (pagination != null) {
                    if (adapter.getItemCount() < pagination.getTotal_count()) {
                        canLoadMore = true;
                    }
                }
                // Takes the page number from pagination, which may be left over from an earlier
                // response; it falls back to 1 only when none was ever received.
                BroadcastsListActivity.this.currentPage = pagination != null ? pagination.getCurrent_page() : 1;
                EventBus.getDefault().post(new BroadcastListEvent(fetchList, response.code(), BroadcastsListActivity.this.currentPage));
            }

            @Override
            public void onFailure(Call<BroadCastListModel> call, Throwable t) {
                setLoadingVisible(true);
                // Code 0 marks a transport failure, which onBroadCastListEvent answers with a
                // retry snackbar.
                EventBus.getDefault().post(new BroadcastListEvent(null, 0, 1));
            }
        });
    }

    /**
     * ThreadMode.MAIN delivers this on the main thread, so views and the list can be changed
     * directly. Only code 200 touches the list; 401, 404, 0 and any other code each get their own
     * feedback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCastListEvent(BroadcastListEvent event) {
        if (event.getResponseCode() == 200) {
            for (BroadcastList list : event.getBroadcastList()) {
                // contains relies on BroadcastList equality to skip rows already present, so a
                // page fetched twice adds nothing. Each insert is notified at its own index.
                if (!broadcastList.contains(list)) {
                    broadcastList.add(list);
                    adapter.notifyItemInserted(broadcastList.size() - 1);
                }
            }
            if (event.getPage() == 1) {
                // the first rows go in above the footer slot, which the list would keep in view
                layoutManager.scrollToPosition(0);
            }
            // Shows the owner layout by default; the check below hides it again when page 1 is
            // empty.
            updateOwnerLayout(true);

            // An empty first page means there are no broadcasts, so the list is swapped for the
            // empty-state panel whose button reads back. An empty later page leaves the list as it
            // is.
            if(event.getBroadcastList().size()<=0&&event.getPage()==1){
                updateOwnerLayout(false);
                recyclerContainer.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.ic_empty_state);
                responseMessage.setText(getResources().getString(R.string.nts_header_broadcast));
                allFormsButton.setText(getResources().getString(R.string.back));
            }

            if (event.getBroadcastList().size() > 0 && session.getFlagDefaultTrue("broadcast_list")) {
                showGuide();
            }

            // The button only navigates back; the listener is set again on every 200 event.
            allFormsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        } else if (event.getResponseCode() == 401) {
            showUnauthorized();
        } else if (event.getResponseCode() == 404) {
            // notFound must be set before setContentView, because getLayoutId is read inside that
            // call.
            notFound = true;
            setContentView(getLayoutId());
            setupBackButton();
        } else if (event.getResponseCode() == 0) {
            LogUtils.logInfo(TAG, "Network Failure");
            // The snackbar stays until its refresh action recreates the activity. The new instance
            // has no list, so it fetches page 1 again.
            Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(getString(R.string.refresh), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recreate();
                }
            });
            snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.snackbar_icon));
            View snackbarView = snackbar.getView();
            // The message view is looked up by the Material library's snackbar_text id so it can
            // be recoloured.
            TextView textView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(context, R.color.snackbar_text));
            snackbar.show();
        } else {
            Toast.makeText(this, getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration lasts only from here to onStop; a response posted while the activity is
        // stopped is not delivered here.
        EventBus.getDefault().register(this);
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
        // Drops the saved scroll state along with the activity.
        layoutManagerState = null;
    }

    /**
     * isVisible goes straight to setFooterHidden, so false shows the footer and true hides it.
     * Nothing happens until onResume has created the adapter.
     */
    public void setLoadingVisible(boolean isVisible) {
        if (adapter != null) {
            adapter.setFooterHidden(isVisible);
            if (broadcastList != null) {
                // the adapter always counts the footer slot, after the last broadcast
                adapter.notifyItemChanged(broadcastList.size());
            }

        }
    }
}
