package com.fendaza.abacusinternal.utils;

import android.content.res.ColorStateList;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

public class CardViewBinder extends com.c.a.a.c.f<CardView> {
    public CardViewBinder(com.c.a.a.c.d_2<CardView> descriptor) {
        super(descriptor);
    }

    @Override
    public com.c.a.a.f.p b(ViewGroup parent, com.google.b.o properties, com.google.b.o model, com.c.a.a.e.j parser, int type) {
        ManagedCardView view = new ManagedCardView(parent.getContext());
        return view;
    }

    @Override
    protected void b() {
        super.b();
        this.a(new com.c.a.a.c.a_2.a_3("cardBackgroundColor"), new com.c.a.a.d.b_2<CardView>() {
            @Override
            public void a(CardView cardView, int i) {
                cardView.setCardBackgroundColor(i);
            }

            @Override
            public void a(CardView cardView, ColorStateList colorStateList) {

            }

        });
        this.a(new com.c.a.a.c.a_2.a_3("cardElevation"), new com.c.a.a.d.c_2<CardView>() {
            @Override
            public void a(float v, CardView cardView, String s, com.google.b.l element) {
                cardView.setCardElevation(v);
            }
        });
        this.a(new com.c.a.a.c.a_2.a_3("cardCornerRadius"), new com.c.a.a.d.c_2<CardView>() {
            @Override
            public void a(float v, CardView cardView, String s, com.google.b.l element) {
                cardView.setRadius(v);
            }
        });
        this.a(new com.c.a.a.c.a_2.a_3("contentPadding"), new com.c.a.a.d.c_2<CardView>() {
            @Override
            public void a(float v, CardView cardView, String s, com.google.b.l element) {
                cardView.setContentPadding((int) v,(int) v,(int) v,(int) v);
            }
        });

    }
}
