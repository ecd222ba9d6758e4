package com.fendaza.abacusinternal.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.g.a.z;

import java.io.ByteArrayOutputStream;

public class BitmapBackgroundTarget implements z {
    ViewGroup container;
    String alpha;

    public BitmapBackgroundTarget(ViewGroup view, String alpha) {
        this.container = view;
        this.alpha = alpha;

    }

    @Override
    public void a(Bitmap bitmap, com.g.a.r.d_2 from) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);
        byte[] array = os.toByteArray();

        Bitmap bitmapCompressed = BitmapFactory.decodeByteArray(array, 0, array.length);


        container.setBackground(new BitmapDrawable(bitmapCompressed));
        Drawable background = container.getBackground();
        if (null != alpha) {
            background.setAlpha(Integer.parseInt(alpha));
        }
    }

    @Override
    public void a(Drawable placeHolderDrawable) {

    }

    @Override
    public void b(Drawable errorDrawable) {

    }
}
