package com.fendaza.abacusinternal.utils;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.vellaza.language.widget.ApplicationTextView;

public class TextViewBinder<T extends ApplicationTextView> extends com.c.a.a.c.f<T> {

    public TextViewBinder(com.c.a.a.c.d_2<T> descriptor) {
        super(descriptor);
    }

    @Override
    public com.c.a.a.f.p b(ViewGroup parent, com.google.b.o properties, com.google.b.o model, com.c.a.a.e.j parser, int type) {
        ManagedTextView textView = new ManagedTextView(parent.getContext());

        return textView;
    }

    @Override
    protected void b() {
        super.b();
        this.a(new com.c.a.a.c.a_2.a_3("text_style"), new com.c.a.a.d.c_2<T>() {
            @Override
            public void a(float v, T view, String s, com.google.b.l element) {
                view.setType(element.g());
            }
        });
        this.a(com.c.a.a.c.a_2.j.c, new com.c.a.a.d.g<T>() {

            @Override
            public void a(String s, String value, T view) {
                view.setClickable(true);
                view.setMovementMethod(LinkMovementMethod.getInstance());
                view.setText(Html.fromHtml(value));
            }
        });
        this.a(com.c.a.a.c.a_2.j.b, new com.c.a.a.d.g<T>() {

            @Override
            public void a(String s, String value, T view) {
                view.setText(value);
            }
        });
        this.a(com.c.a.a.c.a_2.j.m, new com.c.a.a.d.c_2<T>() {
            @Override
            public void a(float v, T view, String s, com.google.b.l element) {
                view.setCompoundDrawablePadding((int) v);
            }
        });
        this.a(com.c.a.a.c.a_2.j.d, new com.c.a.a.d.c_2<T>() {
            @Override
            public void a(float v, T view, String s, com.google.b.l element) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, v);
            }
        });

        this.a(com.c.a.a.c.a_2.j.a, new com.c.a.a.d.g<T>() {
            @Override
            public void a(String s, String value, T view) {
                view.setGravity(com.c.a.a.c.c_2.d(value));
            }
        });
        this.a(com.c.a.a.c.a_2.j.e, new com.c.a.a.d.b_2<T>() {
            @Override
            public void a(T view, int i) {
                view.setTextColor(i);
            }

            @Override
            public void a(T view, ColorStateList colorStateList) {
                view.setTextColor(colorStateList);
            }


        });
        this.a(com.c.a.a.c.a_2.j.f, new com.c.a.a.d.b_2<T>() {
            @Override
            public void a(T view, int i) {
                view.setHintTextColor(i);
            }

            @Override
            public void a(T view, ColorStateList colorStateList) {
                view.setHintTextColor(colorStateList);
            }


        });
        this.a(com.c.a.a.c.a_2.j.g, new com.c.a.a.d.b_2<T>() {
            @Override
            public void a(T view, int i) {
                view.setLinkTextColor(i);
            }

            @Override
            public void a(T view, ColorStateList colorStateList) {
                view.setLinkTextColor(colorStateList);
            }


        });
        this.a(com.c.a.a.c.a_2.j.h, new com.c.a.a.d.b_2<T>() {
            @Override
            public void a(T view, int i) {
                view.setHighlightColor(i);
            }

            @Override
            public void a(T view, ColorStateList colorStateList) {
            }


        });
        this.a(com.c.a.a.c.a_2.j.i, new com.c.a.a.d.d_2<T>() {
            @Override
            public void a(T textView, Drawable drawable) {
                Drawable[] drawables = textView.getCompoundDrawables();
                textView.setCompoundDrawablesWithIntrinsicBounds
                        (drawable,
                                drawables[1],
                                drawables[2],
                                drawables[3]);
            }
        });
        this.a(com.c.a.a.c.a_2.j.k, new com.c.a.a.d.d_2<T>() {
            @Override
            public void a(T textView, Drawable drawable) {
                Drawable[] drawables = textView.getCompoundDrawables();
                textView.setCompoundDrawablesWithIntrinsicBounds
                        (drawables[0],
                                drawable,
                                drawables[2],
                                drawables[3]);
            }
        });
        this.a(com.c.a.a.c.a_2.j.j, new com.c.a.a.d.d_2<T>() {
            @Override
            public void a(T textView, Drawable drawable) {
                Drawable[] drawables = textView.getCompoundDrawables();
                textView.setCompoundDrawablesWithIntrinsicBounds
                        (drawable,
                                drawables[1],
                                drawable,
                                drawables[3]);
            }
        });
        this.a(com.c.a.a.c.a_2.j.l, new com.c.a.a.d.d_2<T>() {
            @Override
            public void a(T textView, Drawable drawable) {
                Drawable[] drawables = textView.getCompoundDrawables();
                textView.setCompoundDrawablesWithIntrinsicBounds
                        (drawable,
                                drawables[1],
                                drawables[2],
                                drawable);
            }
        });
        this.a(com.c.a.a.c.a_2.j.n, new com.c.a.a.d.g<T>() {
            @Override
            public void a(String name, String value, T textView) {
                textView.setMaxLines(com.c.a.a.c.c_2.a(value));
            }

        });
        this.a(com.c.a.a.c.a_2.j.o, new com.c.a.a.d.g<T>() {
            @Override
            public void a(String name, String value, T textView) {
                textView.setEllipsize((TextUtils.TruncateAt) com.c.a.a.c.c_2.f(value));
            }

        });
        this.a(com.c.a.a.c.a_2.j.p, new com.c.a.a.d.g<T>() {
            @Override
            public void a(String name, String value, T textView) {
                if (value.equals("strike")) {
                    textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }

        });
        this.a(com.c.a.a.c.a_2.j.q, new com.c.a.a.d.g<T>() {
            @Override
            public void a(String name, String value, T textView) {
                textView.setText(value + textView.getText());
            }

        });
        this.a(com.c.a.a.c.a_2.j.r, new com.c.a.a.d.g<T>() {
            @Override
            public void a(String name, String value, T textView) {
                textView.setText(textView.getText() + value);
            }

        });
        this.a(com.c.a.a.c.a_2.j.s, new com.c.a.a.d.g<T>() {
            @Override
            public void a(String name, String value, T textView) {
                textView.setTypeface(Typeface.defaultFromStyle(com.c.a.a.c.c_2.k(value)));
            }

        });
        this.a(com.c.a.a.c.a_2.j.t, new com.c.a.a.d.g<T>() {
            @Override
            public void a(String name, String value, T textView) {
                textView.setSingleLine(com.c.a.a.c.c_2.i(value));
            }

        });
        this.a(com.c.a.a.c.a_2.j.u, new com.c.a.a.d.g<T>() {
            @Override
            public void a(String name, String value, T textView) {
                if (Build.VERSION.SDK_INT >= 14) {
                    textView.setAllCaps(com.c.a.a.c.c_2.i(value));
                }
            }

        });
        this.a(com.c.a.a.c.a_2.j.v, new com.c.a.a.d.g<T>() {
            @Override
            public void a(String name, String value, T textView) {
                textView.setHint(value);
            }

        });
    }
}
