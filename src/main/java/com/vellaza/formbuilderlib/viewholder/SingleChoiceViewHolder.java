/*
 * Holds the views of one single-choice question row and opens two dialogs from it. The select
 * button opens SingleChoiceDialog with the whole shared item list and the button's tag as the
 * position, so the dialog receives every item plus the index of this row's item. Tapping the
 * question image opens ImageSlideshowDialog with that item's question image alone. Both handlers
 * read the position from the tapped view's tag, so a row whose tags are unset ignores taps.
 */
package com.vellaza.formbuilderlib.viewholder;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.ui.ImageSlideshowDialog;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.dialog.SingleChoiceDialog;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout questionImageBelowLayout;
    public ApplicationTextView questionNumberText;
    public ApplicationTextView formNameText;
    public ApplicationTextView selectedOptionText;
    public ApplicationTextView showSelectedText;
    public ImageView questionImage;
    public ApplicationButton selectButton;
    public RecyclerView singleChoiceList;

    /**
     * These three fields are private here, so only the listeners in this class read them.
     */
    private Context context;
    private ArrayList<Prapatra> items;
    private FragmentManager fragmentManager;

    public SingleChoiceViewHolder(View view, List<Prapatra> items, FragmentManager fragmentManager,Context context) {
        super(view);
        this.context = context;
        this.fragmentManager = fragmentManager;
        // The caller must pass an ArrayList or the cast throws ClassCastException. The same list
        // object is later handed to SingleChoiceDialog and indexed by the image handler.
        this.items = (ArrayList<Prapatra>) items;

        questionImageBelowLayout = view.findViewById(R.id.rlQuestionImageBelow);
        questionNumberText = view.findViewById(R.id.txtQuestionNumber);
        formNameText = view.findViewById(R.id.txtFormName);
        selectedOptionText = view.findViewById(R.id.txtSelectedOption);
        showSelectedText = view.findViewById(R.id.txtShowSelected);
        questionImage = view.findViewById(R.id.imgQuestionImageView);
        selectButton = view.findViewById(R.id.btnSelect);
        singleChoiceList = view.findViewById(R.id.rvSingleChoice);

        // The select button's background is a StateListDrawable built from the primary_color_one
        // resource, which is resolved through the context passed in.
        final StateListDrawable stateListDrawable = DrawableUtils.buttonDrawable(context.getResources().getColor(R.color.primary_color_one));
        selectButton.setBackground(stateListDrawable);

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check is on the clicked view, which is selectButton itself. The later
                // cast of selectButton.getTag() therefore sees the same non-null tag, and that tag
                // must be an Integer or the cast throws ClassCastException.
                if (view.getTag() != null) {
                    SingleChoiceDialog  singleChoiceDialog = new SingleChoiceDialog();
                    Bundle bundle = new Bundle();
                    // The whole list goes under FORM_LIST and the row's index under POSITION. For
                    // example, a button tagged 5 gives the dialog the full list and 5, and the
                    // dialog locates the item from those two values.
                    bundle.putSerializable("FORM_LIST",SingleChoiceViewHolder.this.items);
                    bundle.putInt("POSITION",(Integer) selectButton.getTag());
                    singleChoiceDialog.setArguments(bundle);
                    singleChoiceDialog.show(SingleChoiceViewHolder.this.fragmentManager,"Dialog Fragment");
                }
            }
        });

        questionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null) {
                    // The image handler casts the tag to int and uses it directly as an index into
                    // items, so the tag must be a valid position in that list.
                    int i = (int) view.getTag();
                    Prapatra item = SingleChoiceViewHolder.this.items.get(i);
                    ArrayList<String> images = new ArrayList<>();
                    images.add(item.getQuestion_image());

                    Bundle bundle = new Bundle();
                    // A one-element list with start position 0 means the slideshow shows only this
                    // item's question image.
                    bundle.putSerializable("imageUrlList", images);
                    bundle.putInt("position", 0);

                    final FragmentTransaction fragmentTransaction = SingleChoiceViewHolder.this.fragmentManager.beginTransaction();
                    ImageSlideshowDialog imageSlideshowDialog = ImageSlideshowDialog.newInstance(SingleChoiceViewHolder.this.context);
                    imageSlideshowDialog.setArguments(bundle);
                    imageSlideshowDialog.show(fragmentTransaction, "slideshow");
                }
            }
        });

    }
}
