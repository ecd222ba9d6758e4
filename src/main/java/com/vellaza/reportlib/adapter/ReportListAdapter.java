/*
 * Rows of the report list: category, description, status and date. A tap opens the offline detail
 * for a report still kept on the device (it has a JOB_ID), else the report's detail.
 */
package com.vellaza.reportlib.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.model.MyReportItem;
import com.vellaza.reportlib.R;
import com.vellaza.reportlib.activity.OfflineReportDetailActivity;
import com.vellaza.reportlib.activity.ReportDetailActivity;

import java.text.SimpleDateFormat;
import java.util.List;

public class ReportListAdapter extends RecyclerView.Adapter<ReportListAdapter.ReportViewHolder> {
    private final Context context;
    /**
     * ReportActivity owns this list, refills it and calls notifyDataSetChanged; the adapter never
     * copies it.
     */
    private final List<MyReportItem> reports;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a,  dd MMM, yyyy");

    public ReportListAdapter(Context context, List<MyReportItem> reports) {
        this.context = context;
        this.reports = reports;
    }

    @NonNull
    @Override
    public ReportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReportViewHolder(LayoutInflater.from(context).inflate(R.layout.report_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReportViewHolder holder, int position) {
        // The listener is replaced on every bind, so a recycled row opens the report it currently
        // shows.
        final MyReportItem report = reports.get(position);
        holder.category.setText(report.getCategory() != null ? report.getCategory().getName() : null);
        holder.description.setText(report.getDescription());
        holder.status.setText(report.getStatus());
        holder.dateTime.setText(report.getCreatedAt() != null ? dateFormat.format(report.getCreatedAt()) : null);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // A non-null JOB_ID sends the whole item to the offline detail; any other report
                // passes only its id.
                if (report.getJOB_ID() != null) {
                    intent = new Intent(context, OfflineReportDetailActivity.class);
                    intent.putExtra("MYREPORT_ITEM", report);
                    // The status text is sent under the ref_num key.
                    intent.putExtra("ref_num", report.getStatus());
                } else {
                    intent = new Intent(context, ReportDetailActivity.class);
                    // Sent as a String because ReportDetailActivity reads it with getStringExtra
                    // and Integer.parseInt.
                    intent.putExtra("report_id", String.valueOf(report.getId()));
                }
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

    static class ReportViewHolder extends RecyclerView.ViewHolder {
        final TextView category, description, status, dateTime;

        ReportViewHolder(View itemView) {
            super(itemView);
            category = itemView.findViewById(R.id.txtCategory);
            description = itemView.findViewById(R.id.txtDescription);
            status = itemView.findViewById(R.id.txtStatus);
            dateTime = itemView.findViewById(R.id.txtDateTime);
        }
    }
}
