/*
 * Collects the user's mobile number during onboarding and registers it with the backend. The
 * country code picker is bound to the number field and reports validity through a listener that
 * sets isPhoneNumberValid, which submitNumber later reads. Both the next button and the keyboard
 * enter/done action check that the field is not empty, then call submitNumber, which stores the
 * full international number in PrefsManager and, if it is valid, calls loginWithNumber. A
 * successful createAppuser reply stores the owner and first-time flags, marks the session as
 * waiting for an SMS and moves the host OnBoardingActivity to page 2, while the SMS retriever is
 * started whenever the view is built.
 */
package com.fendaza.abacusinternal.onboarding;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.fendaza.abacusinternal.R;
import com.fendaza.abacusinternal.activity.OnBoardingActivity;
import com.fendaza.abacusinternal.activity.RequestAccessActivity;
import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.model.Appuser;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.baselib.ui.ProgressUtil;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.baselib.util.LogUtils;
import com.vellaza.baselib.util.PrefsManager;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.hbb20.CountryCodePicker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MobileNumberFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = LogUtils.classTag(MobileNumberFragment.class);
    /**
     * One API client per fragment instance, created when the field is initialised and used only by
     * loginWithNumber.
     */
    private ApiService apiService = ApiFactory.createApi();
    private ApplicationTextInputEditText mobileNumberInput;
    private ImageView nextButton;
    LinearLayout headerLayout;
    LinearLayout requestAccessLayout;
    private ApplicationTextView requestAccessText;
    private ApplicationTextView errorText;
    /**
     * Holds the error field's text as inflated from the layout, so the validation message can be
     * restored after the field has shown the unauthorised-number message.
     */
    private CharSequence validationErrorText;
    private CountryCodePicker countryCodePicker;
    /**
     * Starts false and changes only through the picker's validity callback, so submitNumber
     * rejects the number until the picker has reported it valid.
     */
    boolean isPhoneNumberValid = false;
    Context context;
    PrefsManager userSession;

    /**
     * The arguments bundle is empty and the fragment reads nothing from it.
     */
    public static MobileNumberFragment newInstance() {
        Bundle bundle = new Bundle();
        MobileNumberFragment mobileNumberFragment = new MobileNumberFragment();
        mobileNumberFragment.setArguments(bundle);
        return mobileNumberFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppUtils.trackEvent(getActivity(), "LoginMobileNumberScreen", null, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is kept as context because loginWithNumber later casts it to
        // OnBoardingActivity, so this fragment must be hosted by that activity.
        context = getActivity();
        userSession = new PrefsManager(context);
        View rootview = inflater.inflate(R.layout.fragment_mobile_number, container, false);
        countryCodePicker = (CountryCodePicker) rootview.findViewById(R.id.ccp);
        mobileNumberInput = (ApplicationTextInputEditText) rootview.findViewById(R.id.edtMobileNumber);
        // Binding lets the picker read the typed digits, build the full number and judge its
        // validity for the selected country.
        countryCodePicker.registerCarrierNumberEditText(mobileNumberInput);
        headerLayout = (LinearLayout) rootview.findViewById(R.id.llHeader);
        StateListDrawable stateListDrawableNone = DrawableUtils.circleDrawable(getResources().getColor(R.color.primary_color_one));
        nextButton = (ImageView) rootview.findViewById(R.id.imgNext);
        nextButton.setBackground(stateListDrawableNone);
        nextButton.setOnClickListener(this);
        requestAccessLayout = (LinearLayout) rootview.findViewById(R.id.llRequestAccess);
        requestAccessText = (ApplicationTextView) rootview.findViewById(R.id.txtRequestAccess);
        requestAccessText.setOnClickListener(this);
        errorText = (ApplicationTextView) rootview.findViewById(R.id.txtError);
        // Captured before any other setText on errorText, so it holds the layout's original
        // message.
        validationErrorText = errorText.getText();
        countryCodePicker.setPhoneNumberValidityChangeListener(new CountryCodePicker.PhoneNumberValidityChangeListener() {
            @Override
            public void onValidityChanged(boolean isValidNumber) {
                isPhoneNumberValid = isValidNumber;
            }
        });
        mobileNumberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on a hardware enter key-down or on the soft keyboard's done action;
                // returning false at the end leaves the event unconsumed, so default editor
                // handling still runs.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) || (actionId == EditorInfo.IME_ACTION_DONE)) {

                    // Only emptiness is checked here; whether the number is valid for the chosen
                    // country is decided in submitNumber.
                    if (!TextUtils.isEmpty(mobileNumberInput.getText().toString())) {
                        errorText.setVisibility(View.GONE);
                        submitNumber();
                    } else {
                        errorText.setText(validationErrorText);
                        errorText.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        });
        ColorStateList colorStateList = DrawableUtils.buttonColorStateList(getResources().getColor(R.color.user_color_blue));
        requestAccessText.setTextColor(colorStateList);

        String text = getResources().getString(R.string.request_access_to_admin);
        SpannableString spanString = new SpannableString(text);
        // Underlines the whole label, from index 0 to its length, so the request-access text reads
        // as a link.
        spanString.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        requestAccessText.setText(spanString);
        // The SMS retriever is started on each view creation, before any number is submitted, so
        // it is already listening once the server sends its message.
        setupPhoneHint();
        return rootview;
    }

    public void submitNumber() {
        // The progress dialog shown here is dismissed either in the invalid branch below or after
        // whichever reply loginWithNumber's callback receives.
        ProgressUtil.showProgressDialog(getContext());
        // With country code 44 and the digits 7700900123 this gives +447700900123, the form that
        // is stored and sent to the server.
        String countryPhoneCode = countryCodePicker.getFullNumberWithPlus();
        userSession.setMobileNumber(countryPhoneCode);
        if (isPhoneNumberValid) {
            errorText.setVisibility(View.GONE);
            userSession.setMobileNumber(countryPhoneCode);
            hideKeyboard();
            loginWithNumber(countryPhoneCode);
        } else {
            errorText.setText(validationErrorText);
            errorText.setVisibility(View.VISIBLE);
            ProgressUtil.dismissProgress();
        }
    }

    public void hideKeyboard() {
        // Without a focused view there is no window token to pass, so nothing is done.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void loginWithNumber(final String appuserMobileNumber) {
        AppuserInfo appuserInfo = new AppuserInfo();
        appuserInfo.setMobileNumber(appuserMobileNumber);
        Appuser appuser = new Appuser();
        appuser.setAppuser(appuserInfo);

        // The request runs asynchronously and Retrofit delivers the callback on the main thread,
        // which is why the callback can change views directly.
        Call<Appuser> getOtpResponse = apiService.createAppuser(appuser);
        getOtpResponse.enqueue(new Callback<Appuser>() {
            @Override
            public void onResponse(Call<Appuser> call, Response<Appuser> response) {
                if (response.isSuccessful()) {
                    requestAccessLayout.setVisibility(View.GONE);
                    errorText.setVisibility(View.GONE);
                    // The body and its nested appuser are read without null checks, so a
                    // successful reply must carry both.
                    userSession.setOwner(response.body().getAppuser().isIs_owner());
                    userSession.setProfileFirstTime(response.body().getAppuser().is_first_time());
                    // These flags are stored before the cast below switches the host activity to
                    // page 2, and that cast requires the host to be OnBoardingActivity.
                    userSession.setWaitingForSms(true);
                    ((OnBoardingActivity) context).goToPage(2);
                } else if (response.code() == 401) {
                    // A 401 reply reveals the request-access link together with the
                    // unauthorised-number reason in errorText.
                    requestAccessLayout.setVisibility(View.VISIBLE);
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(context.getResources().getString(R.string.unauthorise_access_on_this_number));
                } else {
                    requestAccessLayout.setVisibility(View.GONE);
                    errorText.setVisibility(View.GONE);
                    Toast.makeText(context, "fail, signup again", Toast.LENGTH_LONG).show();
                }
                // Reached after all three reply branches, so the dialog from submitNumber does not
                // stay open once a reply arrives.
                ProgressUtil.dismissProgress();
            }

            @Override
            public void onFailure(Call<Appuser> call, Throwable throwable) {
                // Every transport failure is reported as no internet, whatever its cause.
                Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                ProgressUtil.dismissProgress();
            }
        });
    }


    public void releaseResources() {

    }

    @Override
    public void onClick(View v) {
        // The next button and the request-access text share this listener and are told apart by
        // view id.
        switch (v.getId()) {
            case R.id.imgNext:
                if (!TextUtils.isEmpty(mobileNumberInput.getText().toString())) {
                    errorText.setVisibility(View.GONE);
                    submitNumber();
                } else {
                    errorText.setText(validationErrorText);
                    errorText.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.txtRequestAccess:
                startActivity(new Intent(getActivity(), RequestAccessActivity.class));
                // Applies a cross-fade to the transition into the request-access screen.
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }

    // Starts the SMS retriever so the incoming verification message can be picked up.
    public void setupPhoneHint() {
        phoneHintTask = SmsRetriever.getClient(context).startSmsRetriever();

        phoneHintTask.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void credential) {
            }
        });

        phoneHintTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

            }
        });
    }

    /**
     * Reassigned by setupPhoneHint each time the view is created; its listeners take no action on
     * either outcome.
     */
    Task<Void> phoneHintTask;

}
