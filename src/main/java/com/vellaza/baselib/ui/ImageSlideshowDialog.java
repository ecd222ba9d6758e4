/*
 * Shows a full-screen pager of images taken from the fragment arguments, with a page counter and
 * an optional caption under each image. onCreateView fills the shared urls and captions lists. The
 * inner adapter reads urls for the page count and image loading. showPageInfo reads both lists to
 * update the counter and caption; it runs once for the start position and again on every page
 * change.
 */
package com.vellaza.baselib.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.vellaza.baselib.R;
import com.vellaza.baselib.model.GalleryPhotos;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen image slideshow. Args: imageUrlList (a list of URLs) and position; or
 * isCustomList=true, galleryPhotos (GalleryPhotos, whose text is shown as caption) and position.
 */
public class ImageSlideshowDialog extends DialogFragment {

    /**
     * URLs in page order; its size is both the adapter's page count and the counter's total.
     */
    private final List<String> urls = new ArrayList<>();
    /**
     * Filled only for the custom list, index-aligned with urls; for a plain URL list it stays
     * empty, so no caption shows.
     */
    private final List<String> captions = new ArrayList<>();
    private TextView countText;
    private TextView captionText;

    /**
     * Returns a bare instance; the caller still has to attach the arguments Bundle before showing
     * it, because onCreateView reads that Bundle directly.
     */
    public static ImageSlideshowDialog newInstance(Context context) {
        return new ImageSlideshowDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, and the platform's black full-screen theme, so the pager covers the whole
        // screen.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.baselib_image_slideshow, container, false);
        ViewPager pager = view.findViewById(R.id.baselib_slideshow_pager);
        countText = view.findViewById(R.id.baselib_slideshow_count);
        captionText = view.findViewById(R.id.baselib_slideshow_caption);

        Bundle args = getArguments();
        // Both lists are fields and onCreateView runs again whenever the view is recreated, so
        // they are cleared first to avoid appending the same images twice.
        urls.clear();
        captions.clear();
        // getBoolean defaults to false, so a Bundle without isCustomList is read as a plain URL
        // list.
        if (args.getBoolean("isCustomList")) {
            List<GalleryPhotos> photos = args.getParcelableArrayList("galleryPhotos");
            for (GalleryPhotos photo : photos) {
                urls.add(photo.getUrl());
                captions.add(photo.getText());
            }
        } else {
            // The plain list arrives as a Serializable and is cast unchecked to List<String>.
            urls.addAll((List<String>) args.getSerializable("imageUrlList"));
        }

        pager.setAdapter(new SlidePagerAdapter());
        // Updates the counter and caption for every page selected after the first display.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageInfo(position);
            }
        });
        // getInt gives 0 when position is absent. On a fresh pager page 0 is already current, so
        // no selection event fires for it; that is why showPageInfo is also called directly.
        int position = args.getInt("position");
        pager.setCurrentItem(position, false);
        showPageInfo(position);
        return view;
    }

    private void showPageInfo(int position) {
        // Example: position 2 of 5 images passes 3 and 5 to the format string.
        countText.setText(getString(R.string.baselib_slideshow_count, position + 1, urls.size()));
        // A position past the captions, as on every page of a plain URL list, gives null; null or
        // empty hides the caption view.
        String caption = position < captions.size() ? captions.get(position) : null;
        captionText.setText(caption);
        captionText.setVisibility(caption == null || caption.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Creates one ImageView per page on demand; destroyItem removes the views the pager drops as
     * it moves away from them.
     */
    private class SlidePagerAdapter extends PagerAdapter {
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // fit() waits until the match_parent view has been measured before loading;
            // centerInside keeps the whole image visible without cropping.
            Picasso.with(container.getContext()).load(urls.get(position)).fit().centerInside().into(image);
            // The view itself is the page key, which is why isViewFromObject compares by identity.
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
