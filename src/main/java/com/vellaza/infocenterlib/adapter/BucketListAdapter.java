/*
 * Shows buckets as a vertical list of rows, with one footer row after the last bucket that holds a
 * progress bar. As in the grid, getItemCount adds the footer slot, getItemViewType marks it as
 * type 2, and the create and bind methods pick the row or footer layout. Each row shows either a
 * 60 px thumbnail or a text label, an optional page-count badge controlled by the showCount flag
 * given at construction, and a divider that the last bucket hides. Tapping a row opens
 * PageListActivity for that bucket.
 */
package com.vellaza.infocenterlib.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.model.BucketItem;
import com.vellaza.baselib.util.LogUtils;
import com.vellaza.infocenterlib.R;
import com.vellaza.infocenterlib.activity.PageListActivity;
import com.vellaza.infocenterlib.ui.ImageTransformation;
import com.vellaza.language.widget.ApplicationTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BucketListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = LogUtils.classTag(BucketGridAdapter.class);
    private List<BucketItem> buckets;
    private Context context;
    /**
     * showCount is fixed at construction and applies to every row; loading is read only when the
     * footer binds.
     */
    boolean showCount,loading;

    /**
     * The list is stored as given, so later changes to it show only after the caller notifies the
     * adapter.
     */
    public BucketListAdapter(Context context, List<BucketItem> buckets,boolean showCount) {
        this.buckets = buckets;
        this.context = context;
        this.showCount = showCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BucketListHolder) {
            // The position goes into mainLayout's tag so the click listener made in the holder
            // knows which bucket the reused row now shows.
            String heading = getItem(position).getName().getText();
            ((BucketListHolder) holder).headingName.setText("" + heading);
            ((BucketListHolder) holder).mainLayout.setTag(position);

            // If the bucket has an image URL, the thumbnail shows on the light card background.
            // Otherwise the bucket's label is shown as-is on the primary background. In that case
            // the image is set INVISIBLE rather than GONE, so it keeps its space and the row
            // layout does not shift.
            if (!TextUtils.isEmpty(getItem(position).getImage_url())) {
                ((BucketListHolder) holder).folderImage.setVisibility(View.VISIBLE);
                ((BucketListHolder) holder).labelText.setVisibility(View.GONE);
                ((BucketListHolder) holder).background.setBackground(context.getResources().getDrawable(R.drawable.card_bg_f9_primary));
                // Loads the thumbnail resized to 60 by 60 px and center-cropped, with
                // ImageTransformation applied. The default product image shows while loading and
                // if the load fails.
                Picasso.with(context).load(getItem(position).getImage_url()).transform(new ImageTransformation()).resize(60, 60).centerCrop().placeholder(R.drawable.ic_default_product_image).error(R.drawable.ic_default_product_image).into(((BucketListHolder) holder).folderImage);
            } else {
                ((BucketListHolder) holder).folderImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ((BucketListHolder) holder).folderImage.setVisibility(View.INVISIBLE);
                ((BucketListHolder) holder).labelText.setVisibility(View.VISIBLE);
                ((BucketListHolder) holder).labelText.setText(""+getItem(position).getLabel());
                ((BucketListHolder) holder).background.setBackground(context.getResources().getDrawable(R.drawable.card_bg_primary_one));
            }
            // Set on every bind after either branch, so all rows share one shadow depth.
            ViewCompat.setElevation( ((BucketListHolder) holder).background, (float) 10);
            // The count text is set even when showCount hides its container, so switching the
            // container on later needs no extra bind.
            int listCount=getItem(position).getPage_count();
            if(showCount)
                ((BucketListHolder) holder).childCountLayout.setVisibility(View.VISIBLE);
            else
                ((BucketListHolder) holder).childCountLayout.setVisibility(View.GONE);
            ((BucketListHolder) holder).listCountText.setText(""+listCount);
            // Only the last bucket hides its divider; the footer comes right after it. With 3
            // buckets, positions 0 and 1 show a divider, 2 hides it, and 3 is the footer.
            if (position == buckets.size()-1) {
                (( BucketListHolder ) holder).divider.setVisibility(View.GONE);
            }
            else{
                (( BucketListHolder ) holder).divider.setVisibility(View.VISIBLE);
            }
        }
        else if (holder instanceof BucketListFooterHolder) {
            // The progress bar is hidden while loading is true and shown while it is false.
            BucketListFooterHolder footer = (BucketListFooterHolder) holder;
            if (loading) {
                footer.progressBar.setVisibility(View.GONE);
            } else {
                (( BucketListAdapter.BucketListFooterHolder ) holder).progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflates a list row without attaching it, because RecyclerView adds it to the parent
        // itself.
        View v1 = inflater.inflate(R.layout.bucket_list_new_item, parent, false);
        RecyclerView.ViewHolder vh = new BucketListHolder(v1);
        return vh;
    }

    private RecyclerView.ViewHolder createFooterHolder(LayoutInflater inflater, ViewGroup parent) {
        // Uses the same footer layout as the grid adapter.
        View v2 = inflater.inflate(R.layout.recyclerview_footer_layout, parent, false);
        RecyclerView.ViewHolder vh2 = new BucketListFooterHolder(v2);
        return vh2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 1 builds a bucket row, and any other type builds the footer.
        switch (type) {

            case 1:
                holder = createItemHolder(inflater, parent);
                break;


            default:
                holder = createFooterHolder(inflater, parent);
                break;
        }
        return holder;

    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer. A null list gives 0 rows; an empty list gives just the
        // footer.
        return  buckets != null ? buckets.size() + 1 : 0;
    }

    // 1: bucket item, 2: loading footer
    @Override
    public int getItemViewType(int position) {
        // The footer is the one position equal to the bucket count; every other position is type
        // 1.
        return  isFooterPosition(position) ? 2 : 1;
    }

    private boolean isFooterPosition(int position) {
        // The list must be non-null; this is only reached for positions below a non-zero count.
        return position == buckets.size();
    }

    /**
     * Looks up one row's views once and attaches its tap handler, which stays with the holder
     * through every rebind.
     */
    private class BucketListHolder extends RecyclerView.ViewHolder {

        private ImageView folderImage, listIcon;
        private LinearLayout listCountLayout,childCountLayout;
        private FrameLayout background;
        private ApplicationTextView headingName, listCountText,labelText;
        private LinearLayout mainLayout;
        private View divider;

        private BucketListHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.viewLine);
            folderImage = (ImageView) itemView.findViewById(R.id.imgFolder);
            listIcon = (ImageView) itemView.findViewById(R.id.imgListIcon);
            labelText=(ApplicationTextView)itemView.findViewById(R.id.txtLabel);
            listCountText = (ApplicationTextView) itemView.findViewById(R.id.txtListCount);
            listCountLayout = (LinearLayout) itemView.findViewById(R.id.llListCount);
            childCountLayout=(LinearLayout) itemView.findViewById(R.id.llChildCountLayout);
            background = (FrameLayout) itemView.findViewById(R.id.framlayout_bg);
            headingName = (ApplicationTextView) itemView.findViewById(R.id.txtHeadingName);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.llMainLayout);


            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is null until onBindViewHolder has run for this holder, so earlier
                    // taps are ignored.
                    if (v.getTag() != null) {
                        int position = (int) v.getTag();
                        // Rebinds the tapped row from the current bucket before leaving the
                        // screen.
                        notifyItemChanged(position);
                        BucketItem item = buckets.get(position);
                        if (position != RecyclerView.NO_POSITION) {
                            // The bucket id and display name travel as the "bucket_id" and "title"
                            // extras.
                            Intent pageList = new Intent(context, PageListActivity.class);
                            pageList.putExtra("bucket_id", item.getId());
                            pageList.putExtra("title", item.getName().getText());
                            // Casts the context to Activity, so the adapter must be built with an
                            // Activity context.
                            ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, mainLayout, "profile");
                            context.startActivity(pageList);
                        }
                    }
                }
            });
        }
    }


    /**
     * Holds only the footer's progress bar.
     */
    private class BucketListFooterHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        public BucketListFooterHolder(View itemView) {
            super(itemView);

            progressBar = (ProgressBar) itemView.findViewById(R.id.pbFooter);

        }
    }
    private BucketItem getItem(int position) {
        // Valid only for bucket positions below the list size.
        return buckets.get(position);
    }

    public void setLoading(boolean loading) {
        // Stores the flag only; the footer shows it the next time it is bound.
        this.loading = loading;
    }
}
