/*
 * Collects a four-digit one-time code typed into four single-character fields, moving focus
 * forward and back as digits are typed or deleted. Submitting starts HttpService with the joined
 * code. This screen learns the outcome only from AppuserWrapper events, which it receives on the
 * main thread between onStart and onStop. On a success value it stores the login if needed, fills
 * in the digits, records a login event and moves the onboarding activity to page 3; any other
 * value shows a toast. reset prepares the screen each time it is shown, and the resend button
 * requests a new code. Both run a ProgressTask bound to the same views, and any earlier pending or
 * running task is cancelled before a resend.
 */
package com.fendaza.abacusinternal.onboarding;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.abacusinternal.R;
import com.fendaza.abacusinternal.activity.OnBoardingActivity;
import com.fendaza.abacusinternal.data.AppuserWrapper;
import com.fendaza.abacusinternal.service.HttpService;
import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.download.ProgressTask;
import com.vellaza.baselib.model.Appuser;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.baselib.util.PrefsManager;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtpFragment extends androidx.fragment.app.Fragment implements View.OnClickListener {

    Context context;
    /**
     * Created when the fragment is constructed; resendOtp uses it for the resend call.
     */
    private ApiService apiService = ApiFactory.createApi();

    private ApplicationTextInputEditText otpInput1;
    private ApplicationTextInputEditText otpInput2;
    private ApplicationTextInputEditText otpInput3;
    private ApplicationTextInputEditText otpInput4;
    /**
     * Rebuilt on each submit, so earlier attempts never leak into the code.
     */
    StringBuilder otpBuilder;

    private ProgressBar progressBar;
    private ImageView nextButton;

    private ApplicationTextView resendButton;
    private ApplicationTextView waitingText;
    ApplicationTextView mobileText;
    private PrefsManager sessionManager;
    LinearLayout progressLayout;
    LinearLayout editContainer;
    /**
     * Assigned by reset and resendOtp. It is cancelled before a replacement starts so that two
     * tasks never drive the same views.
     */
    ProgressTask otpTask;
    MixpanelAPI mixpanel;

    public OtpFragment() {
        // Required empty public constructor
    }

    public static OtpFragment newInstance(){
        return new OtpFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context and sessionManager are set here because bindViews, which runs later from
        // onCreateView, needs context for resources.
        context = getActivity();
        sessionManager = new PrefsManager(context);
        AppUtils.trackEvent(getActivity(), "OTPScreen", null , null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_otp, container, false);
        bindViews(view);
        // Kept in a field for trackLogin, which sends the login event after a successful code.
        mixpanel = MixpanelAPI.getInstance(getActivity(), "YOUR_MIXPANEL_TOKEN");
        return view;
    }

    private void bindViews(View view){
        mobileText = (ApplicationTextView) view.findViewById(R.id.edtUneditableMobile);
        otpInput1 = (ApplicationTextInputEditText) view.findViewById(R.id.edtInput1);
        otpInput2 = (ApplicationTextInputEditText) view.findViewById(R.id.edtInput2);
        otpInput3 = (ApplicationTextInputEditText) view.findViewById(R.id.edtInput3);
        otpInput4 = (ApplicationTextInputEditText) view.findViewById(R.id.edtInput4);
        nextButton = view.findViewById(R.id.imgNext);
        StateListDrawable drawable = DrawableUtils.circleDrawable(context.getResources().getColor(R.color.primary_color_one));
        nextButton.setBackground(drawable);
        progressLayout = (LinearLayout) view.findViewById(R.id.llProgressBar);
        editContainer = (LinearLayout) view.findViewById(R.id.llEditTextContainer);
        progressBar = (ProgressBar) view.findViewById(R.id.otpProgressBar);
        resendButton = (ApplicationTextView) view.findViewById(R.id.txtResendOtp);
        waitingText = (ApplicationTextView) view.findViewById(R.id.txtWaitingProgress);
        // Both buttons are handled by this fragment's onClick, which dispatches on the view id.
        resendButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        otpInput1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence char_seq, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence char_seq, int i, int i1, int i2) {
                // Requesting focus first makes the hasFocus check hold. The field then hands focus
                // to field 2 once it holds one character.
                otpInput1.requestFocus();
                if(otpInput1.hasFocus()) {
                    if (otpInput1.getText().toString().length() == 1)
                    {
                        otpInput1.clearFocus();
                        otpInput2.requestFocus();
                        otpInput2.setCursorVisible(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

        otpInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence char_seq, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence char_seq, int i, int i1, int i2) {
                // The two checks are independent. Deleting the digit leaves the field empty and
                // moves back to field 1. Typing one character moves on to field 3.
                if (char_seq.length() == 0) {
                    otpInput2.clearFocus();
                    otpInput1.requestFocus();

                }

                if (otpInput2.getText().toString().length() == 1)
                {
                    otpInput2.clearFocus();
                    otpInput3.requestFocus();
                    otpInput3.setCursorVisible(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });


        otpInput3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence char_seq, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence char_seq, int i, int i1, int i2) {
                if (char_seq.length() == 0) {
                    otpInput3.clearFocus();
                    otpInput2.requestFocus();

                }

                if (otpInput3.getText().toString().length() == 1)
                {
                    otpInput3.clearFocus();
                    otpInput4.requestFocus();
                    otpInput4.setCursorVisible(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

        otpInput4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence char_seq, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence char_seq, int i, int i1, int i2) {
                // Typing the last digit clears focus from all four fields and hides the keyboard.
                // The code is not submitted; that waits for the next button.
                if (char_seq.length() == 0) {
                    otpInput4.clearFocus();
                    otpInput3.requestFocus();

                } else {
                    otpInput4.clearFocus();
                    hideKeyboard(otpInput4);
                    otpInput1.clearFocus();
                    otpInput2.clearFocus();
                    otpInput3.clearFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

        // The key listeners cover cases where the text does not change, such as delete in an empty
        // field, which never triggers a text watcher. Returning false leaves the key to the
        // field's normal handling.
        otpInput1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (otpInput1.getText().length() == 1) {
                        otpInput1.clearFocus();
                        otpInput2.requestFocus();

                    }
                }
                return false;
            }
        });

        otpInput2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // On key down, an empty field sends focus back to field 1 and a filled field sends
                // it on to field 3.
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    if(otpInput2.getText().length() == 0 ){
                        otpInput2.clearFocus();
                        otpInput1.requestFocus();

                    } else if (otpInput2.getText().length() == 1) {
                        otpInput2.clearFocus();
                        otpInput3.requestFocus();

                    }

                }
                return false;
            }
        });

        otpInput3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    if(otpInput3.getText().length() == 0 ){
                        otpInput3.clearFocus();
                        otpInput2.requestFocus();

                    } else if (otpInput3.getText().length() == 1) {
                        otpInput3.clearFocus();
                        otpInput4.requestFocus();

                    }

                }
                return false;
            }
        });

        otpInput4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    if(otpInput4.getText().length() == 0 ){
                        otpInput4.clearFocus();
                        otpInput3.requestFocus();

                    }
                }
                return false;
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits event delivery to the time the
        // fragment is started and keeps registrations paired.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveSmsEvent(AppuserWrapper wrapper){

        // On either success value, a login is saved only if none exists, so an existing session is
        // kept. The code is spread over the four fields one character each: 4821 gives "4", "8",
        // "2", "1". Setting the fields triggers the text watchers, which move focus along as if
        // the digits were typed. Navigation to page 3 happens only when a session exists
        // afterwards.
        if(wrapper.getUserId() == 200 || wrapper.getUserId()== 201){
            AppuserInfo info = wrapper.getAppuser().getAppuser();
            if(sessionManager.isLoggedIn() == false) {
                sessionManager.saveLogin(info.getAuthToken(), info.getMobileNumber(), info.getName());
            }
            String tempStr = String.valueOf(info.getCode());
            otpInput1.setText(tempStr.charAt(0)+"", TextView.BufferType.EDITABLE);
            otpInput2.setText(tempStr.charAt(1)+"", TextView.BufferType.EDITABLE);
            otpInput3.setText(tempStr.charAt(2)+"", TextView.BufferType.EDITABLE);
            otpInput4.setText(tempStr.charAt(3)+"", TextView.BufferType.EDITABLE);
            if(sessionManager.isLoggedIn()) {
                trackLogin(info.getMobileNumber());
                OnBoardingActivity onBoardingActivity = (OnBoardingActivity)getContext();
                onBoardingActivity.goToPage(3);
            }
        } else if(wrapper.getUserId() == 412){
            Toast.makeText(context, "Code expired, request again", Toast.LENGTH_LONG).show();
        } else if(wrapper.getUserId() == 401) {
            Toast.makeText(context, "Wrong OTP, Please enter again", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, "fail", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Joins the four fields in order and requires exactly four characters in total. For example,
     * "1", "2", "" and "4" join to "124", which has length 3 and shows the invalid-code toast.
     */
    private void submitOtp(){
        otpBuilder = new StringBuilder();
        otpBuilder.append(otpInput1.getText().toString()).append(otpInput2.getText().toString()).append(otpInput3.getText().toString()).append(otpInput4.getText().toString());
        String otpCode = otpBuilder.toString();
        if(otpCode.isEmpty() || otpCode.length() != 4){
            Toast.makeText(context,"Please enter valid OTP",Toast.LENGTH_SHORT).show();
        } else {
            // The code goes to HttpService as the "otp" extra. Nothing is awaited here; the screen
            // reacts only to the events handled by onReceiveSmsEvent.
            Intent service = new Intent(getActivity(), HttpService.class);
            service.putExtra("otp", otpCode);
            getActivity().startService(service);
        }
    }

    /**
     * Uses the field's window token to close the soft keyboard. A null field returns without doing
     * anything.
     */
    public void hideKeyboard(EditText otpInput4) {
        View view = otpInput4;
        if (view == null) {
            return;
        }
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Sends a request that carries only the stored mobile number. The progress task starts before
     * the network call, so the bound views show the waiting state while the request runs. On
     * success, field 1 gets focus, the server's first-time flag is stored and the session is
     * marked as waiting for an SMS. A non-success response and a network failure show different
     * toasts.
     */
    private void resendOtp(){
        String mobileNumber = sessionManager.getMobileNumber();
        AppuserInfo info = new AppuserInfo();
        info.setMobileNumber(mobileNumber);
        Appuser mobileObj = new Appuser();
        mobileObj.setAppuser(info);
        otpTask = new ProgressTask();
        otpTask.bindViews(progressBar, waitingText, editContainer, nextButton, mobileText, resendButton);
        otpTask.execute();
        Call<Appuser> appuserInfoCall = apiService.resendAppuserVerification(mobileObj);
        appuserInfoCall.enqueue(new Callback<Appuser>() {
            @Override
            public void onResponse(Call<Appuser> call, Response<Appuser> response) {
                if (response.isSuccessful()) {
                    otpInput1.requestFocus();
                    Appuser appuser = response.body();
                    sessionManager.setProfileFirstTime(appuser.getAppuser().is_first_time());
                    sessionManager.setWaitingForSms(true);
                    Toast.makeText(context, "Requested OTP again", Toast.LENGTH_SHORT).show();
                } else{
                    Toast.makeText(context, "fail, signup again", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Appuser> call, Throwable t) {
                Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgNext:
                submitOtp();
                break;

            // Clearing the fields fires their text watchers, which move focus back toward field 1
            // before the new code is requested.
            case R.id.txtResendOtp:
                otpInput1.setText("");
                otpInput2.setText("");
                otpInput3.setText("");
                otpInput4.setText("");
                if(otpTask != null){
                    if(otpTask.getStatus() == AsyncTask.Status.PENDING || otpTask.getStatus() == AsyncTask.Status.RUNNING ){
                        otpTask.cancel(true);
                    }
                }
                resendOtp();
                break;

            // The mobile number only gets this listener in reset, after otpTask has been assigned
            // there. That is why this case can check the task without a null test before going
            // back to page 1.
            case R.id.edtUneditableMobile:
                if(otpTask.getStatus() == AsyncTask.Status.PENDING || otpTask.getStatus() == AsyncTask.Status.RUNNING){
                    otpTask.cancel(true);
                }
                OnBoardingActivity onBoardingActivity = (OnBoardingActivity)context;
                onBoardingActivity.goToPage(1);
        }
    }

    /**
     * Touches views, so it must run after onCreateView. It clears the fields, shows the stored
     * mobile number, starts a fresh progress task and makes the number clickable to return to the
     * number screen.
     */
    public void reset(){
        otpInput1.setText("");
        otpInput2.setText("");
        otpInput3.setText("");
        otpInput4.setText("");
        mobileText.setText(sessionManager.getMobileNumber());
        otpTask = new ProgressTask();
        otpTask.bindViews(progressBar, waitingText, editContainer, nextButton, mobileText, resendButton);
        otpTask.execute();
        mobileText.setOnClickListener(this);
    }

    /**
     * Sends a "LoggedIn" event with the mobile number as a property. Any exception is swallowed,
     * so tracking can never stop the move to the next page.
     */
    private void trackLogin(String mobileNumber){
        try {
            JSONObject properties = new JSONObject();
            properties.put("mobile_number", mobileNumber);
            mixpanel.track("LoggedIn", properties);
        }catch (Exception e) { }
    }
}
