/*
 * Shows one block of text in a full-screen white dialog with a close icon. onCreate reads the
 * "question_string" argument into question, and onCreateView inflates the layout, puts that text
 * into the text view and makes this class the close icon's click listener. onCreateDialog supplies
 * an untitled window that DialogFragment fills with the view from onCreateView, and
 * onActivityCreated then sets the window animation. Tapping the close icon dismisses the dialog.
 */
package com.vellaza.formbuilderlib.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.vellaza.formbuilderlib.R;
import com.vellaza.language.widget.ApplicationTextView;

public class ShowTextDialog extends DialogFragment implements View.OnClickListener {
    private String question;
    private ScrollView scrollView;
    private ApplicationTextView questionText;
    private ImageView cancelImage;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The empty RelativeLayout only gives the Dialog a full-size content view before the
        // fragment's own view is attached to it.
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(STYLE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Setting the window layout to MATCH_PARENT after setContentView makes the dialog fill the
        // screen instead of wrapping its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By this callback the Dialog and its window already exist, so the animation style can be
        // written into the window attributes.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments or without this key, question stays null and that null is what
            // onCreateView passes to setText.
            question = bundle.getString("question_string");

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.show_text_layout, container, false);
        scrollView = (ScrollView) view.findViewById(R.id.textScrollview);
        questionText = (ApplicationTextView) view.findViewById(R.id.txtDailogQuestion);
        questionText.setText(question);
        cancelImage = (ImageView) view.findViewById(R.id.imgCancel);
        cancelImage.setOnClickListener(this);
        return view;
    }

       @Override
    public void onClick(View v) {
        // The id check limits dismissal to clicks on the close icon.
        if (v.getId() == R.id.imgCancel) {
            getDialog().dismiss();
        }
    }
}
