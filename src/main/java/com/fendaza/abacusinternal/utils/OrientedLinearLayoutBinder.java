/*
 * Proteus parser for LinearLayout that inflates an OrientedLinearLayout and adds handlers for
 * background, orientation and gravity. A background color becomes a pressable rectangle: a
 * StateListDrawable that shows the color normally and a 20% darker shade while pressed.
 * Orientation and gravity accept only a small fixed set of strings, and any other value leaves the
 * layout's current setting in place.
 */
package com.fendaza.abacusinternal.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class OrientedLinearLayoutBinder extends com.flipkart.android.proteus.parser.WrappableParser<LinearLayout> {
    public OrientedLinearLayoutBinder(com.flipkart.android.proteus.parser.Parser<LinearLayout> descriptor) {
        super(descriptor);
    }

    @Override
    public com.flipkart.android.proteus.view.ProteusView createView(ViewGroup parent, com.google.gson.JsonObject properties, com.google.gson.JsonObject model, com.flipkart.android.proteus.toolbox.Styles parser, int type) {
        // Only the parent's context is used; the properties, model, styles and type arguments do
        // not influence the created view.
        OrientedLinearLayout view = new OrientedLinearLayout(parent.getContext());
        return view;
    }

    @Override
    protected void prepareHandlers() {
        // The inherited LinearLayout handlers are registered first, then the ones added below.
        super.prepareHandlers();
        this.addHandler(new com.flipkart.android.proteus.parser.Attributes.Attribute("background"), new com.flipkart.android.proteus.processor.ColorResourceProcessor<LinearLayout>() {
            @Override
            public void setColor(LinearLayout linearLayout, int i) {

                // The color is darkened in HSV space: only the value (brightness) is scaled, while
                // hue and saturation stay the same. For example, red 0xFFFF0000 has value 1.0,
                // which becomes 0.8 and gives about 0xFFCC0000. Color.HSVToColor(hsv) always
                // returns an opaque color, so any alpha in the input survives only in the
                // unpressed state.
                float hsv[] = new float[3];
                Color.colorToHSV(i, hsv);
                hsv[2] *= 0.8f; // value component
                int color = Color.HSVToColor(hsv);
                GradientDrawable buttonDefault = new GradientDrawable();
                buttonDefault.setShape(GradientDrawable.RECTANGLE);
                buttonDefault.setColor(i);
                // Both states get the same 3 px transparent stroke, so they differ only in fill
                // color.
                buttonDefault.setStroke(3, Color.TRANSPARENT);
                GradientDrawable buttonPressed = new GradientDrawable();
                buttonPressed.setShape(GradientDrawable.RECTANGLE);
                buttonPressed.setColor(color);
                buttonPressed.setStroke(3, Color.TRANSPARENT);

                StateListDrawable tempState = new StateListDrawable();
                // The pressed entry must be added before the empty state set. StateListDrawable
                // uses the first entry that matches, and an empty set matches every state, so with
                // the order reversed the pressed shade would never show.
                tempState.addState(new int[]{android.R.attr.state_pressed}, buttonPressed);

                tempState.addState(new int[]{}, buttonDefault);
                // Replaces any existing background each time the attribute is applied.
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
        this.addHandler(new com.flipkart.android.proteus.parser.Attributes.Attribute("orientation"), new com.flipkart.android.proteus.processor.AttributeProcessor<LinearLayout>() {
            @Override
            public void handle(String key, com.google.gson.JsonElement element, LinearLayout orientedLinearLayout) {

                // Matching is exact and case-sensitive. For example, "Horizontal" or "row" leaves
                // the orientation as it was.
                if (element.getAsString().equals("horizontal")) {
                    orientedLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                } else if (element.getAsString().equals("vertical")) {
                    orientedLinearLayout.setOrientation(LinearLayout.VERTICAL);
                }
            }
        });

        this.addHandler(new com.flipkart.android.proteus.parser.Attributes.Attribute("gravity"), new com.flipkart.android.proteus.processor.AttributeProcessor<LinearLayout>() {
            @Override
            public void handle(String key, com.google.gson.JsonElement element, LinearLayout orientedLinearLayout) {

                // Only "center", "right" and "left" are recognized, and each one replaces the
                // whole gravity. Combined values such as "center|top" leave gravity unchanged.
                if (element.getAsString().equals("center")) {
                    orientedLinearLayout.setGravity(Gravity.CENTER);
                } else if (element.getAsString().equals("right")) {
                    orientedLinearLayout.setGravity(Gravity.RIGHT);
                } else if (element.getAsString().equals("left")) {
                    orientedLinearLayout.setGravity(Gravity.LEFT);
                }
            }
        });

    }
}
