/*
 * Lists the signed-in user's payment links, loaded from the API on every resume and filtered
 * locally by name from a toolbar search box. fetchPaymentLinks runs the request asynchronously. It
 * wraps the outcome, the body's list plus the HTTP status (or 0 on a network failure), in a
 * PaymentLinksHolder, the event type that onFetchPaymentLinkListEvent subscribes to on the main
 * thread. That method then chooses between the list, an empty state, an unauthorized screen or an
 * error toast. The EventBus calls in onStart and onStop are paired around the visible lifetime.
 * Back and the home arrow reopen BusinessActivity, flagged as coming from a list.
 */
package com.vellaza.businesscenterlib.activity;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.model.payment_link_model.PaymentLink;
import com.vellaza.baselib.model.payment_link_model.PaymentLinkModel;
import com.vellaza.baselib.ui.ProgressUtil;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.baselib.util.PrefsManager;
import com.vellaza.businesscenterlib.R;
import com.vellaza.businesscenterlib.adapter.PaymentLinksAdapter;
import com.vellaza.businesscenterlib.event.PaymentLinksHolder;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentLinkListActivity extends BaseActivity implements SearchView.OnQueryTextListener {

    private ApiService appSettings;
    private RecyclerView recyclerView;
    private PaymentLinksAdapter adapter;
    private RelativeLayout paymentLinksLayout;
    private LinearLayout errorLayout;
    private ApplicationTextView responseMessage;
    private ApplicationButton actionButton;
    private ImageView responseStatusIcon;
    PrefsManager userSession;
    LinearLayoutManager layoutManager;
    /**
     * Replaced by the fetched list on success. The search filter always scans this full list,
     * never a previously filtered one.
     */
    List<PaymentLink> paymentLinks;
    boolean showingEmptyState;

    public PaymentLinkListActivity() { appSettings = ApiFactory.createApi(); }

    @Override
    protected int getLayoutId() { return R.layout.activity_payment_links; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userSession = new PrefsManager(PaymentLinkListActivity.this);
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        toolbar.setTitle(getResources().getString(R.string.payment_links));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
    }

    private void initViews() {

        recyclerView = (RecyclerView) findViewById(R.id.OneTimePaymet_Recyclerview);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Declares that item changes never change the RecyclerView's own size, so it can skip
        // relayouts of itself.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(PaymentLinkListActivity.this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        paymentLinksLayout = (RelativeLayout) findViewById(R.id.relative_layout_paymentlinks);
        errorLayout = (LinearLayout) findViewById(R.id.llErrorLayout);
        responseMessage = (ApplicationTextView) findViewById(R.id.txtResponseMessage);
        responseStatusIcon = (ImageView) findViewById(R.id.icResponseStatus);
        actionButton = (ApplicationButton) findViewById(R.id.btnAllForms);
        StateListDrawable drawable = DrawableUtils.buttonDrawable(getResources().getColor(R.color.primary_color_one));
        actionButton.setBackground(drawable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        selectDrawerItem(10L);
        AppUtils.trackEvent(PaymentLinkListActivity.this, "PaymentLinkList", null, null);
        // Reset before every fetch, so a search typed while the request is still running filters
        // an empty list instead of stale data. Fetching on every resume also refreshes the list
        // after returning from another screen.
        paymentLinks = new ArrayList<>();
        fetchPaymentLinks(locale);
    }

    private void fetchPaymentLinks(String languageCode) {
        ProgressUtil.showProgressDialog(PaymentLinkListActivity.this);
        // The header has the form "Token token=<auth key>,mobile_number=<mobile number>", rebuilt
        // from the stored session on each call.
        String authorization = "Token token=" + userSession.getAuthKey() + ",mobile_number=" + userSession.getMobileNumber();
        Call<PaymentLinkModel> getPayments = appSettings.getPaymentLinks(authorization, languageCode);
        getPayments.enqueue(new Callback<PaymentLinkModel>() {
            @Override
            public void onResponse(Call<PaymentLinkModel> call, Response<PaymentLinkModel> response) {
                // The progress shown at the start is dismissed on every outcome. Both branches
                // store the HTTP status as the holder's second value, and an unsuccessful response
                // carries no list.
                ProgressUtil.dismissProgress();
                if (response.isSuccessful()) {
                    PaymentLinksHolder paymentLinksHolder = new PaymentLinksHolder(response.body().getPaymentLinks(), response.code());
                    org.greenrobot.eventbus.EventBus.getDefault().post(paymentLinksHolder);
                } else {
                    PaymentLinksHolder paymentLinksHolder = new PaymentLinksHolder(null, response.code());
                    org.greenrobot.eventbus.EventBus.getDefault().post(paymentLinksHolder);
                }
            }

            @Override
            public void onFailure(Call<PaymentLinkModel> call, Throwable t) {
                ProgressUtil.dismissProgress();
                // 0 is used because it is not an HTTP status, and the subscriber maps it to the
                // no-internet toast.
                PaymentLinksHolder paymentLinksHolder = new PaymentLinksHolder(null, 0);
                org.greenrobot.eventbus.EventBus.getDefault().post(paymentLinksHolder);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchPaymentLinkListEvent(PaymentLinksHolder paymentLinksHolder) {
        // getPosition returns the status stored by the callback, and both 200 and 201 count as
        // success. For example, 200 with three links shows the list, while 200 with none goes to
        // the empty state.
        if (paymentLinksHolder.getResponseCode() == HttpURLConnection.HTTP_OK || paymentLinksHolder.getResponseCode() == HttpURLConnection.HTTP_CREATED) {
            if (paymentLinksHolder.getLinks().size() > 0) { /*For list view*/
                updateOwnerLayout(true);
                paymentLinks = paymentLinksHolder.getLinks();
                adapter = new PaymentLinksAdapter(this, paymentLinks);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else { /*For empty state*/
                // Owners only lose the list layout here. Non-owners also get the empty-state panel
                // with a back button.
                updateOwnerLayout(false);
                paymentLinksLayout.setVisibility(View.GONE);
                if (!userSession.isOwner()) {
                    errorLayout.setVisibility(View.VISIBLE);
                    responseStatusIcon.setImageResource(R.drawable.ic_empty_state);
                    responseMessage.setText(getResources().getString(R.string.nts_header_payment_links));
                    actionButton.setText(getResources().getString(R.string.back));
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onBackPressed();
                        }
                    });
                }
            }
        } else if (paymentLinksHolder.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            showUnauthorized();
        } else if (paymentLinksHolder.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) { /*Empty*/
            showingEmptyState = true;
            // A 404 is treated as "no links": the flag is set, the layout is set again, its views
            // are bound again and setupBackButton is called.
            setContentView(getLayoutId());
            initViews();
            setupBackButton();
        } else if (paymentLinksHolder.getResponseCode() == 0) {
            Toast.makeText(PaymentLinkListActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        } else {
            // Any other status, for example 500, only shows a toast and leaves the screen as it
            // was.
            Toast.makeText(PaymentLinkListActivity.this, getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onPause() {
        // Dismisses any progress still showing if the screen is paused while a request is in
        // flight.
        ProgressUtil.dismissProgress();
        super.onPause();
    }

    @Override
    protected void onStop() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_business_center, menu);
        // The shared menu's history item is hidden on this screen, and only the search item is
        // wired up.
        menu.findItem(R.id.business_category_history).setVisible(false);
        SearchView searchView = (SearchView) menu.findItem(R.id.business_category_search).getActionView();
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, a new BusinessActivity is started with is_from_list.
        // This is needed because BusinessActivity finished itself when opening this list, and with
        // the flag its own back then goes to the main activity.
        super.onBackPressed();
        returnToBusiness();
    }

    public void returnToBusiness() {
        Intent businessIntent = new Intent(PaymentLinkListActivity.this, BusinessActivity.class);
        businessIntent.putExtra("is_from_list", true);
        startActivity(businessIntent);
        finish();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    // Filters the loaded payment links by name
    @Override
    public boolean onQueryTextChange(String query) {
        // Matching is a case-insensitive substring test on the name, so "Rent" keeps "Monthly
        // rent", and an empty query keeps every link. A new adapter is built for each result
        // instead of updating the old one.
        final String newText = query.toString().toLowerCase();
        final List<PaymentLink> links = new ArrayList<>();
        for (PaymentLink link : paymentLinks) {
            if (link.getName().toLowerCase().contains(newText)) {
                links.add(link);
            }
        }

        // runOnUiThread runs the adapter swap at once when already on the main thread, and
        // otherwise posts it there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter = new PaymentLinksAdapter(PaymentLinkListActivity.this, links);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
        return true;
    }
}
