/*
 * Holds the views of a welcome row, which shows welcome text along with the question number, form
 * name and a question image. Only the question image responds to taps. A tap reads the item
 * position from the image's tag, builds a one-element list from that item's question image and
 * shows it in ImageSlideshowDialog through a fresh fragment transaction.
 */
package com.vellaza.formbuilderlib.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.ui.ImageSlideshowDialog;
import com.vellaza.formbuilderlib.R;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class WelcomeViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout textTypeLayout;

    public ApplicationTextView questionNumberText;

    public ApplicationTextView formNameText;

    public ApplicationTextView welcomeText;

    public ImageView questionImage;

    public LinearLayout questionImageBelowLayout;

    public ArrayList<Prapatra> items;

    public FragmentManager fragmentManager;

    public Context context;

    public WelcomeViewHolder(View view, List<Prapatra> items, FragmentManager fragmentManager, Context context) {
        super(view);

        // The caller must pass an ArrayList or this cast throws ClassCastException. The holder
        // keeps the caller's list itself for the image handler.
        this.items = (ArrayList<Prapatra>) items;
        this.fragmentManager = fragmentManager;
        this.context = context;
        textTypeLayout = view.findViewById(R.id.llTextType);
        questionImageBelowLayout = view.findViewById(R.id.llQuestionImageBelow);
        questionNumberText = view.findViewById(R.id.txtQuestionNumber);
        formNameText = view.findViewById(R.id.txtFormName);
        welcomeText = view.findViewById(R.id.txtWelcomeText);

        questionImage = view.findViewById(R.id.imgQuestionImageView);

        questionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is read as an Integer position into items. An untagged image ignores the
                // tap, and a position outside the list makes get throw IndexOutOfBoundsException.
                if (view.getTag() != null) {
                    int i = (int) view.getTag();
                    Prapatra item = WelcomeViewHolder.this.items.get(i);
                    ArrayList<String> images = new ArrayList<>();
                    images.add(item.getQuestion_image());

                    Bundle bundle = new Bundle();
                    // The list carries only this item's question image, so position 0 opens the
                    // slideshow on it.
                    bundle.putSerializable("imageUrlList", images);
                    bundle.putInt("position", 0);

                    final FragmentTransaction fragmentTransaction = WelcomeViewHolder.this.fragmentManager.beginTransaction();
                    ImageSlideshowDialog imageSlideshowDialog = ImageSlideshowDialog.newInstance(WelcomeViewHolder.this.context);
                    imageSlideshowDialog.setArguments(bundle);
                    imageSlideshowDialog.show(fragmentTransaction, "slideshow");

                }
            }
        });
    }
}
