/*
 * Proteus parser for CardView that inflates a ManagedCardView and maps four card attributes from
 * JSON layouts onto CardView setters. createView only builds the view from the parent's context.
 * The handlers registered in prepareHandlers then apply attribute values, and they are added after
 * the ones inherited through super.prepareHandlers.
 */
package com.fendaza.abacusinternal.utils;

import android.content.res.ColorStateList;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

public class CardViewBinder extends com.flipkart.android.proteus.parser.WrappableParser<CardView> {
    public CardViewBinder(com.flipkart.android.proteus.parser.Parser<CardView> descriptor) {
        super(descriptor);
    }

    @Override
    public com.flipkart.android.proteus.view.ProteusView createView(ViewGroup parent, com.google.gson.JsonObject properties, com.google.gson.JsonObject model, com.flipkart.android.proteus.toolbox.Styles parser, int type) {
        // ManagedCardView is used because createView must return a ProteusView, which a plain
        // CardView is not. The properties, model, styles and type arguments do not affect the
        // created view.
        ManagedCardView view = new ManagedCardView(parent.getContext());
        return view;
    }

    @Override
    protected void prepareHandlers() {
        // Registers the inherited handlers before the card-specific ones below.
        super.prepareHandlers();
        this.addHandler(new com.flipkart.android.proteus.parser.Attributes.Attribute("cardBackgroundColor"), new com.flipkart.android.proteus.processor.ColorResourceProcessor<CardView>() {
            @Override
            public void setColor(CardView cardView, int i) {
                // A single resolved int color becomes the card's background color.
                cardView.setCardBackgroundColor(i);
            }

            @Override
            public void setColor(CardView cardView, ColorStateList colorStateList) {

            }

        });
        this.addHandler(new com.flipkart.android.proteus.parser.Attributes.Attribute("cardElevation"), new com.flipkart.android.proteus.processor.DimensionAttributeProcessor<CardView>() {
            @Override
            public void setDimension(float v, CardView cardView, String s, com.google.gson.JsonElement element) {
                // The dimension handed over as v is used unchanged as the card's elevation.
                cardView.setCardElevation(v);
            }
        });
        this.addHandler(new com.flipkart.android.proteus.parser.Attributes.Attribute("cardCornerRadius"), new com.flipkart.android.proteus.processor.DimensionAttributeProcessor<CardView>() {
            @Override
            public void setDimension(float v, CardView cardView, String s, com.google.gson.JsonElement element) {
                // The same dimension sets all four corner radii at once.
                cardView.setRadius(v);
            }
        });
        this.addHandler(new com.flipkart.android.proteus.parser.Attributes.Attribute("contentPadding"), new com.flipkart.android.proteus.processor.DimensionAttributeProcessor<CardView>() {
            @Override
            public void setDimension(float v, CardView cardView, String s, com.google.gson.JsonElement element) {
                // One dimension is truncated to int pixels and used for all four sides. For
                // example, 12.7 becomes 12 px on the left, top, right and bottom.
                cardView.setContentPadding((int) v,(int) v,(int) v,(int) v);
            }
        });

    }
}
