/*
 * Holds the views of the form's submit row: the submit button and its layout, a question layout,
 * two parent layouts and two FlexboxLayouts. The constructor only looks up these views and styles
 * the submit button. It sets no listeners and keeps no item list, so this holder adds no click
 * handling or data of its own.
 */
package com.vellaza.formbuilderlib.viewholder;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.formbuilderlib.R;
import com.google.android.flexbox.FlexboxLayout;

public class SubmitViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout submitLayout;

    public Button submitButton;

    public LinearLayout questionLayout;

    public LinearLayout parentLayout1;

    public LinearLayout parentLayout2;

    public FlexboxLayout questionsLayout;

    public FlexboxLayout emptyQuestionsLayout;

    public Context context;


    public SubmitViewHolder(View view, Context context) {
        super(view);
        this.context = context;
        submitButton = view.findViewById(R.id.btnSubmit);
        // The submit button's background is a StateListDrawable built from primary_color_one. The
        // context is needed for this resource lookup and is also kept in the context field.
        final StateListDrawable stateListDrawable = DrawableUtils.buttonDrawable(context.getResources().getColor(R.color.primary_color_one));
        submitButton.setBackground(stateListDrawable);
        submitLayout = view.findViewById(R.id.llSubmit);
        questionLayout = view.findViewById(R.id.llQuestion);
        parentLayout1 = view.findViewById(R.id.llParent1);
        parentLayout2 = view.findViewById(R.id.llParent2);
        questionsLayout = view.findViewById(R.id.llQuestionsLayout);
        emptyQuestionsLayout = view.findViewById(R.id.llEmptyQuestionsLayout);
    }
}
