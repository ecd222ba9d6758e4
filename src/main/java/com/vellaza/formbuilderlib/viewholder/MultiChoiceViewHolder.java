/*
 * Holds the views of a multiple-choice question row and routes its two taps to dialogs. Tapping
 * the select button opens a choice dialog that receives the whole question list plus this row's
 * index, so the choosing happens in the dialog rather than in this row. Tapping the question image
 * opens a slideshow of that single image. Both listeners depend on the binder setting the row
 * index as an Integer tag on each view, and they do nothing while the tag is null.
 */
package com.vellaza.formbuilderlib.viewholder;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.ui.ImageSlideshowDialog;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.dialog.MultiChoiceDialogFragment;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class MultiChoiceViewHolder extends RecyclerView.ViewHolder {

    public ApplicationTextView questionNumberText, formNameText, selectedOptionText,
            showSelectedText;
    private Context context;
    public RelativeLayout questionImageBelowLayout;
    public RecyclerView multiChoiceRecycler;
    public ApplicationButton selectButton;
    public ImageView questionImage;
    private ArrayList<Prapatra> prapatras;
    private androidx.fragment.app.FragmentManager fragmentManager;

    public MultiChoiceViewHolder(View view, List<Prapatra> prapatras, androidx.fragment.app.FragmentManager fm, Context context) {
        super(view);

        this.context = context;
        this.fragmentManager = fm;
        // The cast needs an ArrayList at runtime, and this same list object is later handed to the
        // choice dialog.
        this.prapatras = (ArrayList) prapatras;

        questionImageBelowLayout = (RelativeLayout) view.findViewById(R.id.rlQuestionImageBelow);
        questionNumberText = (ApplicationTextView) view.findViewById(R.id.txtQuestionNumber);
        formNameText = (ApplicationTextView) view.findViewById(R.id.txtFormName);
        selectedOptionText = (ApplicationTextView) view.findViewById(R.id.txtSelectedOption);
        showSelectedText = (ApplicationTextView) view.findViewById(R.id.txtShowSelected);
        questionImage = (ImageView) view.findViewById(R.id.imgQuestionImageView);
        selectButton = (ApplicationButton) view.findViewById(R.id.btnSelect);
        multiChoiceRecycler = (RecyclerView) view.findViewById(R.id.rvMultiChoice);

        // Gives the select button a background that DrawableUtils builds from the primary colour,
        // replacing the background set in the layout.
        StateListDrawable stateListDrawable = DrawableUtils.buttonDrawable(context.getResources().getColor(R.color.primary_color_one));
        selectButton.setBackground(stateListDrawable);


        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    //Open Multi Choice selection Dialog
                    MultiChoiceDialogFragment multiChoiceDialogFragment = new MultiChoiceDialogFragment();
                    Bundle bundle = new Bundle();
                    // The dialog gets the whole list under FORM_LIST and the row index under
                    // POSITION; with tag 4 it receives every question and the number 4.
                    bundle.putSerializable("FORM_LIST", MultiChoiceViewHolder.this.prapatras);
                    // Reading the tag from selectButton gives the same value as v.getTag(),
                    // because v is the button this listener belongs to. The tag must be an Integer
                    // or the cast throws ClassCastException.
                    bundle.putInt("POSITION", (Integer)selectButton.getTag());
                    multiChoiceDialogFragment.setArguments(bundle);
                    // Shown directly through the fragment manager under the tag Dialog Fragment,
                    // unlike the image slideshow below, which goes through an explicit
                    // transaction.
                    multiChoiceDialogFragment.show(MultiChoiceViewHolder.this.fragmentManager, "Dialog Fragment");

                }
            }
        });

        questionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v.getTag() != null) {

                    int position = (Integer) v.getTag();

                    Prapatra prapatra = MultiChoiceViewHolder.this.prapatras.get(position);
                    ArrayList<String> imageUrls = new ArrayList<>();
                    imageUrls.add(prapatra.getQuestion_image());

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("imageUrlList", imageUrls);
                    bundle.putInt("position", 0);

                    androidx.fragment.app.FragmentTransaction ft = MultiChoiceViewHolder.this.fragmentManager.beginTransaction();
                    ImageSlideshowDialog imageSlideshowDialog = ImageSlideshowDialog.newInstance(MultiChoiceViewHolder.this.context);
                    imageSlideshowDialog.setArguments(bundle);
                    imageSlideshowDialog.show(ft, "slideshow");

                }
            }
        });

    }

}
