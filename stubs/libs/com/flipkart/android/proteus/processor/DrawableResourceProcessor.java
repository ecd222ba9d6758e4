/* Stand-in for Flipkart Proteus 4.x (not served by the registry): holds only what the app calls. */
package com.flipkart.android.proteus.processor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;

import com.flipkart.android.proteus.parser.ParseHelper;
import com.google.gson.JsonElement;

import java.io.InputStream;
import java.net.URL;

/**
 * Values: "http(s)://..." (loaded off the main thread, set when it arrives), "@drawable/name" (or
 * "@mipmap/name"), or a colour ("#RRGGBB", see ColorResourceProcessor).
 */
public abstract class DrawableResourceProcessor<V extends View> extends AttributeProcessor<V> {
    @Override
    public void handle(String attributeKey, JsonElement attributeValue, final V view) {
        final String value = attributeValue.getAsString();
        if (value.startsWith("http://") || value.startsWith("https://")) {
            new Thread(() -> {
                try (InputStream in = new URL(value).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        view.post(() -> setDrawable(view, new BitmapDrawable(view.getResources(), bitmap)));
                    }
                } catch (Exception e) {
                    Log.w("Proteus", "image " + value + ": " + e);
                }
            }).start();
        } else if (value.startsWith("@")) {
            String[] typeAndName = value.substring(1).split("/", 2);
            int id = view.getResources().getIdentifier(typeAndName[1], typeAndName[0], view.getContext().getPackageName());
            if (id != 0) {
                setDrawable(view, view.getContext().getResources().getDrawable(id, view.getContext().getTheme()));
            }
        } else {
            setDrawable(view, new ColorDrawable(ParseHelper.parseColor(view.getContext(), value)));
        }
    }

    public abstract void setDrawable(V view, android.graphics.drawable.Drawable drawable);
}
