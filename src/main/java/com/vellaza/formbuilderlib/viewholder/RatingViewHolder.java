/*
 * Holds the views of a rating question row, including the rating bar, and opens a slideshow of the
 * question image when that image is tapped. The constructor finds each view once and keeps the
 * shared question list, fragment manager and context for that one listener, which reads the row
 * index from the Integer tag the binder sets on the image.
 */
package com.vellaza.formbuilderlib.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.ui.ImageSlideshowDialog;
import com.vellaza.formbuilderlib.R;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class RatingViewHolder extends RecyclerView.ViewHolder {

    public ApplicationTextView formNameText, questionNumberText;
    public Context context;
    public LinearLayout questionImageBelowLayout;
    public RatingBar ratingBar;
    public ArrayList<Prapatra> prapatras;
    public ImageView questionImage;
    public androidx.fragment.app.FragmentManager fragmentManager;

    public RatingViewHolder(View view, List<Prapatra> prapatras, androidx.fragment.app.FragmentManager fm, Context context) {
        super(view);

        // The cast needs an ArrayList at runtime or construction throws ClassCastException.
        this.prapatras = (ArrayList) prapatras;
        this.fragmentManager = fm;
        this.context = context;

        ratingBar = (RatingBar) view.findViewById(R.id.rbRatingBar);
        questionImageBelowLayout = (LinearLayout) view.findViewById(R.id.llQuestionImageBelow);
        formNameText = (ApplicationTextView) view.findViewById(R.id.txtFormName);
        questionNumberText = (ApplicationTextView) view.findViewById(R.id.txtQuestionNumber);
        questionImage = (ImageView) itemView.findViewById(R.id.imgQuestionImageView);

        questionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps made before the binder sets the tag are ignored, and a tag beyond the
                // list's end makes get throw IndexOutOfBoundsException.
                if (v.getTag() != null) {

                    int position = (Integer) v.getTag();

                    Prapatra prapatra = RatingViewHolder.this.prapatras.get(position);
                    ArrayList<String> imageUrls = new ArrayList<>();
                    // Only this question's image goes in the list, so the slideshow holds one
                    // picture and starts at index 0.
                    imageUrls.add(prapatra.getQuestion_image());

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("imageUrlList", imageUrls);
                    bundle.putInt("position", 0);

                    androidx.fragment.app.FragmentTransaction ft = RatingViewHolder.this.fragmentManager.beginTransaction();
                    ImageSlideshowDialog imageSlideshowDialog = ImageSlideshowDialog.newInstance(RatingViewHolder.this.context);
                    imageSlideshowDialog.setArguments(bundle);
                    imageSlideshowDialog.show(ft, "slideshow");

                }
            }
        });

    }

}
