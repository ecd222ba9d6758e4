/*
 * One report from the server (extra "report_id", as the notifications send it): its topic,
 * category, date, status, description, image and comments, and a box to add a comment.
 */
package com.vellaza.reportlib.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.ListDividerDecoration;
import com.vellaza.baselib.adapter.CommentAdapter;
import com.vellaza.baselib.model.Comment;
import com.vellaza.baselib.model.CommentResponse;
import com.vellaza.baselib.model.Comments;
import com.vellaza.baselib.model.MyReport;
import com.vellaza.baselib.model.MyReportItem;
import com.vellaza.baselib.model.PostComment;
import com.vellaza.reportlib.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportDetailActivity extends BaseActivity {
    private final ApiService apiService = ApiFactory.createApi();
    /**
     * Same pattern as ReportListAdapter, so dates read the same in the list and the detail.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a,  dd MMM, yyyy");
    /**
     * Parsed from a String extra; a missing or non-numeric extra makes Integer.parseInt throw in
     * onCreate.
     */
    private int reportId;
    private TextView topicText, categoryText, dateTimeText, statusText, descriptionText;
    private View imageContainer, commentContainer;
    private ImageView reportImage;
    private RecyclerView commentsRecycler;
    private EditText commentEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        reportId = Integer.parseInt(getIntent().getStringExtra("report_id"));
        topicText = findViewById(R.id.txtTopic);
        categoryText = findViewById(R.id.txtCategory);
        dateTimeText = findViewById(R.id.txtDateTime);
        statusText = findViewById(R.id.txtStatus);
        descriptionText = findViewById(R.id.txtDescription);
        imageContainer = findViewById(R.id.llImageRecyclerContainer);
        commentContainer = findViewById(R.id.llCommentRecyclerContainer);
        reportImage = findViewById(R.id.imgReportImage);
        commentsRecycler = findViewById(R.id.recyclerComments);
        commentsRecycler.setLayoutManager(new LinearLayoutManager(this));
        commentsRecycler.addItemDecoration(new ListDividerDecoration(this));
        commentEdit = findViewById(R.id.edtComment);
        // The comment box is made visible here; send goes through postComment.
        findViewById(R.id.llCommentInput).setVisibility(View.VISIBLE);
        findViewById(R.id.btnSendComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postComment();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        selectDrawerItem(7L);
        // Fetched on every resume, so the report and its comments are current each time the screen
        // returns. A 401 goes to showUnauthorized.
        apiService.getReport(authHeader(), reportId, null).enqueue(new Callback<MyReport>() {
            @Override
            public void onResponse(Call<MyReport> call, Response<MyReport> response) {
                if (response.code() == 401) {
                    showUnauthorized();
                } else if (response.isSuccessful() && response.body() != null) {
                    showReport(response.body().getReport());
                } else {
                    Toast.makeText(ReportDetailActivity.this, R.string.api_request_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MyReport> call, Throwable t) {
                Toast.makeText(ReportDetailActivity.this, R.string.no_internet, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private String authHeader() {
        return "Token token=" + session.getAuthKey() + ",mobile_number=" + session.getMobileNumber();
    }

    private void showReport(MyReportItem report) {
        // The address fills the topic line.
        topicText.setText(report.getAddress());
        // A null category or creation date leaves the field empty instead of throwing.
        categoryText.setText(report.getCategory() != null ? report.getCategory().getName() : null);
        dateTimeText.setText(report.getCreatedAt() != null ? dateFormat.format(report.getCreatedAt()) : null);
        statusText.setText(report.getStatus());
        descriptionText.setText(report.getDescription());
        // A report without an image leaves the container as the layout set it.
        if (!TextUtils.isEmpty(report.getImage())) {
            imageContainer.setVisibility(View.VISIBLE);
            Picasso.with(this).load(report.getImage()).fit().centerCrop().into(reportImage);
        }
        showComments(report.getComments());
    }

    private void showComments(List<Comments> comments) {
        // A null or empty list hides the comment section.
        commentContainer.setVisibility(comments != null && !comments.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter replaces the old one on every call, so after a post the list shows exactly
        // the comments the server returned.
        commentsRecycler.setAdapter(new CommentAdapter(this, comments));
    }

    private void postComment() {
        // Whitespace-only input is trimmed to empty and sends nothing.
        String text = commentEdit.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        Comment comment = new Comment();
        comment.setResource_id(reportId);
        // resource_type together with resource_id ties the comment to this report.
        comment.setResource_type("app_report");
        comment.setText(text);
        PostComment postComment = new PostComment();
        postComment.setComment(comment);
        apiService.postComment(authHeader(), postComment).enqueue(new Callback<CommentResponse>() {
            @Override
            public void onResponse(Call<CommentResponse> call, Response<CommentResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The text is cleared only on success, so a failed post keeps it for another
                    // try.
                    commentEdit.setText("");
                    // The reply carries the full comment list, which is shown without fetching the
                    // report again.
                    showComments(response.body().getCommentsList());
                } else {
                    Toast.makeText(ReportDetailActivity.this, R.string.api_request_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CommentResponse> call, Throwable t) {
                Toast.makeText(ReportDetailActivity.this, R.string.no_internet, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
