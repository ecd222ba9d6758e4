/*
 * Creates ManagedLinearLayout views from the parent's Context and registers handlers, through
 * addHandler(...), that apply background, orientation, alpha and gravity values to a LinearLayout. The
 * no-argument prepareHandlers() calls the inherited prepareHandlers() first and then adds these handlers. Each handler writes
 * directly to the view it is given.
 */
package com.fendaza.abacusinternal.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.flipkart.android.proteus.parser.Attributes.Attribute;
import com.flipkart.android.proteus.parser.Parser;
import com.flipkart.android.proteus.parser.WrappableParser;
import com.flipkart.android.proteus.processor.AttributeProcessor;
import com.flipkart.android.proteus.processor.ColorResourceProcessor;
import com.flipkart.android.proteus.toolbox.Styles;
import com.flipkart.android.proteus.view.ProteusView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class LinearLayoutViewManager extends WrappableParser<LinearLayout> {

    public LinearLayoutViewManager(Parser<LinearLayout> vmc){
        super(vmc);
    }

    @Override
    public ProteusView createView(ViewGroup parent, JsonObject viewAttributes, JsonObject defaultViewAttributes, Styles componentFactory, int childCount) {
        return new ManagedLinearLayout(parent.getContext());
    }

    @Override
    protected void prepareHandlers() {
        super.prepareHandlers();

        addHandler(new Attribute("background"),
                new ColorResourceProcessor<LinearLayout>() {
                    @Override
                    public void setColor(LinearLayout view, int newValue) {
                        // The pressed colour is the input with its HSV value scaled to 80%. For
                        // example, opaque red FFFF0000 has V 1.0, which becomes 0.8 and converts
                        // back to FFCC0000 (255 x 0.8 = 204). HSVToColor(hsv) always yields alpha
                        // 255, so the pressed colour is opaque even when the input is translucent.
                        float[] hsv = new float[3];
                        Color.colorToHSV(newValue, hsv); // convert to hsv
                        hsv[2] *= 0.8f; // value component
                        int darkerColor = Color.HSVToColor(hsv);

                        GradientDrawable drawableNormal = new GradientDrawable();
                        drawableNormal.setShape(GradientDrawable.RECTANGLE);
                        // Four x,y pairs, one per corner, each 8 px.
                        drawableNormal.setCornerRadii(new float[] { 8, 8, 8, 8, 8, 8, 8, 8 });
                        drawableNormal.setColor(newValue);
                        drawableNormal.setStroke(3, Color.TRANSPARENT);

                        GradientDrawable drawablePressed = new GradientDrawable();
                        drawablePressed.setShape(GradientDrawable.RECTANGLE);
                        drawablePressed.setCornerRadii(new float[] { 8, 8, 8, 8, 8, 8, 8, 8 });
                        drawablePressed.setColor(darkerColor);
                        drawablePressed.setStroke(3, Color.TRANSPARENT);

                        StateListDrawable stateListDrawable = new StateListDrawable();
                        // A StateListDrawable shows the first entry whose states match, and the
                        // empty array matches every state. The pressed entry must therefore be
                        // added first, or it would never be chosen.
                        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawablePressed);
                        stateListDrawable.addState(new int[]{}, drawableNormal);

                        view.setBackground(stateListDrawable);
                    }

                    @Override
                    public void setColor(LinearLayout view, ColorStateList newValue) {

                    }
                });


        addHandler(new Attribute("orientation"),
                new AttributeProcessor<LinearLayout>() {
                    @Override
                    public void handle(String attribute, JsonElement value, LinearLayout linearLayout) {
                        // Only the exact, case-sensitive strings "horizontal" and "vertical"
                        // change the orientation; any other value leaves it as it was.
                        if(value.getAsString().equals("horizontal")){
                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        } else if(value.getAsString().equals("vertical")){
                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                        }
                    }
                });

        addHandler(new Attribute("alpha"),
                new AttributeProcessor<LinearLayout>() {
                    @Override
                    public void handle(String attribute, JsonElement value, LinearLayout linearLayout) {
                        // View alpha runs from 0 (transparent) to 1 (opaque), and the number is
                        // passed through without clamping.
                        linearLayout.setAlpha(value.getAsFloat());
                    }
                });

        addHandler(new Attribute("gravity"),
                new AttributeProcessor<LinearLayout>() {
                    @Override
                    public void handle(String attribute, JsonElement value, LinearLayout linearLayout) {
                        // Only "center", "right" and "left" are matched. LinearLayout.setGravity
                        // adds TOP when no vertical bits are given, so "left" and "right" also
                        // align children to the top. LEFT and RIGHT do not mirror in right-to-left
                        // layouts.
                        if(value.getAsString().equals("center")){
                            linearLayout.setGravity(Gravity.CENTER);
                        } else if (value.getAsString().equals("right")){
                            linearLayout.setGravity(Gravity.RIGHT);
                        } else if (value.getAsString().equals("left")){
                            linearLayout.setGravity(Gravity.LEFT);
                        }
                    }
                });

    }
}
