/*
 * Holds the views of a form's footer row and opens a slideshow of the question image when that
 * image is tapped. The constructor looks up each child view once, keeps the shared question list,
 * fragment manager and context, and wires one click listener. Whoever binds the row must put the
 * row's list index as an Integer tag on the question image, and the listener reads that tag back
 * to find which question's image to show.
 */
package com.vellaza.formbuilderlib.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.ui.ImageSlideshowDialog;
import com.vellaza.formbuilderlib.R;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class FooterViewHolder extends RecyclerView.ViewHolder {

    public ApplicationTextView questionNumberText, formNameText, addressText;
    public Context context;
    public LinearLayout questionImageBelowLayout;
    public ProgressBar footerProgress;
    public ImageView questionImage;
    /**
     * The same list the adapter renders. The constructor casts the given List, so it must be an
     * ArrayList at runtime or construction throws ClassCastException.
     */
    public ArrayList<Prapatra> prapatras;
    public androidx.fragment.app.FragmentManager fragmentManager;

    public FooterViewHolder(View view, List<Prapatra> prapatras, androidx.fragment.app.FragmentManager fm, Context context) {
        super(view);

        this.context = context;
        this.prapatras = (ArrayList) prapatras;
        this.fragmentManager = fm;

        footerProgress = (ProgressBar) view.findViewById(R.id.pbFooter);
        questionImageBelowLayout = (LinearLayout) view.findViewById(R.id.llQuestionImageBelow);
        questionNumberText = (ApplicationTextView) view.findViewById(R.id.txtQuestionNumber);
        formNameText = (ApplicationTextView) view.findViewById(R.id.txtFormName);
        addressText = (ApplicationTextView) view.findViewById(R.id.txtAddress);
        questionImage = (ImageView) view.findViewById(R.id.imgQuestionImageView);

        questionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null tag means the row has not been bound yet, so the tap is ignored.
                if (v.getTag() != null) {

                    int position = (Integer) v.getTag();

                    Prapatra prapatra = FooterViewHolder.this.prapatras.get(position);
                    ArrayList<String> imageUrls = new ArrayList<>();
                    // The slideshow gets a one-element list holding only this question's image,
                    // which is why the start index below is 0.
                    imageUrls.add(prapatra.getQuestion_image());

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("imageUrlList", imageUrls);
                    bundle.putInt("position", 0);

                    androidx.fragment.app.FragmentTransaction ft = FooterViewHolder.this.fragmentManager.beginTransaction();
                    ImageSlideshowDialog imageSlideshowDialog = ImageSlideshowDialog.newInstance(FooterViewHolder.this.context);
                    imageSlideshowDialog.setArguments(bundle);
                    imageSlideshowDialog.show(ft, "slideshow");

                }
            }
        });
    }
}
