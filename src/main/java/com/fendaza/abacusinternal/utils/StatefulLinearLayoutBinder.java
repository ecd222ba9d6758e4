package com.fendaza.abacusinternal.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class StatefulLinearLayoutBinder extends com.c.a.a.c.f<LinearLayout> {
    public StatefulLinearLayoutBinder(com.c.a.a.c.d_2<LinearLayout> descriptor) {
        super(descriptor);
    }

    @Override
    public com.c.a.a.f.p b(ViewGroup parent, com.google.b.o properties, com.google.b.o model, com.c.a.a.e.j parser, int type) {
        StatefulLinearLayout view = new StatefulLinearLayout(parent.getContext());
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
                buttonDefault.setShape(GradientDrawable.OVAL);
                buttonDefault.setCornerRadii(new float[]{8, 8, 8, 8, 8, 8, 8, 8});
                buttonDefault.setColor(i);
                buttonDefault.setStroke(3, Color.TRANSPARENT);
                GradientDrawable buttonPressed = new GradientDrawable();
                buttonPressed.setShape(GradientDrawable.OVAL);
                buttonPressed.setCornerRadii(new float[]{8, 8, 8, 8, 8, 8, 8, 8});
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
        this.a(new com.c.a.a.c.a_2.a_3("cardElevation"), new com.c.a.a.d.c_2<LinearLayout>() {
            @Override
            public void a(float v, LinearLayout linearLayout, String s, com.google.b.l element) {
            }
        });
        this.a(new com.c.a.a.c.a_2.a_3("cardCornerRadius"), new com.c.a.a.d.c_2<LinearLayout>() {
            @Override
            public void a(float v, LinearLayout linearLayout, String s, com.google.b.l element) {
            }
        });
        this.a(new com.c.a.a.c.a_2.a_3("contentPadding"), new com.c.a.a.d.c_2<LinearLayout>() {
            @Override
            public void a(float v, LinearLayout linearLayout, String s, com.google.b.l element) {
            }
        });

    }
}
