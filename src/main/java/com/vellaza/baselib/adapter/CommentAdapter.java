/*
 * Binds a list of comment models into RecyclerView rows, each showing an author label, an
 * author-type badge, a formatted timestamp, the comment text and a divider. onCreateViewHolder
 * inflates one row layout through inflateViewHolder. onBindViewHolder then looks up that row's
 * views and stores them in adapter-level fields that all rows share, and fills them from the
 * comment at that position. The holder's constructor writes the same fields, so they always point
 * at whichever row was created or bound most recently.
 */
package com.vellaza.baselib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.R;
import com.vellaza.baselib.model.Comments;
import com.vellaza.baselib.util.LogUtils;
import com.vellaza.baselib.util.PrefsManager;
import com.vellaza.language.widget.ApplicationTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Comments> comments;
    private Context context;
    PrefsManager prefs;
    private static final String TAG = LogUtils.classTag(CommentAdapter.class);
    ApplicationTextView authorName, dateTime, commentText, dividerLine;
    int screenWidth;
    ImageView authorTypeIcon;

    /**
     * The context must be an AppCompatActivity, because it is cast to one to read the default
     * display's metrics; any other Context throws ClassCastException here.
     */
    public CommentAdapter(Context context, List<Comments> comments) {
        this.context = context;
        this.comments = comments;
        prefs = new PrefsManager(this.context);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return inflateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // inflateViewHolder only ever creates CommentViewHolder, so this check passes for every
        // row the adapter itself produced.
        if (holder instanceof CommentViewHolder) {
            CommentViewHolder commentHolder = (CommentViewHolder) holder;
            Comments comment = comments.get(i);
            authorName = commentHolder.itemView.findViewById(R.id.txtAuthorName);
            dateTime = commentHolder.itemView.findViewById(R.id.txtDateTime);
            commentText = commentHolder.itemView.findViewById(R.id.txtCommentItem);
            dividerLine = commentHolder.itemView.findViewById(R.id.txtDividerLine);
            authorTypeIcon = commentHolder.itemView.findViewById(R.id.iv_user_type);

            // A null author gives a null type, which takes the branch below that hides the badge.
            String authorType = comment.getAuthor() != null ? comment.getAuthor().getAuthor_type() : null;
            // The user's own comments show the localized "you" string instead of a name. If the
            // author is null or has an empty name, neither branch runs and the label keeps
            // whatever text the view already had.
            if (comment.getAuthor() != null && comment.getAuthor().isMe()) {
                authorName.setText(context.getResources().getString(R.string.you));
            } else if (comment.getAuthor() != null &&
                    !TextUtils.isEmpty(comment.getAuthor().getName())) {
                authorName.setText(comment.getAuthor().getName());
            }

            if (authorType != null) {
                // Matching ignores case, so "CMSUSER" and "CmsUser" both get the CMS badge. Any
                // other value, or null, hides the icon with GONE so it takes no layout space.
                if (authorType.equalsIgnoreCase("cmsuser")) {
                    authorTypeIcon.setVisibility(View.VISIBLE);
                    authorTypeIcon.setImageResource(R.drawable.ic_cms_user);
                } else if (authorType.equalsIgnoreCase("appuser")) {
                    authorTypeIcon.setVisibility(View.VISIBLE);
                    authorTypeIcon.setImageResource(R.drawable.ic_app_user);
                } else {
                    authorTypeIcon.setVisibility(View.GONE);
                }
            } else {
                authorTypeIcon.setVisibility(View.GONE);
            }

            dateTime.setText(formatDate(comment.getDate()));
            commentText.setText(comment.getText());

            // No divider below the last comment
            if (i == comments.size()-1)
                dividerLine.setVisibility(View.GONE);
            else
                dividerLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty and produces no rows.
        return comments != null ? comments.size() : 0;
    }


    /**
     * attachToRoot is false because RecyclerView adds the row itself. The parent is still passed
     * so the row XML's layout params are resolved against it.
     */
    private RecyclerView.ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new CommentViewHolder(inflater.inflate(R.layout.list_comment_layout,
                parent, false));
    }

    /**
     * The constructor only assigns the adapter's shared view fields and keeps no references of its
     * own, which is why onBindViewHolder looks the views up again on every bind.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            authorName = itemView.findViewById(R.id.txtAuthorName);
            dateTime = itemView.findViewById(R.id.txtDateTime);
            commentText = itemView.findViewById(R.id.txtCommentItem);
            dividerLine = itemView.findViewById(R.id.txtDividerLine);
            authorTypeIcon = itemView.findViewById(R.id.iv_user_type);
        }
    }


    /**
     * The pattern gives day/month/four-digit year, a " : " separator, a 12-hour hour without a
     * leading zero, minutes and the AM/PM marker. Lowercasing turns an English "PM" into "pm", so
     * a time of 14:07 ends as "2:07 pm". A new formatter is built on each call and uses the
     * default locale and time zone.
     */
    public String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy : h:mm aaa");
        return format.format(date).toLowerCase();
    }
}
