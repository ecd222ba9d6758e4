/*
 * Holds the views of a free-text paragraph question row. The constructor attaches the caller's
 * text watcher to the paragraph field once, so typing in a recycled row always goes through that
 * one watcher. A tap on the question image opens a slideshow of just that image. The button by the
 * field hides the keyboard and scrolls the form one question on. Each listener finds its question
 * by the Integer row index that the binder puts as a tag on the tapped view, and ignores taps
 * while that tag is null.
 */
package com.vellaza.formbuilderlib.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.ui.ImageSlideshowDialog;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.activity.NewFormRenderActivity;
import com.vellaza.formbuilderlib.text.PrapatraTextWatcher;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class ParagraphInputViewHolder extends RecyclerView.ViewHolder {

    public ApplicationTextInputEditText paragraphInput;
    public ApplicationButton drawableButton;
    public PrapatraTextWatcher inputWatcher;
    public ApplicationTextView formNameText, questionNumberText, maxCharacterText;
    public LinearLayout questionImageBelowLayout;
    public ImageView questionImage;
    public Context context;
    public androidx.fragment.app.FragmentManager fragmentManager;
    public ArrayList<Prapatra> prapatras;

    public ParagraphInputViewHolder(View view, PrapatraTextWatcher watcher, List<Prapatra> prapatras, androidx.fragment.app.FragmentManager fm, Context context) {
        super(view);

        // The cast requires an ArrayList at runtime, and both listeners index into this same
        // shared list.
        this.prapatras = (ArrayList) prapatras;
        this.fragmentManager = fm;
        this.context = context;

        questionImageBelowLayout = (LinearLayout) view.findViewById(R.id.llQuestionImageBelow);
        formNameText = (ApplicationTextView) view.findViewById(R.id.txtFormName);
        questionNumberText = (ApplicationTextView) view.findViewById(R.id.txtQuestionNumber);
        maxCharacterText = (ApplicationTextView) view.findViewById(R.id.txtParagraphMaxCharacter);
        paragraphInput = (ApplicationTextInputEditText) view.findViewById(R.id.edtParagraphInput);
        drawableButton = (ApplicationButton) view.findViewById(R.id.btnDrawableEdittext);

        this.inputWatcher = watcher;

        // Attached once per holder; adding it again on rebind would deliver each edit to the
        // watcher twice.
        paragraphInput.addTextChangedListener(inputWatcher);

        // Found through itemView, which is the view passed to super, so this is the same lookup as
        // for the other views.
        questionImage = (ImageView) itemView.findViewById(R.id.imgQuestionImageView);

        questionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v.getTag() != null) {

                    int position = (Integer) v.getTag();

                    Prapatra prapatra = ParagraphInputViewHolder.this.prapatras.get(position);
                    ArrayList<String> imageUrls = new ArrayList<>();
                    imageUrls.add(prapatra.getQuestion_image());

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("imageUrlList", imageUrls);
                    bundle.putInt("position", 0);

                    androidx.fragment.app.FragmentTransaction ft = ParagraphInputViewHolder.this.fragmentManager.beginTransaction();
                    ImageSlideshowDialog imageSlideshowDialog = ImageSlideshowDialog.newInstance(ParagraphInputViewHolder.this.context);
                    imageSlideshowDialog.setArguments(bundle);
                    imageSlideshowDialog.show(ft, "slideshow");

                }
            }
        });

        // Hides the keyboard and moves on to the next question while this input is being edited
        drawableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (v.getTag() != null) {
                    // The service comes from the application context. The branch runs only when an
                    // input method is active and the paragraph field holds focus, so otherwise the
                    // button does nothing.
                    InputMethodManager is = (InputMethodManager)ParagraphInputViewHolder.this.context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (is.isActive() && paragraphInput.hasFocus()) {
                        // The context must be a NewFormRenderActivity for the casts below. With
                        // tag 7 the keyboard is hidden and the form scrolls to item 8.
                        int position = (Integer) v.getTag();
                        ((NewFormRenderActivity) ParagraphInputViewHolder.this.context).hideKeyboard(ParagraphInputViewHolder.this.context, v);
                        ((NewFormRenderActivity) ParagraphInputViewHolder.this.context).scrollToItem(position + 1);
                    }
                }
            }
        });
    }
}
