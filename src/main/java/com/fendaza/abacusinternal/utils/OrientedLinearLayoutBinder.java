package com.fendaza.abacusinternal.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class OrientedLinearLayoutBinder extends com.c.a.a.c.f<LinearLayout> {
    public OrientedLinearLayoutBinder(com.c.a.a.c.d_2<LinearLayout> descriptor) {
        super(descriptor);
    }

    @Override
    public com.c.a.a.f.p b(ViewGroup parent, com.google.b.o properties, com.google.b.o model, com.c.a.a.e.j parser, int type) {
        OrientedLinearLayout view = new OrientedLinearLayout(parent.getContext());
        return view;
    }

    @Override
    protected void b() {
        super.b();
        this.a(new com.c.a.a.c.a_2.a_3("background"), new com.c.a.a.d.b_2<LinearLayout>() {
            @Override
            public void a(LinearLayout linearLayout, int i) {

                float hsv[] = new float[3];
                Color.colorToHSV(i, hsv);
                hsv[2] *= 0.8f; // value component
                int color = Color.HSVToColor(hsv);
                GradientDrawable buttonDefault = new GradientDrawable();
                buttonDefault.setShape(GradientDrawable.RECTANGLE);
                buttonDefault.setColor(i);
                buttonDefault.setStroke(3, Color.TRANSPARENT);
                GradientDrawable buttonPressed = new GradientDrawable();
                buttonPressed.setShape(GradientDrawable.RECTANGLE);
                buttonPressed.setColor(color);
                buttonPressed.setStroke(3, Color.TRANSPARENT);

                StateListDrawable tempState = new StateListDrawable();
                tempState.addState(new int[]{android.R.attr.state_pressed}, buttonPressed);

                tempState.addState(new int[]{}, buttonDefault);
                linearLayout.setBackground(tempState);
            }

            @Override
            public void a(LinearLayout linearLayout, ColorStateList colorStateList) {

            }

        });
        this.a(new com.c.a.a.c.a_2.a_3("BackgroundColor"), new com.c.a.a.d.b_2<LinearLayout>() {
            @Override
            public void a(LinearLayout linearLayout, int i) {

            }

            @Override
            public void a(LinearLayout linearLayout, ColorStateList colorStateList) {

            }

        });
        this.a(new com.c.a.a.c.a_2.a_3("orientation"), new com.c.a.a.d.a_2<LinearLayout>() {
            @Override
            public void a(String key, com.google.b.l element, LinearLayout orientedLinearLayout) {

                if (element.c().equals("horizontal")) {
                    orientedLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                } else if (element.c().equals("vertical")) {
                    orientedLinearLayout.setOrientation(LinearLayout.VERTICAL);
                }
            }
        });

        this.a(new com.c.a.a.c.a_2.a_3("gravity"), new com.c.a.a.d.a_2<LinearLayout>() {
            @Override
            public void a(String key, com.google.b.l element, LinearLayout orientedLinearLayout) {

                if (element.c().equals("center")) {
                    orientedLinearLayout.setGravity(Gravity.CENTER);
                } else if (element.c().equals("right")) {
                    orientedLinearLayout.setGravity(Gravity.RIGHT);
                } else if (element.c().equals("left")) {
                    orientedLinearLayout.setGravity(Gravity.LEFT);
                }
            }
        });

    }
}
