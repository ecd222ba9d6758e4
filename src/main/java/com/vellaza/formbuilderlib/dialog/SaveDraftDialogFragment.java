/*
 * Offers Okay and Cancel choices about the form being filled in, reports the choice to the host
 * and then closes the host activity. The host is picked up in onAttach and must implement
 * SaveDraftListener. Okay and Cancel both go through submit, which tells the listener which button
 * was pressed, finishes NewFormRenderActivity and dismisses the dialog. The close icon only
 * dismisses the dialog.
 */
package com.vellaza.formbuilderlib.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.formbuilderlib.R;
import com.vellaza.formbuilderlib.activity.NewFormRenderActivity;
import com.vellaza.language.widget.ApplicationButton;

public class SaveDraftDialogFragment extends DialogFragment implements View.OnClickListener {

    private ApplicationButton okayButton, cancelButton;
    private SaveDraftListener listener;
    private ImageView closeImage;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at once with a ClassCastException when the host context does not implement
        // SaveDraftListener, so listener is set whenever the dialog is attached.
        try {
            listener = (SaveDraftListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnCompleteListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_save_form_in_draft, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside does not close the dialog, so it ends only through one of its three
        // controls or the back key.
        getDialog().setCanceledOnTouchOutside(false);
        initViews(v);
        return v;
    }

    private void initViews(View view) {
        okayButton = view.findViewById(R.id.btnOkay);

        StateListDrawable drawable=  DrawableUtils.buttonDrawable(getResources().getColor(R.color.primary_color_one));

        okayButton.setBackground(drawable);

        cancelButton = view.findViewById(R.id.btnCancel);

        StateListDrawable cancelButtonDrawable = DrawableUtils.twoStateDrawable(getResources()
                        .getColor(R.color.primary_color_three),
                getResources().getColor(R.color.background_secondary),
                getResources().getColor(R.color.user_color_f9));

        cancelButton.setBackground(cancelButtonDrawable);

        closeImage = view.findViewById(R.id.imgClose);
        okayButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Okay sends (true, false) and Cancel sends (false, true); the close icon skips the
        // listener and leaves the host activity running.
        if (vid == R.id.btnOkay) {
            submit(true,false);
        } else if (vid == R.id.btnCancel) {
            submit(false,true);
        } else if (vid == R.id.imgClose){
            getDialog().dismiss();
        }
    }

    public void submit(boolean ok,boolean cancel){
        // The listener runs first, so it can act before the host finishes; getActivity must return
        // a NewFormRenderActivity for the cast that follows to succeed.
        listener.onDraftAction(ok,cancel);
        ((NewFormRenderActivity)getActivity()).finish();
        getDialog().dismiss();
    }

    /**
     * Implemented by the host; in calls made by this dialog exactly one of ok and cancel is true.
     */
    public interface SaveDraftListener {
        void onDraftAction(boolean ok,boolean cancel);
    }
}
