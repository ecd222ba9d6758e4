/*
 * The user's reports: those kept on the device (FindOfflineReportWorker's ReportItems) above the
 * ones from the server (getMyReports, every page), with a button to a new report.
 */
package com.vellaza.reportlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;

import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.ListDividerDecoration;
import com.vellaza.baselib.jobs.WorkRequestFactory;
import com.vellaza.baselib.model.MyReportItem;
import com.vellaza.baselib.model.MyReportList;
import com.vellaza.reportlib.R;
import com.vellaza.reportlib.adapter.ReportListAdapter;
import com.vellaza.reportlib.jobs.FindOfflineReportWorker;
import com.vellaza.reportlib.payload.ReportItems;
import com.vellaza.reportlib.payload.ReportResultEvent;
import com.vellaza.reportlib.payload.ReportSuccessEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportActivity extends BaseActivity {
    private final ApiService apiService = ApiFactory.createApi();
    /**
     * Server reports gathered across the pages of the current refresh; cleared when page 1
     * arrives, so a new refresh replaces the list rather than appending to it.
     */
    private final List<MyReportItem> onlineReports = new ArrayList<>();
    /**
     * Replaced whole by each ReportItems event; these reports are listed above the online ones.
     */
    private List<MyReportItem> offlineReports = new ArrayList<>();
    /**
     * The same instance the adapter reads, so showReports refills it in place and then notifies
     * the adapter.
     */
    private final List<MyReportItem> reports = new ArrayList<>();
    private ReportListAdapter adapter;
    private View noReportsText;
    /** Counts the refreshes: the pages of an earlier one are not added to a newer one */
    private int refreshes;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        noReportsText = findViewById(R.id.txtNoReports);
        RecyclerView recyclerView = findViewById(R.id.recyclerReports);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerDecoration(this));
        adapter = new ReportListAdapter(this, reports);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.btnNewReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ReportActivity.this, ReportSubmitActivity.class));
            }
        });
        // Registered while the screen exists: the new-report and offline screens post while in front
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        selectDrawerItem(7L);
        // Runs on every return to the screen, for example after ReportSubmitActivity finishes, so
        // both the server list and the offline list are reloaded.
        refresh();
    }

    private void refresh() {
        loadReports(1);
        // The worker's findings come back later as a ReportItems event handled by onReportItems,
        // not as the result of this call.
        WorkManager.getInstance().enqueue(WorkRequestFactory.buildWorkRequest(FindOfflineReportWorker.class, null, false));
    }

    private void loadReports(final int page) {
        // Page 1 starts a new refresh and bumps the counter; later pages carry the number of the
        // refresh that requested them. Example: refresh 2 is fetching page 3 when onResume starts
        // refresh 3, so page 3's reply sees 2 != 3 and is dropped.
        final int refresh = page == 1 ? ++refreshes : refreshes;
        String auth = "Token token=" + session.getAuthKey() + ",mobile_number=" + session.getMobileNumber();
        apiService.getMyReports(auth, page, null).enqueue(new Callback<MyReportList>() {
            @Override
            public void onResponse(Call<MyReportList> call, Response<MyReportList> response) {
                // A stale reply is dropped before it touches onlineReports or triggers its 401 or
                // error handling.
                if (refresh != refreshes) {
                    return;
                }
                if (response.code() == 401) {
                    showUnauthorized();
                } else if (response.isSuccessful() && response.body() != null) {
                    if (page == 1) {
                        onlineReports.clear();
                    }
                    onlineReports.addAll(response.body().getReports());
                    // Fetching continues until total_count is reached. An empty page ends the
                    // chain even if the total is never met. With 45 reports and 20 per page, pages
                    // 1 to 3 bring the count to 20, 40 and 45, and the chain stops.
                    if (!response.body().getReports().isEmpty()
                            && onlineReports.size() < response.body().getPagination().getTotal_count()) {
                        loadReports(page + 1);
                    }
                    // Called after every page, so the list grows while the next page is still
                    // loading.
                    showReports();
                } else {
                    Toast.makeText(ReportActivity.this, R.string.api_request_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MyReportList> call, Throwable t) {
                Toast.makeText(ReportActivity.this, R.string.no_internet, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showReports() {
        // Rebuilt from both sources each time, so either source can change on its own: offline
        // reports first, then online ones.
        reports.clear();
        reports.addAll(offlineReports);
        reports.addAll(onlineReports);
        adapter.notifyDataSetChanged();
        noReportsText.setVisibility(reports.isEmpty() ? View.VISIBLE : View.GONE);
        updateOwnerLayout(!reports.isEmpty());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReportItems(ReportItems event) {
        // Replaces the offline reports rather than merging them, so a report sent since the last
        // event drops out of the offline part.
        offlineReports = event.getItems();
        showReports();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReportResult(ReportResultEvent event) {
        // 504 is the id ReportSubmitActivity posts when it queues a report without a network.
        if (event.getId() == 504) {
            Toast.makeText(this, R.string.report_saved_offline, Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReportSuccess(ReportSuccessEvent event) {
        // A SubmitReportWorker has created a report, so both lists are reloaded and the report
        // moves from the offline part to the server part.
        refresh();
    }
}
