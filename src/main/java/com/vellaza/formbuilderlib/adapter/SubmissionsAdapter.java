/*
 * Rows of one form's submissions (when each was sent), then a footer row with a spinner shown
 * while a page is loading. Tapping a row opens the submission's detail.
 */
package com.vellaza.formbuilderlib.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.model.Prapatras;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.activity.SubmissionDetailActivity;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;

/**
 * Reuses the form row layout for submissions with the draft badge hidden; holds the caller's list,
 * not a copy.
 */
public class SubmissionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Id of the form these submissions belong to, passed on to the detail screen as prapatra_id.
     */
    private int formId;
    private ArrayList<Prapatras> submissions;
    /**
     * Server's total number of submissions; compared with the loaded count, it tells whether more
     * pages remain. It stays 0 until set, which keeps the spinner hidden.
     */
    private int totalCount;
    /**
     * True while no page request is running.
     */
    private boolean loaded = true;

    public SubmissionsAdapter(Context context, int formId, ArrayList<Prapatras> submissions) {
        this.context = context;
        this.formId = formId;
        this.submissions = submissions;
    }

    public void setTotalCount(int totalCount) {
        // Takes effect only when the footer is next bound.
        this.totalCount = totalCount;
    }

    /** false while a page request runs (footer spinner shown), true once it has ended */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public int getItemViewType(int position) {
        // 1 for submission rows, 2 for the footer at index submissions.size().
        return position < submissions.size() ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        // The footer always follows the rows; a null list gives no rows.
        return submissions != null ? submissions.size() + 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            return new SubmissionViewHolder(inflater.inflate(R.layout.formbuilderlib_form_item, parent, false));
        }
        return new LoadingViewHolder(inflater.inflate(R.layout.recyclerview_footer_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SubmissionViewHolder) {
            final Prapatras submission = submissions.get(position);
            SubmissionViewHolder submissionHolder = (SubmissionViewHolder) holder;
            // The submitted_at text is shown as given, with no date formatting here.
            submissionHolder.submittedText.setText(submission.getSubmitted_at());
            submissionHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen receives the form id, this submission's id and its
                    // submitted_at text.
                    Intent intent = new Intent(context, SubmissionDetailActivity.class);
                    intent.putExtra("prapatra_id", formId);
                    intent.putExtra("id", submission.getId());
                    intent.putExtra("submitted_at", submission.getSubmitted_at());
                    context.startActivity(intent);
                }
            });
        } else {
            // The spinner shows only while a request runs and fewer rows are loaded than the
            // total: with 20 of 45 loaded and loading it shows, with 45 of 45 it never does.
            boolean more = submissions.size() < totalCount;
            ((LoadingViewHolder) holder).progressBar.setVisibility(!loaded && more ? View.VISIBLE : View.GONE);
        }
    }

    static class SubmissionViewHolder extends RecyclerView.ViewHolder {
        ApplicationTextView submittedText;

        SubmissionViewHolder(View view) {
            super(view);
            // The form-name text view holds the submission time instead.
            submittedText = view.findViewById(R.id.txtFormListName);
            // Drafts do not apply to submissions, so the badge is hidden once when the holder is
            // built and no bind shows it again.
            view.findViewById(R.id.txtFormListDraft).setVisibility(View.GONE);
        }
    }

    /**
     * Footer holder; its visibility is set on each bind.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.pbFooter);
        }
    }
}
