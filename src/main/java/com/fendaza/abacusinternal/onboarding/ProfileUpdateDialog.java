/*
 * Shows a full-screen form in which the signed-in user completes their name and custom profile
 * fields, then saves them to the server. The form cannot be closed by touching outside it or by
 * pressing back. When the view is created it fetches the current user, fills the name field, and
 * turns each returned custom field into a ProfileDetail that ProfileDetailAdapter lists in a
 * RecyclerView. Submit checks the name first, then the adapter's mandatory fields, scrolling to
 * the first unfilled one. Only when both checks pass does it copy the edits into the fetched
 * AppuserInfo and send the update; a failed fetch swaps the form for an error panel.
 */
package com.fendaza.abacusinternal.onboarding;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.abacusinternal.R;
import com.fendaza.abacusinternal.adapter.ProfileDetailAdapter;
import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.model.Appuser;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.baselib.model.ProfileDetail;
import com.vellaza.baselib.model.SimpleObject;
import com.vellaza.baselib.ui.ProgressUtil;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.baselib.util.PrefsManager;
import com.vellaza.language.utils.LanguageAppUtils;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileUpdateDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener {

    private PrefsManager session;
    private ApiService apiService = ApiFactory.createApi();
    /**
     * Cleared when the list is touched and set through setShowErrors; the adapter's own error
     * display is switched separately through setAdapterShowErrors.
     */
    boolean showErrors = false;
    Context context;
    private String locale;
    private RecyclerView profileList;
    private LinearLayoutManager layoutManager;
    private ProfileDetailAdapter adapter;
    private ApplicationButton submitButton;
    private ArrayList<ProfileDetail> profileDetails;
    private LinearLayout nameLayout, errorLayout;
    private RelativeLayout mainLayout;
    private ApplicationTextView titleText, fieldError, responseMessage, headerText;
    private ApplicationTextInputEditText nameInput;
    private ImageView statusIcon;
    private NestedScrollView scrollView;
    /**
     * Stays null until loadProfile gets a 200 or 201 reply; while null, submitProfile refuses to
     * send and isNameMissing reports nothing missing.
     */
    private AppuserInfo appuserInfo;
    private ApplicationButton allFormsButton;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This bare layout only gives the dialog a window; DialogFragment places the view returned
        // by onCreateView into it, so the visible form comes from there.
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // White background and match-parent sizing make the dialog fill the screen instead of
        // floating as a small window.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Dialog dialog = new Dialog(getActivity());
        // Panning keeps the focused input visible above the keyboard without resizing the
        // full-screen layout.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Consume the back key so the mandatory profile popup cannot be dismissed
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Returning true consumes back, so the dialog's default cancel-on-back never runs;
                // every other key returns false and keeps its normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.setCancelable(false);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.trackEvent(getActivity(),"ProfilProfilePopUpMandatoryFieldsePopUp",null,null);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        session = new PrefsManager(context);

        // Without arguments locale stays null and is still sent with the fetch; submitProfile
        // later replaces it with the saved language's locale.
        Bundle bundle = getArguments();
        if (bundle != null) {
            locale = bundle.getString("CURRENT_LOCALE");
        }

        profileDetails = new ArrayList<>();
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_profile_update, container, false);
        getDialog().setCanceledOnTouchOutside(false);
        // Views must be bound before loadProfile, because its callback writes into nameInput,
        // profileList and the error views.
        bindViews(v);
        loadProfile();

        return v;
    }

    private void bindViews(View v) {
        scrollView = (NestedScrollView) v.findViewById(R.id.nestedScrollProfile);
        mainLayout = (RelativeLayout) v.findViewById(R.id.rlMainLayout);
        nameLayout = (LinearLayout) v.findViewById(R.id.llNameLayout);
        titleText = v.findViewById(R.id.txtTitle);
        titleText.setText(context.getResources().getString(R.string.profile_name));

        nameInput = v.findViewById(R.id.edtInputProfile);
        fieldError = v.findViewById(R.id.txtFieldError);

        headerText = v.findViewById(R.id.txtHeader);

        profileList = (RecyclerView) v.findViewById(R.id.recycler_profile);
        layoutManager = new LinearLayoutManager(context, LinearLayout.VERTICAL, false);
        profileList.setLayoutManager(layoutManager);

        submitButton = (ApplicationButton) v.findViewById(R.id.btnReportSubmit);
        StateListDrawable drawable = DrawableUtils.buttonDrawable(getResources().getColor(R.color.primary_color_one));
        submitButton.setBackground(drawable);
        submitButton.setOnClickListener(this);

        // Returning false leaves scrolling and row clicks working; the listener only clears the
        // flag.
        profileList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (showErrors) {
                    showErrors = false;
                }
                return false;
            }
        });


        errorLayout = (LinearLayout) v.findViewById(R.id.llErrorLayout);
        statusIcon = (ImageView) v.findViewById(R.id.icResponseStatus);
        responseMessage = (ApplicationTextView) v.findViewById(R.id.txtResponseMessage);
        allFormsButton = (ApplicationButton) v.findViewById(R.id.btnAllForms);
    }

    public void loadProfile() {
        ProgressUtil.showProgressDialog(getActivity());
        // The same header format, token then mobile number, is rebuilt in submitProfile for the
        // update call.
        String authkey = "Token token=" + session.getAuthKey() + ",mobile_number=" + session.getMobileNumber();
        Call<Appuser> request = apiService.getCurrentAppuser(authkey, locale);

        request.enqueue(new Callback<Appuser>() {
            @Override
            public void onResponse(Call<Appuser> call, Response<Appuser> response) {
                // The spinner is dismissed first so that it closes on every outcome, including
                // errors.
                ProgressUtil.dismissProgress();
                if (response.isSuccessful()) {
                    // Only 200 and 201 count as content, so any other 2xx code, for example 204,
                    // shows the error panel instead of the form.
                    if(response.code()==200||response.code()==201){
                        Appuser content = response.body();
                        appuserInfo = content.getAppuser();
                        if(appuserInfo.getName()!=null)
                            nameInput.setText(appuserInfo.getName());
                        updateNameFieldState(appuserInfo);
                        List<SimpleObject> dataList = appuserInfo.getCustomFields();
                        // Fields become ProfileDetails in server order, and submitProfile copies
                        // values back by the same index. With no custom fields, adapter stays null
                        // and onClick then submits with null details.
                        for (SimpleObject customFields : dataList) {
                            ProfileDetail profileDetail = new ProfileDetail(context);
                            profileDetail.setId(customFields.getId());
                            profileDetail.setItemTitle(customFields.getName());
                            profileDetail.setItemValue(customFields.getValue());
                            profileDetail.setCategory(customFields.getType());
                            profileDetail.setEditable(customFields.getIsEditable());
                            profileDetail.setMandatory(customFields.getIs_mandatory());

                            // Only the "select" type carries an option list; every other type is
                            // treated as free-text input.
                            if (customFields.getType().equals("select")) {
                                profileDetail.setItem_type("select");
                                profileDetail.setOptionList(customFields.getData());
                            } else {
                                profileDetail.setItem_type("input");
                            }
                            profileDetails.add(profileDetail);
                            // After the last item the adapter holds the full list of details.
                            adapter = new ProfileDetailAdapter(context, profileDetails, ProfileUpdateDialog.this);
                            profileList.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    else{
                        showError();
                    }
                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(Call<Appuser> call, Throwable t) {
                ProgressUtil.dismissProgress();
                showError();
            }
        });
    }

    /**
     * The server's editable flag decides both the look and every input flag, so a locked name can
     * be neither focused nor typed into.
     */
    private void updateNameFieldState(AppuserInfo appuserInfo){
        if(appuserInfo.getIs_name_editable()){
            nameInput.setBackground(context.getResources().getDrawable(R.drawable.profile_edittext_bg));
            nameInput.setEnabled(true);
            nameInput.setFocusable(true);
            nameInput.setFocusableInTouchMode(true);
            nameInput.setClickable(true);
        }
        else{
            nameInput.setBackground(context.getResources().getDrawable(R.drawable.profile_edittext_nonedit_bg));
            nameInput.setEnabled(false);
            nameInput.setFocusable(false);
            nameInput.setFocusableInTouchMode(false);
            nameInput.setClickable(false);
        }
    }

    public void setShowErrors(boolean showError) {
        showErrors = showError;
    }

    /**
     * The whole form is hidden, so after this the user sees only the error icon and message; the
     * all-forms button is hidden too.
     */
    public void showError() {
        mainLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(R.drawable.ic_went_wrong);
        responseMessage.setText(context.getResources().getString(R.string.oops_something_went_wrong));
        allFormsButton.setVisibility(View.GONE);
    }

    /**
     * Only fields that are both mandatory and editable are checked, so locked mandatory fields
     * never block submit. A null or empty list counts as nothing missing.
     */
    private boolean hasMissingMandatory(List<ProfileDetail> details) {
        boolean missing = false;
        if (details != null && details.size() > 0) {
            for (ProfileDetail detail : details) {
                if(detail.isMandatory()&&detail.isEditable()) {
                    // A value counts as missing when it is null, empty, or contains the
                    // R.string.report_category_default text. The null test must come first because
                    // contains would throw on null.
                    if (detail.getItemValue() == null || detail.getItemValue().contains(context.getResources().getString(R.string.report_category_default)) || TextUtils.isEmpty(detail.getItemValue())) {
                        missing = true;
                    }
                }
            }
        }
        return missing;
    }

    // Returns the 1-based position of the first unfilled mandatory field, or 0 if none
    public int firstMissingIndex(List<ProfileDetail> details) {
        // Example: for [optional, mandatory filled, mandatory empty, mandatory empty], the loop
        // stops at i = 2 and returns 3, and the fourth gap is ignored.
        int index = 0;
        if (details != null && details.size() > 0) {
            for (int i = 0; i < details.size(); i++) {
                ProfileDetail detail = details.get(i);
                if(detail.isMandatory()&&detail.isEditable()) {
                    if (detail.getItemValue() == null || detail.getItemValue().contains(context.getResources().getString(R.string.report_category_default)) || TextUtils.isEmpty(detail.getItemValue())) {
                        index = i + 1;
                        break;
                    }
                }
            }

        }
        return index;
    }

    @Override
    public void onPause() {
        // Closes any spinner that a pending fetch or update left showing, so it does not outlive
        // the paused dialog.
        ProgressUtil.dismissProgress();
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnReportSubmit) {

            // The name is validated before the list; while it is missing, field errors are neither
            // shown nor scrolled to.
            if(isNameMissing()){
                nameInput.setBackground(getActivity().getResources().getDrawable(R.drawable.error_profile_edittext_bg));
                fieldError.setVisibility(View.VISIBLE);
            }
            else {
                nameInput.setBackground(getActivity().getResources().getDrawable(R.drawable.profile_edittext_bg));
                fieldError.setVisibility(View.GONE);
                // With no adapter or no details, only the name is sent, because submitProfile
                // skips copying values when details is null.
                if (adapter != null && adapter.getDetails() != null && adapter.getDetails().size() > 0) {
                    if (hasMissingMandatory(adapter.getDetails())) {
                        setAdapterShowErrors(true);

                        // hasMissingMandatory was true, so the index is at least 1. Example: a
                        // third-row gap gives 3 - 1 = 2, and the scroll target is the list's y
                        // plus that child's y, minus 150.
                        int position = firstMissingIndex(adapter.getDetails()) - 1;
                        // getChildAt looks only among views currently attached to the
                        // RecyclerView; when none is found at that index, errors are shown without
                        // scrolling.
                        if (profileList.getChildAt(position) != null) {
                            float y = profileList.getY() + profileList.getChildAt(position).getY();
                            // The 150-pixel margin keeps the field below the top edge rather than
                            // flush with it.
                            scrollView.scrollTo(0, (int) (y - 150));
                        }
                    } else {
                        setAdapterShowErrors(false);
                        submitProfile(adapter.getDetails());
                    }
                } else {
                    submitProfile(null);
                }
            }
        }
    }

    private boolean isNameMissing(){
        boolean isMissing = false;
        // The text is trimmed, so a whitespace-only name counts as missing; the check applies only
        // when the server marks the name mandatory.
        if(appuserInfo!=null&&appuserInfo.getIs_name_mandatory()&&TextUtils.isEmpty(nameInput.getText().toString().trim())){
            isMissing = true;
        }
        return isMissing;
    }

    public void submitProfile(List<ProfileDetail> details) {
        if (appuserInfo == null) {
            Toast.makeText(context, context.getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        // The request uses the saved app language here, not the locale passed in arguments.
        locale = LanguageAppUtils.getSavedLanguage().getLocale();
        if (details != null && appuserInfo.getCustomFields() != null && appuserInfo.getCustomFields().size() > 0) {
            for (int i = 0; i < appuserInfo.getCustomFields().size(); i++) {
                // Copying is by index: details.get(i) must be the field at customFields position
                // i, which holds when the adapter was built from these fields in loadProfile.
                appuserInfo.getCustomFields().get(i).setValue(details.get(i).getItemValue());
            }
        }
        // The name is sent untrimmed, even though the missing check trimmed it.
        appuserInfo.setName(nameInput.getText().toString());

        Appuser appuser = new Appuser();
        appuser.setAppuser(appuserInfo);

        ProgressUtil.showProgressDialog(context);

        String authKey = "Token token=" + session.getAuthKey() + ",mobile_number=" + session.getMobileNumber();
        Call<Appuser> request = apiService.updateAppuser(authKey, locale, appuser);
        request.enqueue(new Callback<Appuser>() {
            @Override
            public void onResponse(Call<Appuser> call, Response<Appuser> response) {
                ProgressUtil.dismissProgress();
                if (response.isSuccessful()) {
                    Toast.makeText(context, context.getResources().getString(R.string.success_otp), Toast.LENGTH_SHORT).show();
                    // The dialog closes only on success; on any failure it stays open, so the user
                    // can press submit again.
                    getDialog().dismiss();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Appuser> call, Throwable t) {
                ProgressUtil.dismissProgress();
                Toast.makeText(context, context.getResources().getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A full data-set refresh makes every row rebind and show or hide its error state; nothing
     * happens while no adapter exists.
     */
    public void setAdapterShowErrors(boolean toShowErrors) {
        if (adapter != null) {
            adapter.setShowErrors(toShowErrors);
            adapter.notifyDataSetChanged();
        }
    }

}
