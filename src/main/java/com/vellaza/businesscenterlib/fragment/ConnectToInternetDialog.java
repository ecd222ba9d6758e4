/*
 * Shows a title-less notice over a transparent window background and sends no result back to its
 * host. onCreateView inflates the layout and binds the two controls, and setCanceledOnTouchOutside
 * adds a third way to close the dialog.
 */
package com.vellaza.businesscenterlib.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.vellaza.businesscenterlib.R;
import com.vellaza.language.widget.ApplicationButton;

/**
 * Dialog asking the user to connect to the internet; both the okay
 * button and the close icon dismiss it.
 */
public class ConnectToInternetDialog extends DialogFragment implements View.OnClickListener {

    private ApplicationButton okayButton;
    private ImageView closeImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_connect_to_internet, container, false);
        // The feature is requested here because onCreateView runs before the view is set as the
        // dialog content, which is the only time a window feature can still be requested.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View view) {
        okayButton = view.findViewById(R.id.btnOkay);
        closeImage = view.findViewById(R.id.imgClose);
        okayButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both known ids lead to the same dismiss, and a click from any other view is ignored.
        int id = v.getId();
        if (id == R.id.btnOkay) {
            getDialog().dismiss();
        } else if (id == R.id.imgClose) {
            getDialog().dismiss();
        }
    }
}
