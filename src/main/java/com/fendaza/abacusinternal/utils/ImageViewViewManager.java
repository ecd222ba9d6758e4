/*
 * Creates ManagedImageView instances and, after the inherited prepareHandlers(), registers two handlers. The one
 * under ImageView.Src puts the supplied Drawable into the ImageView; the other is registered under ImageView.ScaleType.
 */
package com.fendaza.abacusinternal.utils;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.flipkart.android.proteus.parser.Attributes;
import com.flipkart.android.proteus.parser.Parser;
import com.flipkart.android.proteus.parser.WrappableParser;
import com.flipkart.android.proteus.processor.AttributeProcessor;
import com.flipkart.android.proteus.toolbox.Styles;
import com.flipkart.android.proteus.view.ProteusView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ImageViewViewManager extends WrappableParser<ImageView> {

    public ImageViewViewManager(Parser<ImageView> vmc){
        super(vmc);
    }

    @Override
    public ProteusView createView(ViewGroup parent, JsonObject viewAttributes, JsonObject defaultViewAttributes, Styles componentFactory, int childCount) {
        // The view is built from the parent's Context alone.
        return new ManagedImageView(parent.getContext());
    }

    @Override
    protected void prepareHandlers() {
        super.prepareHandlers();

        addHandler(Attributes.ImageView.Src,
                new com.flipkart.android.proteus.processor.DrawableResourceProcessor<ImageView>() {
                    @Override
                    public void setDrawable(ImageView view, Drawable newValue) {
                        // setImageDrawable replaces the current image; passing null clears it.
                        view.setImageDrawable(newValue);
                    }
                });

        addHandler(Attributes.ImageView.ScaleType,
                new AttributeProcessor<ImageView>() {
                    @Override
                    public void handle(String attribute, JsonElement value, ImageView view) {

                    }
                });

    }
}
