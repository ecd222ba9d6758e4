/*
 * Holds the views of one free-text question row and connects its input field to a text watcher
 * supplied by the caller. Tapping the question image opens ImageSlideshowDialog with the tagged
 * item's question image. Tapping the drawable button only acts when the keyboard is active and the
 * field has focus. In that case it hides the keyboard and asks NewFormRenderActivity to scroll to
 * the item after this one. Both handlers take the item position from the tapped view's tag.
 */
package com.vellaza.formbuilderlib.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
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

public class TextInputViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout textTypeLayout;

    public ApplicationTextView questionNumberText;

    public ApplicationTextView formNameText;

    public ApplicationTextView maxCharacterText;

    public ApplicationTextInputEditText inputEditText;

    public ImageView questionImage;

    public ApplicationButton drawableEditTextButton;

    public LinearLayout questionImageBelowLayout;

    public PrapatraTextWatcher inputWatcher;

    public ArrayList<Prapatra> items;

    public FragmentManager fragmentManager;

    public Context context;

    public TextInputViewHolder(View view, PrapatraTextWatcher inputWatcher, List<Prapatra> items, FragmentManager fragmentManager, Context context) {
        super(view);
        // The caller must pass an ArrayList or this cast throws ClassCastException. The list is
        // kept by reference and indexed by the image handler.
        this.items = (ArrayList<Prapatra>) items;
        this.fragmentManager = fragmentManager;
        this.context = context;
        textTypeLayout = view.findViewById(R.id.llTextType);
        questionNumberText = view.findViewById(R.id.txtQuestionNumber);
        formNameText = view.findViewById(R.id.txtFormName);
        maxCharacterText = view.findViewById(R.id.txtInputMaxCharacter);
        inputEditText = view.findViewById(R.id.edtTextInput);
        questionImage = view.findViewById(R.id.imgQuestionImageView);
        drawableEditTextButton = view.findViewById(R.id.btnDrawableEdittext);
        questionImageBelowLayout = view.findViewById(R.id.llQuestionImageBelow);

        this.inputWatcher = inputWatcher;
        // The watcher is added once, here in the constructor, rather than on each bind. This means
        // rebinding a recycled holder does not stack extra listeners on this field.
        inputEditText.addTextChangedListener(this.inputWatcher);

        questionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is read as an Integer index into items. No tag means no dialog, and an
                // index outside the list throws from get.
                if (view.getTag() != null) {
                    int i = (int) view.getTag();
                    Prapatra item = TextInputViewHolder.this.items.get(i);
                    ArrayList<String> images = new ArrayList<>();
                    images.add(item.getQuestion_image());

                    Bundle bundle = new Bundle();
                    // Only this item's question image goes into the list, so start position 0 is
                    // its only entry.
                    bundle.putSerializable("imageUrlList", images);
                    bundle.putInt("position", 0);

                    final FragmentTransaction fragmentTransaction = TextInputViewHolder.this.fragmentManager.beginTransaction();
                    ImageSlideshowDialog imageSlideshowDialog = ImageSlideshowDialog.newInstance(TextInputViewHolder.this.context);
                    imageSlideshowDialog.setArguments(bundle);
                    imageSlideshowDialog.show(fragmentTransaction, "slideshow");
                }
            }
        });

        drawableEditTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens without a tag. Nothing happens either unless the input method is
                // active and this row's field has focus, so a tap while the keyboard is not in use
                // on this field is ignored.
                if (v.getTag() != null) {
                    // The input method manager is fetched through the application context. The
                    // context field itself must be a NewFormRenderActivity for the casts that
                    // follow, or ClassCastException is thrown once both conditions hold.
                    InputMethodManager imm = (InputMethodManager) TextInputViewHolder.this.context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive() && inputEditText.hasFocus()) {
                        // The scroll target is the tag plus one. For example, a button tagged 3
                        // hides the keyboard and scrolls to item 4, the row after this one.
                        int i = (int) v.getTag();
                        ((NewFormRenderActivity) TextInputViewHolder.this.context).hideKeyboard(TextInputViewHolder.this.context,v);
                        ((NewFormRenderActivity) TextInputViewHolder.this.context).scrollToItem(i+1);
                    }
                }
            }
        });
    }
}
