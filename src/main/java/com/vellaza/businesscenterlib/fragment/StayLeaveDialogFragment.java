/*
 * Confirmation dialog asking the user whether to leave or stay. Leave finishes the hosting
 * activity, while Stay, the close icon and a touch outside the dialog only dismiss it.
 * onCreateView sets up the untitled, transparent window before initViews styles the buttons and
 * routes all three clicks to onClick.
 */
package com.vellaza.businesscenterlib.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.businesscenterlib.R;
import com.vellaza.businesscenterlib.activity.CategoriesListPaymentActivity;
import com.vellaza.language.widget.ApplicationButton;

public class StayLeaveDialogFragment extends DialogFragment implements View.OnClickListener {

    private ApplicationButton leaveButton;
    private ApplicationButton stayButton;
    private ImageView closeImage;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stay_leave_confirm_dailog, container, false);
        // requestFeature has to run before the dialog's content is set, which is why it is called
        // here in onCreateView. The title is removed and the background is made transparent so
        // only the inflated layout is drawn.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        leaveButton = (ApplicationButton) view.findViewById(R.id.btnLeave);
        // Leave gets a two-state background built from three theme colors, while Stay uses the
        // standard button drawable.
        StateListDrawable leaveButtonDrawable = DrawableUtils.twoStateDrawable(getResources().getColor
                (R.color.primary_color_three), getResources().getColor(R.color.background_secondary), getResources()
                .getColor(R.color.background_primary));
        leaveButton.setBackground(leaveButtonDrawable);
        stayButton = (ApplicationButton) view.findViewById(R.id.btnStay);
        StateListDrawable stayButtonDrawable = DrawableUtils.buttonDrawable(getResources().getColor(R.color
                .primary_color_one));
        stayButton.setBackground(stayButtonDrawable);
        closeImage = (ImageView) view.findViewById(R.id.imgClose);
        // All three views share this fragment as their listener; onClick tells them apart by view
        // id.
        leaveButton.setOnClickListener(this);
        stayButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The host must be CategoriesListPaymentActivity, or this cast throws ClassCastException.
        if (viewId == R.id.btnLeave) {
            ((CategoriesListPaymentActivity) getActivity()).finish();
        } else if (viewId == R.id.btnStay) {
            getDialog().dismiss();
        } else if (viewId == R.id.imgClose) {
            getDialog().dismiss();
        }
    }
}
