/*
 * Creates ManagedRelativeLayout views from the parent's Context and, after the inherited b(),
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

import com.c.a.a.c.a_2.a_3;
import com.c.a.a.c.d_2;
import com.c.a.a.c.f;
import com.c.a.a.d.b_2;
import com.c.a.a.e.j;
import com.c.a.a.f.p;
import com.google.b.o;

public class RelativeLayoutViewManager extends f<RelativeLayout> {

    public RelativeLayoutViewManager(d_2<RelativeLayout> vmc){
        super(vmc);
    }

    @Override
    public p b(ViewGroup parent, o viewAttributes, o defaultViewAttributes, j componentFactory, int childCount) {
        return new ManagedRelativeLayout(parent.getContext());
    }

    @Override
    protected void b() {
        super.b();

        a(new a_3("background"),
                new b_2<RelativeLayout>() {
                    @Override
                    public void a(RelativeLayout view, int newValue) {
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
                    public void a(RelativeLayout view, ColorStateList newValue) {

                    }
                });

    }
}
