/*
 * Shows image URLs as thumbnails and opens a slideshow dialog when one is tapped. Each bind asks
 * Picasso to load the URL into the row's ImageView, scaled to fit and centre-cropped, and tags the
 * row's frame with its position. A tap reads that tag back and hands the whole URL list plus the
 * tapped index to ImageSlideshowDialog through a Bundle. The dialog is shown through the
 * activity's support fragment manager.
 */
package com.vellaza.baselib.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.R;
import com.vellaza.baselib.ui.ImageSlideshowDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<String> imageUrls;
    private Context context;
    private FragmentManager fragmentManager;


    /**
     * The cast to ArrayList lets the list go into the Bundle with putSerializable, so callers must
     * pass an ArrayList or null. The context must be an AppCompatActivity to supply the fragment
     * manager the click handler uses.
     */
    public GalleryAdapter(Context context, List<String> imageUrlList) {
        this.imageUrls = (ArrayList<String>) imageUrlList;
        this.context = context;
        fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return inflateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GalleryViewHolder) {
            GalleryViewHolder galleryViewHolder = (GalleryViewHolder) holder;

            // fit() waits until the ImageView is measured and resizes the image to its bounds, and
            // centerCrop() fills those bounds and trims the overflow. Both callbacks are empty, so
            // success or failure triggers no further work.
            Picasso.with(context)
                    .load(imageUrls.get(position))
                    .fit()
                    .centerCrop().into(galleryViewHolder.image, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                }
            });

            // The position is kept in the view's tag and read back on click. A view without a tag
            // ignores the tap.
            galleryViewHolder.frameLayout.setTag(position);
            galleryViewHolder.frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        int pos = (int) v.getTag();
                        Bundle bundle = new Bundle();
                        // The full URL list is passed rather than just the tapped URL, together
                        // with the tapped index under "position".
                        bundle.putSerializable("imageUrlList", imageUrls);
                        bundle.putInt("position", pos);

                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ImageSlideshowDialog dialogFragment = ImageSlideshowDialog.newInstance(context);
                        dialogFragment.setArguments(bundle);
                        // Passing the transaction to show() lets the dialog commit it. The
                        // "slideshow" tag names the dialog in the fragment manager.
                        dialogFragment.show(ft, "slideshow");
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (imageUrls != null) ? imageUrls.size() : 0;
    }

    private RecyclerView.ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new GalleryViewHolder(inflater.inflate(R.layout.horizontal_recycler_item, parent, false));
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        FrameLayout frameLayout;

        public GalleryViewHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.imgGalleryImage);
            frameLayout = itemView.findViewById(R.id.frame_layout);
        }
    }
}
