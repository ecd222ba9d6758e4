/*
 * Creates ManagedImageView instances and, after the inherited b(), registers two handlers. The one
 * under e_2.a puts the supplied Drawable into the ImageView; the other is registered under e_2.b.
 */
package com.fendaza.abacusinternal.utils;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.c.a.a.c.a_2.e_2;
import com.c.a.a.c.d_2;
import com.c.a.a.c.f;
import com.c.a.a.d.a_2;
import com.c.a.a.e.j;
import com.c.a.a.f.p;
import com.google.b.l;
import com.google.b.o;

public class ImageViewViewManager extends f<ImageView> {

    public ImageViewViewManager(d_2<ImageView> vmc){
        super(vmc);
    }

    @Override
    public p b(ViewGroup parent, o viewAttributes, o defaultViewAttributes, j componentFactory, int childCount) {
        // The view is built from the parent's Context alone.
        return new ManagedImageView(parent.getContext());
    }

    @Override
    protected void b() {
        super.b();

        a(e_2.a,
                new com.c.a.a.d.d_2<ImageView>() {
                    @Override
                    public void a(ImageView view, Drawable newValue) {
                        // setImageDrawable replaces the current image; passing null clears it.
                        view.setImageDrawable(newValue);
                    }
                });

        a(e_2.b,
                new a_2<ImageView>() {
                    @Override
                    public void a(String attribute, l value, ImageView view) {

                    }
                });

    }
}
