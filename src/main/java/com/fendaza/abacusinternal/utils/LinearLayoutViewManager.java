/*
 * Creates ManagedLinearLayout views from the parent's Context and registers handlers, through
 * a(...), that apply background, orientation, alpha and gravity values to a LinearLayout. The
 * no-argument b() calls the inherited b() first and then adds these handlers. Each handler writes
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

import com.c.a.a.c.a_2.a_3;
import com.c.a.a.c.d_2;
import com.c.a.a.c.f;
import com.c.a.a.d.a_2;
import com.c.a.a.d.b_2;
import com.c.a.a.e.j;
import com.c.a.a.f.p;
import com.google.b.l;
import com.google.b.o;

public class LinearLayoutViewManager extends f<LinearLayout> {

    public LinearLayoutViewManager(d_2<LinearLayout> vmc){
        super(vmc);
    }

    @Override
    public p b(ViewGroup parent, o viewAttributes, o defaultViewAttributes, j componentFactory, int childCount) {
        return new ManagedLinearLayout(parent.getContext());
    }

    @Override
    protected void b() {
        super.b();

        a(new a_3("background"),
                new b_2<LinearLayout>() {
                    @Override
                    public void a(LinearLayout view, int newValue) {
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
                    public void a(LinearLayout view, ColorStateList newValue) {

                    }
                });


        a(new a_3("orientation"),
                new a_2<LinearLayout>() {
                    @Override
                    public void a(String attribute, l value, LinearLayout linearLayout) {
                        // Only the exact, case-sensitive strings "horizontal" and "vertical"
                        // change the orientation; any other value leaves it as it was.
                        if(value.c().equals("horizontal")){
                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        } else if(value.c().equals("vertical")){
                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                        }
                    }
                });

        a(new a_3("alpha"),
                new a_2<LinearLayout>() {
                    @Override
                    public void a(String attribute, l value, LinearLayout linearLayout) {
                        // View alpha runs from 0 (transparent) to 1 (opaque), and the number is
                        // passed through without clamping.
                        linearLayout.setAlpha(value.e());
                    }
                });

        a(new a_3("gravity"),
                new a_2<LinearLayout>() {
                    @Override
                    public void a(String attribute, l value, LinearLayout linearLayout) {
                        // Only "center", "right" and "left" are matched. LinearLayout.setGravity
                        // adds TOP when no vertical bits are given, so "left" and "right" also
                        // align children to the top. LEFT and RIGHT do not mirror in right-to-left
                        // layouts.
                        if(value.c().equals("center")){
                            linearLayout.setGravity(Gravity.CENTER);
                        } else if (value.c().equals("right")){
                            linearLayout.setGravity(Gravity.RIGHT);
                        } else if (value.c().equals("left")){
                            linearLayout.setGravity(Gravity.LEFT);
                        }
                    }
                });

    }
}
