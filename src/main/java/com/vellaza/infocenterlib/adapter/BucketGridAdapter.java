/*
 * Shows buckets as a two-column grid of square cards, with one extra footer row after the last
 * bucket that holds a progress bar. getItemCount reserves that extra slot, getItemViewType marks
 * it as type 2, and onCreateViewHolder and onBindViewHolder build and fill either a card or the
 * footer. The screen width is read once from the hosting BucketsListActivity, and each bind works
 * out the card side from it. Tapping a card reads its position from the view tag and opens
 * PageListActivity for that bucket.
 */
package com.vellaza.infocenterlib.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.model.BucketItem;
import com.vellaza.baselib.util.LogUtils;
import com.vellaza.infocenterlib.R;
import com.vellaza.infocenterlib.activity.BucketsListActivity;
import com.vellaza.infocenterlib.activity.PageListActivity;
import com.vellaza.language.widget.ApplicationTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BucketGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Class-level log tag; nothing shown here writes to the log.
     */
    private static final String TAG = LogUtils.classTag(BucketGridAdapter.class);
    private List<BucketItem> buckets;
    private Context context;
    /**
     * Read only when the footer binds; setLoading changes it without notifying, so the footer
     * shows the new value on its next bind.
     */
    boolean loading;
    /**
     * screenWidth is fixed at construction; itemWidth is recomputed on every bind and shared by
     * all cards.
     */
    int screenWidth, itemWidth;

    public BucketGridAdapter(Context context, List<BucketItem> buckets) {
        this.buckets = buckets;
        this.context = context;
        // The context is cast to BucketsListActivity to reach its window manager, so the adapter
        // can only be built from that activity.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((BucketsListActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Two 10-dimension margins are taken off the screen width before halving. With a 1080 px
        // screen and a 30 px margin, padding is 60 and itemWidth is (int)(1020f) / 2 = 510; an odd
        // remainder is dropped by integer division.
        float padding = context.getResources().getDimension(R.dimen.margin_10) * 2;
        //*** two coloumn fits
        itemWidth = (int) (screenWidth - padding) / 2;
        if (holder instanceof BucketGridHolder) {
            // The position goes into cardFolder's tag so the one click listener per holder can
            // find whichever bucket the recycled card shows now. The card, image and gradient
            // frame all get itemWidth as their minimum size, which keeps each cell square.
            String heading = getItem(position).getName().getText();
            ((BucketGridHolder) holder).headingName.setText( "" + heading);
            ((BucketGridHolder) holder).cardFolder.setTag(position);
            ((BucketGridHolder) holder).cardFolder.setMinimumHeight(itemWidth);
            ((BucketGridHolder) holder).cardFolder.setMinimumWidth(itemWidth);
            ((BucketGridHolder) holder).folderImage.setMinimumHeight(itemWidth);
            ((BucketGridHolder) holder).folderImage.setMinimumWidth(itemWidth);
            ((BucketGridHolder) holder).gradientFrame.setMinimumHeight(itemWidth);
            ((BucketGridHolder) holder).gradientFrame.setMinimumWidth(itemWidth);
            // The page count is drawn as text; string concatenation turns the int into its decimal
            // form.
            int listCount=getItem(position).getPage_count();
            ((BucketGridHolder) holder).listCountText.setText(""+listCount);



            // If the bucket has an image URL, the photo is shown and the label frame is hidden.
            // Otherwise the image is hidden, the bucket's label is shown in upper case, and the
            // card gets the primary-colored selector. Both branches set every view they touch, so
            // a recycled card never keeps the other branch's state.
            if(!TextUtils.isEmpty(getItem(position).getImage_url())) {
                ((BucketGridHolder) holder).cardFolder.setBackground(context.getResources().getDrawable(R.drawable.list_item_selector));
                ((BucketGridHolder) holder).folderImage.setVisibility(View.VISIBLE);
                ((BucketGridHolder) holder).labelFrame.setVisibility(View.GONE);
                ((BucketGridHolder) holder).folderImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Picasso scales and crops the photo to an itemWidth square, for example 510 by
                // 510. It shows the default product image while loading and if the load fails.
                Picasso.with(context).load(getItem(position).getImage_url()).resize(itemWidth, itemWidth).centerCrop().placeholder(R.drawable.ic_default_product_image).error(R.drawable.ic_default_product_image).into(((BucketGridHolder) holder).folderImage);
            }else{
                ((BucketGridHolder) holder).folderImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ((BucketGridHolder) holder).folderImage.setImageResource(R.drawable.ic_default_product_image);
                ((BucketGridHolder) holder).folderImage.setVisibility(View.GONE);
                ((BucketGridHolder) holder).labelFrame.setVisibility(View.VISIBLE);
                ((BucketGridHolder) holder).cardFolder.setBackground(context.getResources().getDrawable(R.drawable.list_item_selector_primary));
                ((BucketGridHolder) holder).labelText.setText(""+getItem(position).getLabel().toUpperCase());

                // Lifts the text label above the card so it casts a shadow; ViewCompat also works
                // on API levels without native elevation.
                androidx.core.view.ViewCompat.setElevation( ((BucketGridHolder) holder).labelFrame, 5);

            }
           // Applied on every bind, whichever branch ran, so all cards share the same shadow
           // depth.
           androidx.core.view.ViewCompat.setElevation( ((BucketGridHolder) holder).mainLayout, 10);


        }
        else if (holder instanceof GridFooterHolder) {
            // The progress bar is hidden while loading is true and visible while it is false.
            GridFooterHolder footer = (GridFooterHolder) holder;
            if (loading) {
                footer.progressBar.setVisibility(View.GONE);
            } else {
                ((GridFooterHolder) holder).progressBar.setVisibility(View.VISIBLE);
            }
        }

    }

    private RecyclerView.ViewHolder createBucketHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the view to the parent itself.
        View v3 = inflater.inflate(R.layout.bucket_grid_new_item, parent, false);
        RecyclerView.ViewHolder vh3 = new BucketGridHolder(v3);
        return vh3;
    }

    private RecyclerView.ViewHolder createFooterHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflates the shared footer layout that holds the progress bar.
        View v2 = inflater.inflate(R.layout.recyclerview_footer_layout, parent, false);
        RecyclerView.ViewHolder vh2 = new GridFooterHolder(v2);
        return vh2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 1 builds a bucket card, and any other type builds the footer. getItemViewType only
        // returns 1 or 2.
        switch (type) {

            case 1:
                holder = createBucketHolder(inflater, parent);
                break;


            default:
                holder = createFooterHolder(inflater, parent);
                break;
        }
        return holder;

    }

    @Override
    public int getItemCount() {
        // One slot more than the bucket count, for the footer. An empty list gives 1, so only the
        // footer shows, and a null list gives 0, so not even the footer shows.
        return buckets != null ? buckets.size() + 1 : 0;
    }


    // 1: bucket item, 2: loading footer
    @Override
    public int getItemViewType(int position) {
        // Type 2 goes to the single slot just past the last bucket; every earlier slot is type 1.
        return isFooterPosition(position) ? 2 : 1;
    }

    private boolean isFooterPosition(int position) {
        // Needs a non-null list. RecyclerView only asks about positions below getItemCount, which
        // is 0 for a null list.
        return position == buckets.size();
    }

    /**
     * Holds the views of one grid card and sets up its tap handling once, when the holder is
     * created.
     */
    private class BucketGridHolder extends RecyclerView.ViewHolder {

        private ImageView folderImage;
        private LinearLayout itemCountLayout;
        private ApplicationTextView headingName;
        private FrameLayout bottomFrame;
        private FrameLayout labelFrame;
        private FrameLayout gradientFrame;
        private RelativeLayout mainLayout;
        private RelativeLayout cardFolder;
        private ImageView listCountImage;
        private ApplicationTextView listCountText;
        private ApplicationTextView labelText;
        private LinearLayout listCountLayout;

        private BucketGridHolder(View itemView) {
            super(itemView);
            folderImage = (ImageView) itemView.findViewById(R.id.imgFolder);
            itemCountLayout = (LinearLayout) itemView.findViewById(R.id.llItemCountMainLayout);
            headingName = (ApplicationTextView) itemView.findViewById(R.id.txtHeadingName);
            bottomFrame = (FrameLayout) itemView.findViewById(R.id.llBottomFrameLayout);
            labelFrame = (FrameLayout) itemView.findViewById(R.id.frameLayout_Label);
            gradientFrame = (FrameLayout) itemView.findViewById(R.id.frameLayoutGradient);
            mainLayout = (RelativeLayout) itemView.findViewById(R.id.rlMainLayout);
            cardFolder = (RelativeLayout) itemView.findViewById(R.id.cardFolder);
            listCountImage = (ImageView) itemView.findViewById(R.id.imgListCount);
            listCountText = (ApplicationTextView) itemView.findViewById(R.id.txtListCount);
            labelText = (ApplicationTextView) itemView.findViewById(R.id.txtLabel);
            listCountLayout=(LinearLayout)itemView.findViewById(R.id.llListCount);


            // The listener is attached once per holder and then reused. It reads the position from
            // the tag that onBindViewHolder refreshes on each bind.
            cardFolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is null until the first bind, so a tap before then does nothing.
                    if (v.getTag() != null) {
                        int position = (int) v.getTag();
                        // Rebinds the tapped card, so its views are set again from the current
                        // bucket.
                        notifyItemChanged(position);
                        BucketItem item = buckets.get(position);
                        if (position != RecyclerView.NO_POSITION) {
                            // Passes the bucket's id and display name as the "bucket_id" and
                            // "title" extras, then swaps the default transition for the platform
                            // fade in and fade out.
                            Intent pageList = new Intent(context, PageListActivity.class);
                            pageList.putExtra("bucket_id", item.getId());
                            pageList.putExtra("title", item.getName().getText());
                            context.startActivity(pageList);
                            ((BucketsListActivity) context).overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                        }
                    }
                }
            });


        }
    }

    /**
     * Holds the footer's progress bar; footerLayout is looked up but not read by the adapter.
     */
    private class GridFooterHolder extends RecyclerView.ViewHolder {


        private LinearLayout footerLayout;
        private ProgressBar progressBar;

        public GridFooterHolder(View itemView) {
            super(itemView);

            progressBar = (ProgressBar) itemView.findViewById(R.id.pbFooter);
            footerLayout = (LinearLayout) itemView.findViewById(R.id.llFooter);

        }
    }


    private BucketItem getItem(int position) {
        // Only valid for bucket positions; the footer position equals the list size and would be
        // out of range.
        return buckets.get(position);
    }

    /**
     * Only stores the flag; the caller has to refresh the footer to show it.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
