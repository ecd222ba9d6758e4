/*
 * Lists info-center pages and picks a layout per row: pages whose type is "phone" get a phone row,
 * and all others get a row with a description and a cover image. Each bind plays a slide animation
 * chosen by comparing the position with the last one bound, so rows seem to enter from the
 * scrolling direction. Tapping a phone row asks for confirmation in an AlertDialog and then opens
 * the dialer. Tapping a description row opens a PageInfoDialog through the activity's
 * FragmentManager, passing the title, description, cover photo and document list. There is no
 * footer, so the row count equals the page count.
 */
package com.vellaza.infocenterlib.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.model.DocumentList;
import com.vellaza.baselib.model.PageListTemplateDataItem;
import com.vellaza.infocenterlib.R;
import com.vellaza.infocenterlib.dialog.PageInfoDialog;
import com.vellaza.infocenterlib.ui.ImageTransformation;
import com.vellaza.language.widget.ApplicationTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared by binding, view-type lookup and the click handlers, which all index it by adapter
     * position.
     */
    private ArrayList<PageListTemplateDataItem> items;
    /**
     * Refilled on each description-row tap with that page's document list, just before it goes
     * into the dialog arguments.
     */
    private ArrayList<DocumentList> documents;
    private Context context;
    com.vellaza.baselib.ui.OnDocumentClickListener callback;
    /**
     * Recomputed on every description-row tap; "-" stands in when the page has no description
     * text.
     */
    String description = "";
    FragmentManager fragmentManager;
    /**
     * Position of the last bound row. Starting at -1 makes the first bind play the bottom-to-top
     * animation.
     */
    int selectedPosition = -1;


    public PageListAdapter(Context context, com.vellaza.baselib.ui.OnDocumentClickListener callback, List<PageListTemplateDataItem> pages) {
        // A raw cast, so the caller must pass an ArrayList or null; any other List type throws
        // ClassCastException here.
        this.items = (ArrayList) pages;
        this.context = context;
        this.callback = callback;
        // The context must be an AppCompatActivity, since its support FragmentManager is kept for
        // showing PageInfoDialog.
        fragmentManager = ((AppCompatActivity) this.context).getSupportFragmentManager();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 0 is a phone row and 1 is a description row; getItemViewType only ever returns
        // these two, and any other value throws.
        switch (type) {
            case 0:
                holder = createPhoneHolder(inflater, parent);
                break;
            case 1:
                holder = createDescriptionHolder(inflater, parent);
                break;
            default:
                throw new RuntimeException("there is no type that matches the type "
                        + type + " + make sure you're using types correctly");
        }
        return holder;
    }

    private RecyclerView.ViewHolder createPhoneHolder(LayoutInflater inflater, ViewGroup parent) {
        RecyclerView.ViewHolder vh;
        // Inflates the phone row without attaching it; RecyclerView adds it itself.
        View v = inflater.inflate(R.layout.page_l_phone_item, parent, false);
        vh = new PhoneItemHolder(v);
        return vh;
    }

    private RecyclerView.ViewHolder createDescriptionHolder(LayoutInflater inflater, ViewGroup parent) {
        RecyclerView.ViewHolder vh;
        // Inflates the description row without attaching it.
        View v = inflater.inflate(R.layout.page_l_regular_item, parent, false);
        vh = new DescriptionItemHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A position higher than the last one bound means the list is scrolling down, so the row
        // rises from the bottom; otherwise it drops from the top. With 5 last bound, binding 6
        // uses down_to_top_scroll and binding 4 uses top_to_down_scroll.
        Animation animation = AnimationUtils.loadAnimation(context, (position > selectedPosition)
                ? R.anim.down_to_top_scroll : R.anim.top_to_down_scroll);
        holder.itemView.startAnimation(animation);
        // Stored after the animation starts, so the next bind compares against this row.
        selectedPosition = position;

        if (holder instanceof PhoneItemHolder) {
            ((PhoneItemHolder) holder).titleText.setText(items.get(position).getTitle().getText());
            ((PhoneItemHolder) holder).phoneText.setText(items.get(position).getPhoneNumber());
            ((PhoneItemHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                // Uses the position captured when this row was bound, both for the dialog title
                // and for the number it dials.
                @Override
                public void onClick(View view) {

                    // The dialog lists yes and no as plain items, and the tapped one is matched
                    // back by comparing its text with the same string resources.
                    final CharSequence[] callPhoneItems = {context.getResources().getString(R.string.call_yes), context.getResources().getString(R.string.call_no)};
                    // Builds a question from the call_title string, the page title and the number
                    // in parentheses, followed by a question mark.
                    final String TITLE = context.getResources().getString(R.string.call_title) + " " + items.get(position).getTitle().getText() + " (" + items.get(position).getPhoneNumber() + ")?";
                    final String YES = context.getResources().getString(R.string.call_yes);
                    final String NO = context.getResources().getString(R.string.call_no);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(TITLE);

                    builder.setItems(callPhoneItems, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Choosing yes opens the dialer; choosing no only closes the dialog.
                            if (callPhoneItems[which].equals(YES)) {

                                dialNumber(context, items.get(position).getPhoneNumber());

                            } else if (callPhoneItems[which].equals(NO)) {
                                dialog.dismiss();
                            }

                        }
                    });
                    // Shows the confirmation dialog each time the row is tapped.
                    builder.show();
                }
            });
            // Elevation is in pixels; phone rows get half the shadow depth that description images
            // get.
            ViewCompat.setElevation(((PhoneItemHolder) holder).background, (float) 5);
            // Hides the divider under the last page only, since no row follows it.
            if (position == items.size() - 1) {
                ((PhoneItemHolder) holder).divider.setVisibility(View.GONE);
            } else {
                ((PhoneItemHolder) holder).divider.setVisibility(View.VISIBLE);
            }

        } else if (holder instanceof DescriptionItemHolder) {

            ((DescriptionItemHolder) holder).titleText.setText(items.get(position).getTitle().getText());
            // The description text is set only when the page has a description.
            if (items.get(position).getDescription() != null)
                ((DescriptionItemHolder) holder).descriptionText.setText(items.get(position).getDescription().getText());
            // Picasso's fit() waits for the ImageView to be measured and sizes the image to it
            // before center-cropping. Without a cover URL, the default image is set directly.
            if (!TextUtils.isEmpty(items.get(position).getCoverPhoto())) {
                Picasso.with(context).load(items.get(position).getCoverPhoto()).transform(new ImageTransformation()).fit().centerCrop().placeholder(R.drawable.ic_default_product_image).error(R.drawable.ic_default_product_image).into(((DescriptionItemHolder) holder).image);
            } else {
                ((DescriptionItemHolder) holder).image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ((DescriptionItemHolder) holder).image.setImageResource(R.drawable.ic_default_product_image);
            }
            ((DescriptionItemHolder) holder).itemView.setTag(position);
            // Lifts the cover image with a 10 px elevation.
            ViewCompat.setElevation(((DescriptionItemHolder) holder).image, (float) 10);
            ((DescriptionItemHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position comes from the tag set during this bind; the tag is null only
                    // before the first bind.
                    if (view.getTag() != null) {
                        int position = (int) view.getTag();
                        description = (items.get(position).getDescription() != null && items.get(position).getDescription().getText() != null) ? items.get(position).getDescription().getText() : "-";
                        // The cast to ArrayList is needed because putSerializable takes a
                        // Serializable, and List is not one.
                        documents = (ArrayList<DocumentList>) items.get(position).getDocument_list();
                        PageInfoDialog pageInfoDialog = new PageInfoDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("TITLE", items.get(position).getTitle().getText());
                        bundle.putString("DESCRIPTION", description);
                        bundle.putString("COVERPHOTO", items.get(position).getCoverPhoto());
                        bundle.putSerializable("DOC_LIST", documents);
                        pageInfoDialog.setArguments(bundle);
                        // Shows the page details as a dialog fragment managed by the activity kept
                        // at construction.
                        pageInfoDialog.show(fragmentManager, "Popup Fragment");
                    }
                }
            });
            if (position == items.size() - 1) {
                ((DescriptionItemHolder) holder).divider.setVisibility(View.GONE);
            } else {
                ((DescriptionItemHolder) holder).divider.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * ACTION_DIAL opens the dialer with a "tel:" URI prefilled and does not place the call itself.
     */
    public void dialNumber(Context context, String telNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + telNumber));
        // If no app can handle the dial intent, nothing happens, which avoids
        // ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any slide animation still running, so a detached view does not carry it into its
        // next use.
        holder.itemView.clearAnimation();
    }

    @Override
    public int getItemCount() {
        // One row per page with no footer; a null list gives 0.
        return items != null ? items.size() : 0;
    }

    /**
     * Caches the phone row's views. The image is looked up but not used by onBindViewHolder.
     */
    public class PhoneItemHolder extends RecyclerView.ViewHolder {
        private ApplicationTextView titleText, phoneText;
        private ImageView image;
        private FrameLayout background;
        private View divider;

        public PhoneItemHolder(View itemView) {
            super(itemView);

            titleText = (ApplicationTextView) itemView.findViewById(R.id.infocenterlib_item_title);
            phoneText = (ApplicationTextView) itemView.findViewById(R.id.infocenterlib_item_phone_number);
            image = (ImageView) itemView.findViewById(R.id.infocenterlib_item_image);
            background = (FrameLayout) itemView.findViewById(R.id.frame_layout_bg);
            divider = itemView.findViewById(R.id.viewLineL);
        }
    }

    /**
     * Caches the description row's title, description, cover image and divider.
     */
    public class DescriptionItemHolder extends RecyclerView.ViewHolder {
        private ApplicationTextView titleText, descriptionText;
        private ImageView image;
        private View divider;

        public DescriptionItemHolder(View itemView) {
            super(itemView);
            titleText = (ApplicationTextView) itemView.findViewById(R.id.infocenterlib_item_title);
            descriptionText = (ApplicationTextView) itemView.findViewById(R.id.infocenterlib_item_description);
            image = (ImageView) itemView.findViewById(R.id.infocenterlib_item_image);
            divider = itemView.findViewById(R.id.viewLineR);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact string "phone" chooses the phone layout; any other type, including
        // different letter case, chooses the description layout.
        if (items.get(position).getType().equals("phone"))
            return 0;
        else
            return 1;
    }
}
