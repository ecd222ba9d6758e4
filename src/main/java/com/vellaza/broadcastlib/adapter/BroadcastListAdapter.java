/*
 * Feeds a RecyclerView with one row per broadcast, followed by a single trailing footer row that
 * holds a progress bar. getItemCount reserves one slot past the list, getItemViewType marks that
 * slot as type 2, and onCreateViewHolder and onBindViewHolder build and fill the matching holder.
 * Read state lives in a private preferences file: clicking a row stores its id as a key, and
 * binding checks for that key to pick the unread or read styling. lastPosition carries over
 * between bind calls to pick the direction of each row's entry animation.
 */
package com.vellaza.broadcastlib.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.baselib.util.LogUtils;
import com.vellaza.baselib.model.BroadcastList;
import com.vellaza.broadcastlib.R;
import com.vellaza.broadcastlib.activity.BroadcastDetailsActivity;
import com.vellaza.language.widget.ApplicationTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BroadcastListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = LogUtils.classTag(BroadcastListAdapter.class);
    SharedPreferences preferences;
    boolean footerHidden;
    private Context context;
    private ArrayList<BroadcastList> broadcastLists;
    private int lastPosition = -1;

    public BroadcastListAdapter(Context context, List<BroadcastList> broadcastLists) {
        this.context = context;
        // The list is kept by reference, not copied, and must really be an ArrayList, or this cast
        // throws ClassCastException.
        this.broadcastLists = (ArrayList<BroadcastList>) broadcastLists;
        // Only whether a broadcast id is present as a key matters here; the stored boolean value
        // is never read.
        preferences = this.context.getSharedPreferences(
                "Forbinary_Broadcast", Context.MODE_PRIVATE);

    }

    /*Creates ItemViewHolder with inflated item layout*/
    private RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.broadcast_recycler_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    /*Creates FooterViewHolder with inflated footer layout*/
    private RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.recyclerview_footer_layout, parent, false);
        return new FooterViewHolder(view);
    }


    /* On create view holder function returns ItemViewHolder (type 1) or FooterViewHolder (type 2) based on itemType*/
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                viewHolder = createItemViewHolder(inflater, parent);
                break;
            case 2:
                viewHolder = createFooterViewHolder(inflater, parent);
                break;
            default:
                // getItemViewType only returns 1 or 2, so this branch is reached only if those two
                // stay out of step.
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return viewHolder;
    }

    /*Binds data to itemviewholder or footer view holder*/
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Item positions map directly to list indexes, because the footer always sits after
            // the last item.
            BroadcastList broadcastList = broadcastLists.get(position);
            itemViewHolder.topic.setText(broadcastList.getSubject());
            itemViewHolder.department.setText(broadcastList.getDepartment());
            itemViewHolder.dateTime.setText(formatDate(broadcastList.getUpdatedAt()));

            // A broadcast counts as visited once the click listener below has written its id as a
            // key.
            boolean isVisited = preferences.contains(String.valueOf(broadcastList.getId()));


            if (broadcastList.isHas_attachment()) {
                itemViewHolder.attachmentIcon.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.attachmentIcon.setVisibility(View.GONE);
            }
            if (broadcastList.isHas_interlink()) {
                itemViewHolder.interlinkIcon.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.interlinkIcon.setVisibility(View.GONE);
            }
            if (broadcastList.isHas_weblink()) {
                itemViewHolder.webIcon.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.webIcon.setVisibility(View.GONE);
            }
            // The row holding the three icons collapses when none of the flags is set, so it takes
            // no space.
            if (broadcastList.isHas_attachment() || broadcastList.isHas_interlink() || broadcastList.isHas_weblink()) {
                itemViewHolder.attachmentsContainer.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.attachmentsContainer.setVisibility(View.GONE);
            }
            // Unread rows get text type 4 on a pale version of the primary colour; read rows get
            // type 2 on white. Every branch sets both values, so a recycled holder never keeps the
            // previous row's styling.
            if (!isVisited) {
                itemViewHolder.topic.setType(4);
                itemViewHolder.container.setBackgroundColor(DrawableUtils.paleColor(context.getResources().getColor(R.color.primary_color_one)));

            } else {
                itemViewHolder.topic.setType(2);

                itemViewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.color_white));
            }

        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            if (footerHidden)
                footerViewHolder.progressBar.setVisibility(View.GONE);
            else {
                footerViewHolder.progressBar.setVisibility(View.VISIBLE);

            }
        }
        // The direction comes from the previously bound position: binding 5 after 4 plays the
        // down-to-top animation, and binding 3 after 4 plays top-to-down. Rebinding the same
        // position plays nothing. The footer is animated as well.
        if (position > lastPosition) {

            Animation down_to_top_scroll = AnimationUtils.loadAnimation(context, R.anim.down_to_top_scroll);
            holder.itemView.startAnimation(down_to_top_scroll);
        } else if (lastPosition > position) {
            Animation top_to_down_scroll = AnimationUtils.loadAnimation(context, R.anim.top_to_down_scroll);
            holder.itemView.startAnimation(top_to_down_scroll);
        }
        lastPosition = position;
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows at all, not even the footer; an empty list gives just the
        // footer. For example, 10 broadcasts give 11 slots, and slot 10 is the footer.
        return broadcastLists != null ? broadcastLists.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 is the footer and type 1 a broadcast row; these values must match the switch in
        // onCreateViewHolder.
        if (isFooterPosition(position)) {
            return 2;

        } else {
            return 1;
        }
    }

    public String formatDate(Date date) {
        // Uses the default locale, and a new formatter on each call, so calls share no formatter
        // state. The lowercase call also lowers the month and weekday names.
        SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy, EEEE, h:mm aaa");
        String time = dateFormat.format(date);
        return time.toLowerCase();
    }


    private boolean isFooterPosition(int position) {

        // The slot equal to the list size is the one extra slot added by getItemCount.
        return position == broadcastLists.size();
    }

    /**
     * The flag is read only when the footer is next bound, so the caller must get the footer
     * rebound for the change to show.
     */
    public void setFooterHidden(boolean footerHidden) {
        this.footerHidden = footerHidden;
    }

    /*FooterViewHolder class*/
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.pbFooter);
        }
    }

    /*ItemViewHolder class*/
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * These views are looked up once per holder and reused each time the holder is rebound.
         */
        ApplicationTextView topic, department, dateTime;
        ImageView attachmentIcon, interlinkIcon, webIcon;
        LinearLayout container, attachmentsContainer;

        public ItemViewHolder(View itemView) {
            super(itemView);
            topic = itemView.findViewById(R.id.txtTopic);
            department = itemView.findViewById(R.id.txtDepartment);
            dateTime = itemView.findViewById(R.id.txtDateTime);
            attachmentIcon = itemView.findViewById(R.id.imgAttachment);
            interlinkIcon = itemView.findViewById(R.id.imgInterlink);
            webIcon = itemView.findViewById(R.id.imgWeb);
            container = itemView.findViewById(R.id.llRecyclerItemcontainer);
            attachmentsContainer = itemView.findViewById(R.id.llAttachmentsContainer);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // The current adapter position is read at click time, so it still matches the
                    // list after rows are inserted or removed.
                    int position = getAdapterPosition();
                    // apply() updates the in-memory preferences at once, so the next bind of this
                    // row already sees it as visited, even though the disk write finishes later.
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(String.valueOf(broadcastLists.get(position).getId()), true);
                    editor.apply();
                    Intent intent = new Intent(context, BroadcastDetailsActivity.class);
                    // The details screen gets the broadcast id under the key "id", not the list
                    // position.
                    intent.putExtra("id", broadcastLists.get(position).getId());
                    context.startActivity(intent);
                }
            });
        }
    }


}
