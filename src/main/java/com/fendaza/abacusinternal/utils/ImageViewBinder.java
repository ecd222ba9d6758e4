/*
 * Proteus parser for ImageView that inflates a ManagedImageView. On top of the inherited handlers,
 * it routes the src attribute through a drawable processor into setImageDrawable.
 */
package com.fendaza.abacusinternal.utils;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImageViewBinder extends com.flipkart.android.proteus.parser.WrappableParser<ImageView> {

    public ImageViewBinder(com.flipkart.android.proteus.parser.Parser<ImageView> descriptor) {
        super(descriptor);
    }

    @Override
    public com.flipkart.android.proteus.view.ProteusView createView(ViewGroup parent, com.google.gson.JsonObject properties, com.google.gson.JsonObject model, com.flipkart.android.proteus.toolbox.Styles parser, int type) {
        // Only the parent's context is used; the properties, model, styles and type arguments do
        // not shape the view.
        ManagedImageView imageView = new ManagedImageView(parent.getContext());

        return imageView;
    }

    @Override
    protected void prepareHandlers() {
        // The inherited handlers are registered first, then the src handler below.
        super.prepareHandlers();
        this.addHandler(com.flipkart.android.proteus.parser.Attributes.ImageView.Src, new com.flipkart.android.proteus.processor.DrawableResourceProcessor<ImageView>() {
            @Override
            public void setDrawable(ImageView textView, Drawable drawable) {
                // Replaces any current image with the drawable resolved from the src value.
                textView.setImageDrawable(drawable);
            }
        });

    }
}
