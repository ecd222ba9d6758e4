/*
 * Proteus parser for LinearLayout that inflates a StatefulLinearLayout and registers its own
 * handlers after the inherited ones. The background handler builds a StateListDrawable from two
 * ovals: the given color in the normal state and the same hue at 80% brightness while pressed. A
 * new drawable is built on each call and replaces the layout's background.
 */
package com.fendaza.abacusinternal.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class StatefulLinearLayoutBinder extends com.flipkart.android.proteus.parser.WrappableParser<LinearLayout> {
    public StatefulLinearLayoutBinder(com.flipkart.android.proteus.parser.Parser<LinearLayout> descriptor) {
        super(descriptor);
    }

    @Override
    public com.flipkart.android.proteus.view.ProteusView createView(ViewGroup parent, com.google.gson.JsonObject properties, com.google.gson.JsonObject model, com.flipkart.android.proteus.toolbox.Styles parser, int type) {
        // Only the parent's context is used; the properties, model, styles and type arguments do
        // not shape the view.
        StatefulLinearLayout view = new StatefulLinearLayout(parent.getContext());
        return view;
    }

    @Override
    protected void prepareHandlers() {
        // The inherited handlers are registered before the ones added below.
        super.prepareHandlers();
        this.addHandler(new com.flipkart.android.proteus.parser.Attributes.Attribute("background"), new com.flipkart.android.proteus.processor.ColorResourceProcessor<LinearLayout>() {
            @Override
            public void setColor(LinearLayout linearLayout, int i) {

                // The pressed shade scales only the HSV value. For example, blue 0xFF0000FF keeps
                // its hue and saturation but drops to about 0xFF0000CC. HSVToColor(hsv) makes that
                // shade opaque.
                float hsv[] = new float[3];
                Color.colorToHSV(i, hsv);
                hsv[2] *= 0.8f; // value component
                int color = Color.HSVToColor(hsv);
                GradientDrawable buttonDefault = new GradientDrawable();
                // OVAL draws each state as an ellipse inscribed in the layout's bounds, which is a
                // circle when width equals height.
                buttonDefault.setShape(GradientDrawable.OVAL);
                buttonDefault.setCornerRadii(new float[]{8, 8, 8, 8, 8, 8, 8, 8});
                buttonDefault.setColor(i);
                buttonDefault.setStroke(3, Color.TRANSPARENT);
                GradientDrawable buttonPressed = new GradientDrawable();
                buttonPressed.setShape(GradientDrawable.OVAL);
                buttonPressed.setCornerRadii(new float[]{8, 8, 8, 8, 8, 8, 8, 8});
                buttonPressed.setColor(color);
                // Both states share the 3 px transparent stroke, so pressing changes only the
                // fill.
                buttonPressed.setStroke(3, Color.TRANSPARENT);

                StateListDrawable tempState = new StateListDrawable();
                // The pressed entry goes first, because StateListDrawable picks the first match
                // and the empty state set matches everything.
                tempState.addState(new int[]{android.R.attr.state_pressed}, buttonPressed);

                tempState.addState(new int[]{}, buttonDefault);
                linearLayout.setBackground(tempState);
            }

            @Override
            public void setColor(LinearLayout linearLayout, ColorStateList colorStateList) {

            }

        });
        this.addHandler(new com.flipkart.android.proteus.parser.Attributes.Attribute("BackgroundColor"), new com.flipkart.android.proteus.processor.ColorResourceProcessor<LinearLayout>() {
            @Override
            public void setColor(LinearLayout linearLayout, int i) {

            }

            @Override
            public void setColor(LinearLayout linearLayout, ColorStateList colorStateList) {

            }

        });
        this.addHandler(new com.flipkart.android.proteus.parser.Attributes.Attribute("cardElevation"), new com.flipkart.android.proteus.processor.DimensionAttributeProcessor<LinearLayout>() {
            @Override
            public void setDimension(float v, LinearLayout linearLayout, String s, com.google.gson.JsonElement element) {
            }
        });
        this.addHandler(new com.flipkart.android.proteus.parser.Attributes.Attribute("cardCornerRadius"), new com.flipkart.android.proteus.processor.DimensionAttributeProcessor<LinearLayout>() {
            @Override
            public void setDimension(float v, LinearLayout linearLayout, String s, com.google.gson.JsonElement element) {
            }
        });
        this.addHandler(new com.flipkart.android.proteus.parser.Attributes.Attribute("contentPadding"), new com.flipkart.android.proteus.processor.DimensionAttributeProcessor<LinearLayout>() {
            @Override
            public void setDimension(float v, LinearLayout linearLayout, String s, com.google.gson.JsonElement element) {
            }
        });

    }
}
