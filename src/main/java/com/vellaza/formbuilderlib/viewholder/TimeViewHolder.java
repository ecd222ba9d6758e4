/*
 * Holds the views of one time question row and routes its controls to other components. The
 * select-time button passes itself and its tag position to NewFormRenderActivity.showTimePicker,
 * so picking and storing the time happen in that activity. selectedTimeText is only looked up
 * here. Tapping the question image opens ImageSlideshowDialog with the tapped item's question
 * image. Both handlers take the position from the view's tag and ignore taps when it is unset.
 */
package com.vellaza.formbuilderlib.viewholder;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.ui.ImageSlideshowDialog;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.activity.NewFormRenderActivity;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

public class TimeViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout questionImageBelowLayout;

    public ApplicationTextView formNameText;

    public ApplicationTextView questionNumberText;

    public Button selectTimeButton;

    public ImageView questionImage;

    public ApplicationTextView selectedTimeText;

    public ArrayList<Prapatra> items;

    public FragmentManager fragmentManager;

    public Context context;

    public TimeViewHolder(View view, List<Prapatra> items, FragmentManager fragmentManager,Context context) {
        super(view);
        this.context = context;
        // The caller must pass an ArrayList or this cast throws ClassCastException. The image
        // handler indexes this same list object.
        this.items = (ArrayList<Prapatra>) items;
        this.fragmentManager = fragmentManager;

        questionImageBelowLayout = view.findViewById(R.id.llQuestionImageBelow);
        formNameText = view.findViewById(R.id.txtFormName);
        questionNumberText = view.findViewById(R.id.txtQuestionNumber);
        selectTimeButton = view.findViewById(R.id.btnSelectTime);
        questionImage = view.findViewById(R.id.imgQuestionImageView);

        // The time button's background is a StateListDrawable built from primary_color_one.
        // Setting it before selectedTimeText is looked up has no effect on that lookup.
        final StateListDrawable stateListDrawable = DrawableUtils.buttonDrawable(context.getResources().getColor(R.color.primary_color_one));
        selectTimeButton.setBackground(stateListDrawable);

        selectedTimeText = view.findViewById(R.id.txtSelectedTime);

        selectTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context must be a NewFormRenderActivity or the cast throws
                // ClassCastException. The button itself and position i are passed on, so a button
                // tagged 2 asks the activity to show a time picker for item 2.
                if (view.getTag() != null) {
                    int i = (int) view.getTag();
                    ((NewFormRenderActivity) TimeViewHolder.this.context).showTimePicker(view, i);
                }
            }
        });

        questionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is cast to int and used as an index into items. An untagged image does
                // nothing, and an out-of-range index throws from get.
                if (view.getTag() != null) {
                    int i = (int) view.getTag();
                    Prapatra item = TimeViewHolder.this.items.get(i);
                    ArrayList<String> images = new ArrayList<>();
                    images.add(item.getQuestion_image());

                    Bundle bundle = new Bundle();
                    // A single URL with position 0 opens the slideshow on this item's question
                    // image and nothing else.
                    bundle.putSerializable("imageUrlList", images);
                    bundle.putInt("position", 0);

                    final FragmentTransaction fragmentTransaction = TimeViewHolder.this.fragmentManager.beginTransaction();
                    ImageSlideshowDialog imageSlideshowDialog = ImageSlideshowDialog.newInstance(TimeViewHolder.this.context);
                    imageSlideshowDialog.setArguments(bundle);
                    imageSlideshowDialog.show(fragmentTransaction, "slideshow");
                }
            }
        });
    }
}
