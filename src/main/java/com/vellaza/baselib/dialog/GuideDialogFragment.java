package com.vellaza.baselib.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.vellaza.baselib.R;
import com.vellaza.baselib.util.PrefsManager;

/**
 * Full-screen guide over a screen, shown once per guide key: args LAYOUT (the guide layout),
 * guide_for (the PrefsManager flag the screens read with getFlagDefaultTrue), item_width
 * (optional width of the view @id/baselib_guide_item). A tap on the guide, or on
 * @id/baselib_guide_okay, closes it.
 */
public class GuideDialogFragment extends DialogFragment {

    private OnOkayListener onOkayListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(args.getInt("LAYOUT"), container, false);

        // Once shown, the guide is not shown again
        String guideFor = args.getString("guide_for");
        if (guideFor != null)
            new PrefsManager(requireContext()).saveFlag(guideFor, false);

        View item = view.findViewById(R.id.baselib_guide_item);
        if (item != null && args.containsKey("item_width"))
            item.getLayoutParams().width = args.getInt("item_width");

        View.OnClickListener okay = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOkayListener != null)
                    onOkayListener.onOkay();
                dismiss();
            }
        };
        view.setOnClickListener(okay);
        View okayButton = view.findViewById(R.id.baselib_guide_okay);
        if (okayButton != null)
            okayButton.setOnClickListener(okay);
        return view;
    }

    public void setOnOkayListener(OnOkayListener onOkayListener) {
        this.onOkayListener = onOkayListener;
    }

    public interface OnOkayListener {
        void onOkay();
    }
}
