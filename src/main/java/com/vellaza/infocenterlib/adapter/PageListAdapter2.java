/*
 * Shows a list of PageList entries in a RecyclerView as three row kinds: a header image, page rows
 * and a progress-bar footer. getItemViewType chooses the kind for each position,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from pageList.
 * Clicking a page row opens an activity or a custom tab based on the entry's category, and
 * clicking the header image opens a slideshow dialog through the fragment manager. lastPosition is
 * shared across binds to pick the slide direction, and hideFooter is set from outside through
 * setHideFooter.
 */
package com.vellaza.infocenterlib.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.util.LogUtils;
import com.vellaza.baselib.util.PrefsManager;
import com.vellaza.baselib.model.PageList;
import com.vellaza.baselib.ui.ImageSlideshowDialog;
import com.vellaza.infocenterlib.R;
import com.vellaza.infocenterlib.activity.PageDActivity;
import com.vellaza.infocenterlib.activity.PageGActivity;
import com.vellaza.infocenterlib.activity.PageLActivity;
import com.vellaza.infocenterlib.ui.ImageTransformation;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.webviewlib.WebViewLauncher;
import com.vellaza.webviewlib.WebViewOptions;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PageListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Tag used to log a click on a row whose category matches no known template.
     */
    private static final String TAG = LogUtils.classTag(PageListAdapter2.class);

    // view types
    private static final int ITEM = 1;
    private static final int FOOTER = 2;
    /**
     * HEADER is returned only for position 0, and only while the stored "isHeaderAvailable" flag
     * is set.
     */
    private static final int HEADER = 3;

    /**
     * The caller's list is kept as passed, and adapter positions index it directly, so when the
     * header is shown, entry 0 supplies the header image instead of a page row.
     */
    private List<PageList> pageList;
    private Context context;
    /**
     * Used only to show the image slideshow dialog when the header image is clicked.
     */
    private FragmentManager fragmentManager;
    /**
     * Read on every getItemViewType call, so a change to the header flag takes effect on the next
     * layout pass.
     */
    private PrefsManager preferenceHelper;
    /**
     * Position of the most recent bind; starting at -1 makes the first bind, at position 0, count
     * as moving down the list.
     */
    int lastPosition = -1;
    /**
     * headerAvailable is refreshed inside getItemViewType, and hideFooter changes only through
     * setHideFooter.
     */
    boolean showBucketName, headerAvailable, hideFooter;

    /**
     * Builds its own PrefsManager from the given context to read the header flag.
     */
    public PageListAdapter2(Context context, List<PageList> pageList, boolean showBucketName, FragmentManager fragmentManager) {
        this.pageList = pageList;
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.showBucketName = showBucketName;
        this.preferenceHelper = new PrefsManager(context);
    }

    /**
     * Fills the holder according to its class, then runs a slide animation for every holder type,
     * chosen by comparing the position with the previous bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PageViewHolder) {
            PageViewHolder viewHolder = (PageViewHolder) holder;
            PageList data = getPageItem(position);
            // The click listener set in PageViewHolder reads this tag to find the entry, so each
            // rebind of a recycled row refreshes the tag to the new position.
            viewHolder.mainLayout.setTag(position);
            // Holders are recycled, so the title is cleared first; otherwise a row without a title
            // would keep the previous row's text.
            viewHolder.pageName.setText("");
            if (data.getData() != null) {
                if (!TextUtils.isEmpty(data.getData().getTitle())) {
                    viewHolder.pageName.setText(data.getData().getTitle());
                }
            }
            // A custom image uses the large image card with the rounding transform, while other
            // entries use the small icon card.
            if (data.isCustom_image()) {
                viewHolder.imageCard.setVisibility(View.VISIBLE);
                viewHolder.iconCard.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(data.getIcon_image())) {
                    Picasso.with(context).load(data.getIcon_image())
                                    .transform(new ImageTransformation())
                                    .fit()
                                    .placeholder(R.drawable.ic_default_product_image)
                                    .error(R.drawable.ic_default_product_image)
                                    .into(viewHolder.pageImage);
                } else {
                    // With no URL the default drawable still goes through the same transform and
                    // fit, so the fallback looks like a loaded image.
                    Picasso.with(context)
                            .load(R.drawable.ic_default_product_image)
                            .transform(new ImageTransformation())
                            .fit()
                            .placeholder(R.drawable.ic_default_product_image)
                            .error(R.drawable.ic_default_product_image)
                            .into(viewHolder.pageImage);
                }
            } else {
                viewHolder.imageCard.setVisibility(View.GONE);
                viewHolder.iconCard.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(data.getIcon_image())) {
                    Picasso.with(context).load(data.getIcon_image())
                                    .fit()
                                    .placeholder(R.drawable.ic_default_product_image)
                                    .error(R.drawable.ic_default_product_image)
                                    .into(viewHolder.leftIcon);
                } else {
                    // Cancels any load still pending for this recycled icon, so a late download
                    // cannot replace the category icon set below.
                    Picasso.with(context).cancelRequest(viewHolder.leftIcon);
                    viewHolder.leftIcon.setImageDrawable(null);
                    // Picks an icon from the category; an unknown category gets the reload icon,
                    // and an empty category leaves the icon cleared.
                    String category = data.getCategory();
                    if (!TextUtils.isEmpty(category)) {
                        switch (category) {
                            case "list_template":
                                viewHolder.leftIcon.setImageResource(R.drawable.ic_list_shapes);
                                break;
                            case "detail_template":
                                viewHolder.leftIcon.setImageResource(R.drawable.ic_detail_shapes);
                                break;
                            case "gallery_template":
                                viewHolder.leftIcon.setImageResource(R.drawable.ic_gallery_shape);
                                break;
                            case "url_template":
                                viewHolder.leftIcon.setImageResource(R.drawable.ic_web_shapes);
                                break;
                            default:
                                viewHolder.leftIcon.setImageResource(R.drawable.icon_reload_black);
                                break;
                        }
                    }
                }
            }

            // The folder label shows only when bucket names are enabled and the entry has a
            // non-empty bucket name; in every other case it is hidden.
            if (showBucketName) {
                if (!TextUtils.isEmpty(data.getBucket_name())) {
                    viewHolder.folderNameLayout.setVisibility(View.VISIBLE);
                    viewHolder.folderName.setText("" + data.getBucket_name());
                } else {
                    viewHolder.folderNameLayout.setVisibility(View.GONE);
                }
            } else {
                viewHolder.folderNameLayout.setVisibility(View.GONE);
            }

            // Hides the divider under the last list entry; with five entries, only position 4
            // loses its line.
            if(position == pageList.size()-1){
                viewHolder.divider.setVisibility(View.GONE);
            }else{
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
        }

        else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder footerHolder = (HeaderViewHolder) holder;
            // The header row takes its image URL from the list entry at the same position, which
            // is entry 0.
            final String imageUrl = pageList.get(position).getHeader_image();
            if(!TextUtils.isEmpty(imageUrl)) {
                footerHolder.headerImage.setVisibility(View.VISIBLE);
                Picasso.with(context).load(pageList.get(position).getHeader_image())
                    .placeholder(R.drawable.ic_default_product_image)
                    .error(R.drawable.ic_default_product_image)
                    .into(footerHolder.headerImage);
            } else {
                // With no header URL the image is hidden and its scale type is set to centre crop.
                footerHolder.headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                footerHolder.headerImage.setVisibility(View.GONE);
            }

            // The listener is replaced on every bind and holds this bind's URL, so a click opens
            // the current header image even on a recycled holder.
            footerHolder.headerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open the fullscreen image
                    ArrayList<String> imageUrls = new ArrayList<>();
                    // The slideshow receives a one-item list and starts at index 0.
                    imageUrls.add(imageUrl);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("imageUrlList", imageUrls);
                    bundle.putInt("position", 0);

                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ImageSlideshowDialog newFragment = ImageSlideshowDialog.newInstance(context);
                    newFragment.setArguments(bundle);
                    newFragment.show(ft, "slideshow");
                }
            });
        }

        else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            // hideFooter set to true hides the spinner; otherwise the spinner shows whenever the
            // footer is bound.
            if(hideFooter) {
                footerHolder.progressBar.setVisibility(View.GONE);
            } else {
                footerHolder.progressBar.setVisibility(View.VISIBLE);
            }
        }

        // Moving to a higher position slides up and moving to a lower one slides down; for
        // example, binding 3 after 2 uses down_to_top, 1 after 4 uses top_to_down, and rebinding
        // the same position runs no animation.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.down_to_top_scroll);
            holder.itemView.startAnimation(animation);

        } else if (lastPosition > position) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.top_to_down_scroll);
            holder.itemView.startAnimation(animation);
        }
        // Updated after every bind, so the direction always compares with the most recent bind of
        // any row type.
        lastPosition = position;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any running slide when the row leaves the screen, so a recycled view does not
        // carry on with an old animation.
        holder.itemView.clearAnimation();
    }

    /**
     * Inflated without attaching to the parent, because RecyclerView attaches the row itself.
     */
    private RecyclerView.ViewHolder createPageViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.page_list_item, parent, false);
        return new PageViewHolder(itemView);
    }

    private RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.list_page_header_image, parent, false);
        return new HeaderViewHolder(itemView);
    }

    private RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.recyclerview_footer_layout, parent, false);
        return new FooterViewHolder(itemView);
    }

    /**
     * No bounds check here; the List throws for a position outside its range.
     */
    private PageList getPageItem(int position) {
        return pageList.get(position);
    }

    /**
     * Maps each view type from getItemViewType to its layout; any other value throws a
     * RuntimeException.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = createPageViewHolder(inflater, parent);
                break;
            case FOOTER:
                viewHolder = createFooterViewHolder(inflater, parent);
                break;
            case HEADER:
                viewHolder = createHeaderViewHolder(inflater, parent);
                break;
            default:
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return viewHolder;
    }

    /**
     * Holds the views of a page row, and its constructor sets the row's click listener once for
     * the holder's whole life.
     */
    private class PageViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout folderNameLayout, container, mainLayout;
        private ApplicationTextView pageName, folderName;
        private ImageView leftIcon, pageImage;
        private CardView imageCard, iconCard;
        private View divider;

        private PageViewHolder(View itemView) {
            super(itemView);

            folderNameLayout = (LinearLayout) itemView.findViewById(R.id.llFolderNameLayout);
            container = (LinearLayout) itemView.findViewById(R.id.llContainer);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.llMainLayout);
            // Sets elevation through ViewCompat so the call also works on API levels without
            // native elevation.
            ViewCompat.setElevation(container, 5f);

            pageName = (ApplicationTextView) itemView.findViewById(R.id.infocenterlib_page_name);
            folderName = (ApplicationTextView) itemView.findViewById(R.id.txtPageFolderName);
            leftIcon = (ImageView) itemView.findViewById(R.id.infocenterlib_icon_left);
            pageImage = (ImageView) itemView.findViewById(R.id.imgPageImage);
            iconCard = (CardView) itemView.findViewById(R.id.cardIcon);
            imageCard = (CardView) itemView.findViewById(R.id.cardImage);
            divider = (View) itemView.findViewById(R.id.viewLine);

            // These intents are built once per holder and reused; each click overwrites the same
            // extra keys before starting the activity.
            final Intent dActivity = new Intent(context, PageDActivity.class);
            final Intent lActivity = new Intent(context, PageLActivity.class);
            final Intent gActivity = new Intent(context, PageGActivity.class);

            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A row clicked before its first bind has no tag yet and is ignored.
                    if (view.getTag() == null) return;
                    int pos = (int) view.getTag();
                    // The tag holds the position from the last bind, and the list entry at that
                    // index decides where the click leads.
                    if (pos != RecyclerView.NO_POSITION) {
                        PageList o = pageList.get(pos);
                        if (o == null) return;
                        String category = o.getCategory();
                        if (!TextUtils.isEmpty(category)) {
                            switch (category) {
                                case "list_template":
                                    // List, detail and gallery pages all receive the same three
                                    // extras: bucket_id, id and title, with title null when the
                                    // entry has no data.
                                    lActivity.putExtra("bucket_id", o.getBucketId());
                                    lActivity.putExtra("id", o.getId());
                                    lActivity.putExtra("title", o.getData() != null ? o.getData().getTitle() : null);
                                    context.startActivity(lActivity);
                                    break;
                                case "detail_template":
                                    dActivity.putExtra("bucket_id", o.getBucketId());
                                    dActivity.putExtra("id", o.getId());
                                    dActivity.putExtra("title", o.getData() != null ? o.getData().getTitle() : null);
                                    context.startActivity(dActivity);
                                    break;
                                case "gallery_template":
                                    gActivity.putExtra("bucket_id", o.getBucketId());
                                    gActivity.putExtra("id", o.getId());
                                    gActivity.putExtra("title", o.getData() != null ? o.getData().getTitle() : null);
                                    context.startActivity(gActivity);
                                    break;
                                case "url_template":
                                    // The URL and title come from the entry's data, and a missing
                                    // title falls back to the web view title string.
                                    String url = o.getData() != null ? o.getData().getUrl() : null;
                                    String title = o.getData() != null ? o.getData().getTitle() : null;
                                    if (title == null) {
                                        title = context.getString(R.string.title_activity_webview);
                                    }
                                    // The custom tab gets the app's primary colour on its toolbar
                                    // and shows the page title.
                                    androidx.browser.customtabs.CustomTabsIntent.Builder builder = new androidx.browser.customtabs.CustomTabsIntent.Builder();
                                    builder.setToolbarColor(androidx.core.content.ContextCompat.getColor(context, R.color.primary_color_one));
                                    builder.setShowTitle(true);
                                    if (url != null) {
                                        WebViewOptions webViewOptions = new WebViewOptions();
                                        // The context is cast to Activity here, so this adapter
                                        // must be built with an Activity context, or a URL click
                                        // throws ClassCastException.
                                        WebViewLauncher.openCustomTab((Activity) context, builder.build(), Uri.parse(url), title, webViewOptions);
                                    } else {
                                        // With no URL nothing opens, and a short toast is shown
                                        // instead.
                                        Toast.makeText(context, "NO DATA FOUND !", Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                default:
                                    LogUtils.logInfo(TAG, "no page category match");
                                    break;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Holds the single header image view; its click listener is set during bind, not here.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private ImageView headerImage;

        private HeaderViewHolder(View itemView) {
            super(itemView);
            headerImage = (ImageView) itemView.findViewById(R.id.imgHeader);
        }
    }

    /**
     * Holds the footer spinner, which is shown or hidden on each bind according to hideFooter.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pbFooter);
        }
    }

    @Override
    public int getItemCount() {
        // Returns the list size, or zero when the list is null.
        return pageList == null ? 0 : pageList.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Reads the flag again on each call and caches it in the headerAvailable field.
        headerAvailable = preferenceHelper.getFlag("isHeaderAvailable");
        // Position 0 gives HEADER when the flag is set and ITEM when it is not; a position equal
        // to the list size gives FOOTER; every other position gives ITEM.
        return isHeaderPosition(position) && headerAvailable
                ? HEADER
                : isFooterPosition(position)
                ? FOOTER
                : ITEM;
    }

    private boolean isFooterPosition(int position) {
        // A position is the footer position only when it equals the list size.
        return position == pageList.size();
    }

    /**
     * true hides the footer spinner; the change shows on the footer's next bind.
     */
    public void setHideFooter(boolean visibility) {
        hideFooter = visibility;
    }

    private boolean isHeaderPosition(int position) {
        // Only the first position can be the header.
        return position == 0;
    }
}
