/*
 * Creates ManagedRelativeLayout views from the parent's Context and, after the inherited prepareHandlers(),
 * registers one handler, for background. That handler draws a rounded rectangle in the given
 * colour and switches to a 20% darker copy while the view is pressed, the same as the LinearLayout
 * version.
 */
package com.fendaza.abacusinternal.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.flipkart.android.proteus.parser.Attributes.Attribute;
import com.flipkart.android.proteus.parser.Parser;
import com.flipkart.android.proteus.parser.WrappableParser;
import com.flipkart.android.proteus.processor.ColorResourceProcessor;
import com.flipkart.android.proteus.toolbox.Styles;
import com.flipkart.android.proteus.view.ProteusView;
import com.google.gson.JsonObject;

public class RelativeLayoutViewManager extends WrappableParser<RelativeLayout> {

    public RelativeLayoutViewManager(Parser<RelativeLayout> vmc){
        super(vmc);
    }

    @Override
    public ProteusView createView(ViewGroup parent, JsonObject viewAttributes, JsonObject defaultViewAttributes, Styles componentFactory, int childCount) {
        return new ManagedRelativeLayout(parent.getContext());
    }

    @Override
    protected void prepareHandlers() {
        super.prepareHandlers();

        addHandler(new Attribute("background"),
                new ColorResourceProcessor<RelativeLayout>() {
                    @Override
                    public void setColor(RelativeLayout view, int newValue) {
                        // The HSV value is scaled by 0.8. For example, opaque blue FF0000FF (V
                        // 1.0) becomes FF0000CC (255 x 0.8 = 204). The input's alpha is not
                        // carried over, because HSVToColor(hsv) always returns an opaque colour.
                        float[] hsv = new float[3];
                        Color.colorToHSV(newValue, hsv); // convert to hsv
                        hsv[2] *= 0.8f; // value component
                        int darkerColor = Color.HSVToColor(hsv);

                        GradientDrawable drawableNormal = new GradientDrawable();
                        drawableNormal.setShape(GradientDrawable.RECTANGLE);
                        // One x,y radius pair per corner, 8 px each.
                        drawableNormal.setCornerRadii(new float[] { 8, 8, 8, 8, 8, 8, 8, 8 });
                        drawableNormal.setColor(newValue);
                        drawableNormal.setStroke(3, Color.TRANSPARENT);

                        GradientDrawable drawablePressed = new GradientDrawable();
                        drawablePressed.setShape(GradientDrawable.RECTANGLE);
                        drawablePressed.setCornerRadii(new float[] { 8, 8, 8, 8, 8, 8, 8, 8 });
                        drawablePressed.setColor(darkerColor);
                        drawablePressed.setStroke(3, Color.TRANSPARENT);

                        StateListDrawable stateListDrawable = new StateListDrawable();
                        // The pressed entry must come before the empty state set, which matches
                        // any state; the first matching entry wins.
                        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawablePressed);
                        stateListDrawable.addState(new int[]{}, drawableNormal);

                        view.setBackground(stateListDrawable);
                    }

                    @Override
                    public void setColor(RelativeLayout view, ColorStateList newValue) {

                    }
                });

    }
}
