/*
 * Shows the name and mobile number from an AppuserInfo passed in through the arguments and lets
 * the user confirm or edit the name inside a ProfileActivity. onCreate reads the info and works
 * out once whether it has custom fields or preferences, and onCreateView fills the fields and
 * enables the name field only when the info allows editing. Next and skip both require the name to
 * pass isNameInvalid, but only next copies the typed name back into the info before navigateNext
 * picks the following page or saves the profile.
 */
package com.fendaza.abacusinternal.onboarding;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fendaza.abacusinternal.R;
import com.fendaza.abacusinternal.activity.ProfileActivity;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;

public class NameMobileFragment extends Fragment {
    private ApplicationTextInputEditText nameInput;
    AppuserInfo appuserInfo;
    Context context;
    ApplicationTextView nextText;
    ApplicationTextView skipText;
    ApplicationTextView errorText;
    private boolean hasCustomFields;
    private boolean hasPreferences;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppUtils.trackEvent(getActivity(), "OnboardingNameMobile", null, null);
        Bundle bundleLivePiic = this.getArguments();
        if (bundleLivePiic != null) {
            appuserInfo = bundleLivePiic.getParcelable("APP_USER_INFO");
            // A null or empty list counts as absent; both flags are fixed here and are not
            // recomputed if the info changes later.
            hasCustomFields = appuserInfo != null && appuserInfo.getCustomFields() != null && appuserInfo.getCustomFields().size() > 0;
            hasPreferences = appuserInfo != null && appuserInfo.getPreferences() != null && appuserInfo.getPreferences().size() > 0;
        }
    }

    /**
     * The info travels as a parcelable under APP_USER_INFO so it survives re-creation of the
     * fragment; onCreateView dereferences it, so a null info would fail there.
     */
    public static NameMobileFragment newInstance(AppuserInfo info) {
        Bundle bundle = new Bundle();
        NameMobileFragment nameMobileFragment = new NameMobileFragment();
        bundle.putParcelable("APP_USER_INFO",info);
        nameMobileFragment.setArguments(bundle);
        return nameMobileFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View v = inflater.inflate(R.layout.fragment_name_mobile, container, false);
        nameInput = (ApplicationTextInputEditText) v.findViewById(R.id.edtProfileName);
        ApplicationTextInputEditText mobileNumberInput = (ApplicationTextInputEditText) v.findViewById(R.id.edtProfileNumber);
        errorText = (ApplicationTextView) v.findViewById(R.id.txtFieldError);
        nextText = (ApplicationTextView) v.findViewById(R.id.txtNext);
        ColorStateList colorStateList = DrawableUtils.buttonColorStateList(getResources().getColor(R.color.primary_color_one));
        nextText.setTextColor(colorStateList);
        skipText = (ApplicationTextView) v.findViewById(R.id.txtSkip);
        // All four properties are switched together, so a locked name can neither be tapped, take
        // focus nor open the keyboard.
        if (!appuserInfo.getIs_name_editable()) {
            nameInput.setEnabled(false);
            nameInput.setFocusable(false);
            nameInput.setClickable(false);
            nameInput.setFocusableInTouchMode(false);
        } else {
            nameInput.setEnabled(true);
            nameInput.setFocusable(true);
            nameInput.setClickable(true);
            nameInput.setFocusableInTouchMode(true);
        }
        nameInput.setText(appuserInfo.getName());
        mobileNumberInput.setText(appuserInfo.getMobileNumber());
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isNameInvalid()) {
                    nameInput.setBackground(getActivity().getResources().getDrawable(R.drawable.profile_edittext_bg));
                    errorText.setVisibility(View.GONE);
                    // The raw text is stored, not the trimmed text that validation checked, so
                    // surrounding spaces are kept.
                    appuserInfo.setName(nameInput.getText().toString());
                    appuserInfo.setMobileNumber(appuserInfo.getMobileNumber());
                    navigateNext();
                } else {
                    nameInput.setBackground(getActivity().getResources().getDrawable(R.drawable.error_profile_edittext_bg));
                    errorText.setVisibility(View.VISIBLE);
                }
            }
        });
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isNameInvalid()) {
                    nameInput.setBackground(getActivity().getResources().getDrawable(R.drawable.profile_edittext_bg));
                    errorText.setVisibility(View.GONE);
                    navigateNext();
                } else {
                    nameInput.setBackground(getActivity().getResources().getDrawable(R.drawable.error_profile_edittext_bg));
                    errorText.setVisibility(View.VISIBLE);
                }
            }
        });
        return v;
    }

    private void navigateNext() {
        // Custom fields take priority and lead to page 1; preferences lead to page 2 only for a
        // non-private user; with neither, the profile is saved at once. Each branch casts the host
        // to ProfileActivity.
        if (hasCustomFields) {
            ((ProfileActivity) getActivity()).setPage(1);
        } else if (hasPreferences && !appuserInfo.getIsPrivate()) {
            ((ProfileActivity) getActivity()).setPage(2);
        } else {
            ((ProfileActivity) context).saveProfile();
        }
    }

    private boolean isNameInvalid(){
        // A name is rejected only when it is mandatory and blank after trimming: "  " fails when
        // the name is mandatory, while any text, even empty, passes when it is optional.
        return (appuserInfo.getIs_name_mandatory() && TextUtils.isEmpty(nameInput.getText().toString().trim()));
    }
}
