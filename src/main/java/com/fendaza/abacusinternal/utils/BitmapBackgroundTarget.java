/*
 * Receives a bitmap loaded by Picasso and installs it as the background of a given ViewGroup.
 * Before installing it, the bitmap is re-encoded as JPEG at quality 50 and decoded back. An alpha
 * given as text can then be applied to the new background. Only onBitmapLoaded changes the
 * container.
 */
package com.fendaza.abacusinternal.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;

public class BitmapBackgroundTarget implements Target {
    /**
     * Its background is replaced on every successful load.
     */
    ViewGroup container;
    /**
     * Decimal text parsed with Integer.parseInt when a bitmap arrives, for example "128" for half
     * opacity on the 0–255 scale that Drawable.setAlpha uses. Null skips the alpha step, and
     * non-numeric text throws NumberFormatException inside the callback.
     */
    String alpha;

    public BitmapBackgroundTarget(ViewGroup view, String alpha) {
        this.container = view;
        this.alpha = alpha;

    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so any transparency in the loaded image is lost, and quality
        // 50 adds lossy compression. The decoded copy, not the original bitmap, becomes the
        // background.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);
        byte[] array = os.toByteArray();

        Bitmap bitmapCompressed = BitmapFactory.decodeByteArray(array, 0, array.length);


        container.setBackground(new BitmapDrawable(bitmapCompressed));
        // The background is read back so the alpha goes on the drawable that was actually
        // installed.
        Drawable background = container.getBackground();
        if (null != alpha) {
            background.setAlpha(Integer.parseInt(alpha));
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {

    }
}
