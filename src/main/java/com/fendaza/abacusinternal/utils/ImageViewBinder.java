package com.fendaza.abacusinternal.utils;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImageViewBinder extends com.c.a.a.c.f<ImageView> {

    public ImageViewBinder(com.c.a.a.c.d_2<ImageView> descriptor) {
        super(descriptor);
    }

    @Override
    public com.c.a.a.f.p b(ViewGroup parent, com.google.b.o properties, com.google.b.o model, com.c.a.a.e.j parser, int type) {
        ManagedImageView imageView = new ManagedImageView(parent.getContext());

        return imageView;
    }

    @Override
    protected void b() {
        super.b();
        this.a(com.c.a.a.c.a_2.e_2.a, new com.c.a.a.d.d_2<ImageView>() {
            @Override
            public void a(ImageView textView, Drawable drawable) {
                textView.setImageDrawable(drawable);
            }
        });

    }
}
