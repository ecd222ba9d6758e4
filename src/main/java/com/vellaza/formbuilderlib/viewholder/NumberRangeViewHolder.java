/*
 * Holds the views of a number-range question row: the question header, a from field, a to field
 * and an optional question image. The constructor finds each view once and keeps the caller's text
 * watcher, the shared question list, the fragment manager and the context. Its one listener opens
 * a slideshow of the question image when that image is tapped, using the row index that the binder
 * stores as an Integer tag on the image.
 */
package com.vellaza.formbuilderlib.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.ui.ImageSlideshowDialog;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.text.PrapatraTextWatcher;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class NumberRangeViewHolder extends RecyclerView.ViewHolder {

    public ApplicationTextView formNameText, questionNumberText, maxCharacterText;
    public PrapatraTextWatcher inputWatcher;
    public LinearLayout questionImageBelowLayout;
    public ApplicationTextInputEditText numberRangeFromInput, numberRangeToInput;
    public ArrayList<Prapatra> prapatras;
    public ImageView questionImage;
    public Context context;
    public androidx.fragment.app.FragmentManager fragmentManager;

    public NumberRangeViewHolder(View view, PrapatraTextWatcher watcher, List<Prapatra> prapatras, androidx.fragment.app.FragmentManager fm, Context context) {
        super(view);

        // Requires an ArrayList at runtime because of the cast. The list is the caller's own
        // object, not a copy, so it stays shared with the adapter.
        this.prapatras = (ArrayList) prapatras;
        this.fragmentManager = fm;
        this.context = context;

        questionImageBelowLayout = (LinearLayout) view.findViewById(R.id.llQuestionImageBelow);
        formNameText = (ApplicationTextView) view.findViewById(R.id.txtFormName);
        questionNumberText = (ApplicationTextView) view.findViewById(R.id.txtQuestionNumber);
        maxCharacterText = (ApplicationTextView) view.findViewById(R.id.txtNumberMaxCharacter);
        numberRangeFromInput = (ApplicationTextInputEditText) view.findViewById(R.id.edtNumberRangeFrom);
        numberRangeToInput = (ApplicationTextInputEditText) view.findViewById(R.id.edtNumberRangeTo);
        questionImage = (ImageView) view.findViewById(R.id.imgQuestionImageView);

        this.inputWatcher = watcher;

        questionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing happens until the binder sets a tag, and a tag outside the list's range
                // makes get throw IndexOutOfBoundsException.
                if (v.getTag() != null) {

                    int position = (Integer) v.getTag();

                    Prapatra prapatra = NumberRangeViewHolder.this.prapatras.get(position);
                    ArrayList<String> imageUrls = new ArrayList<>();
                    imageUrls.add(prapatra.getQuestion_image());

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("imageUrlList", imageUrls);
                    // Start index 0 points at the only URL in imageUrls.
                    bundle.putInt("position", 0);

                    // A new transaction is begun on each tap and handed to the dialog's show
                    // together with the tag slideshow.
                    androidx.fragment.app.FragmentTransaction ft = NumberRangeViewHolder.this.fragmentManager.beginTransaction();
                    ImageSlideshowDialog imageSlideshowDialog = ImageSlideshowDialog.newInstance(NumberRangeViewHolder.this.context);
                    imageSlideshowDialog.setArguments(bundle);
                    imageSlideshowDialog.show(ft, "slideshow");

                }
            }
        });
    }
}
