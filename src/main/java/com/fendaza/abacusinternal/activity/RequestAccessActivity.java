/*
 * Collects a name, phone number, email and comment for an access request, checks the email and
 * number on submit, and posts them through the API client. setupViews binds the form, and the
 * country code picker reports number validity into validNumber, which onClick reads. A valid
 * email, a valid number and a network connection lead to submitRequest. The asynchronous response
 * is mapped by status code to a message and icon for showResult, which swaps the form for a result
 * panel. The close icon and the result button both finish the screen and restart the app.
 */
package com.fendaza.abacusinternal.activity;

import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import okhttp3.ResponseBody;

import com.fendaza.abacusinternal.R;
import com.fendaza.abacusinternal.utils.ValidationUtils;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.model.RequestAccessModel;
import com.vellaza.baselib.util.AppRestarter;
import com.vellaza.baselib.util.AppUtils;
import com.vellaza.baselib.util.DrawableUtils;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextInputEditText;
import com.vellaza.language.widget.ApplicationTextView;
import com.google.android.material.snackbar.Snackbar;
import com.hbb20.CountryCodePicker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestAccessActivity extends BaseActivity implements View.OnClickListener {

    private ApplicationButton submitButton;
    /**
     * One API client per activity instance, created with the activity object before onCreate runs.
     */
    private ApiService apiClient = ApiFactory.createApi();
    private ImageView closeIcon;
    private ApplicationTextInputEditText commentInput;
    private ApplicationTextInputEditText nameInput;
    private ApplicationTextInputEditText mobileInput;
    private ApplicationTextInputEditText emailInput;
    private CountryCodePicker countryCodePicker;
    private ApplicationTextView invalidNumberText;
    private ApplicationTextView invalidEmailText;
    private RelativeLayout requestLayout;
    private ScrollView scrollView;
    private LinearLayout errorLayout;
    private ApplicationTextView responseMessage;
    private ImageView responseStatusIcon;
    private ApplicationButton allFormsButton;

    /**
     * Last message and button label chosen by the response callbacks; each outcome overwrites both
     * before it calls showResult.
     */
    String statusMessage;
    String buttonText;

    /**
     * Written only by the picker's validity listener. It starts false, so a number the picker
     * never reports as valid counts as invalid.
     */
    boolean validNumber = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        StateListDrawable buttonGradientDrawable = DrawableUtils.buttonDrawable(getResources().getColor(R.color.primary_color_one));
        submitButton = findViewById(R.id.btnRequesAccess);
        submitButton.setBackground(buttonGradientDrawable);
        submitButton.setOnClickListener(this);
        closeIcon = findViewById(R.id.imgClose);
        commentInput = findViewById(R.id.edtRequestComment);
        nameInput = findViewById(R.id.edtRequestName);
        mobileInput = findViewById(R.id.edtMobileNumber);
        emailInput = findViewById(R.id.edtRequestEmail);
        invalidNumberText = findViewById(R.id.txtInvalidNumber);
        invalidEmailText = findViewById(R.id.txtInvalidEmail);
        countryCodePicker = findViewById(R.id.ccp);
        requestLayout = findViewById(R.id.rlRequest);
        scrollView = findViewById(R.id.requestAccessScrollview);
        errorLayout = findViewById(R.id.llErrorLayout);
        responseMessage = findViewById(R.id.txtResponseMessage);
        responseStatusIcon = findViewById(R.id.icResponseStatus);
        allFormsButton = findViewById(R.id.btnAllForms);
        StateListDrawable allfromsButtonGradientDrawable = DrawableUtils.buttonDrawable(getResources().getColor(R.color.primary_color_one));
        allFormsButton.setBackground(allfromsButtonGradientDrawable);

        // Binding the mobile field lets the picker judge validity and build the full number with
        // plus from the typed digits and the selected country code.
        countryCodePicker.registerCarrierNumberEditText(mobileInput);
        closeIcon.setOnClickListener(this);
        // Fires when validity changes, which keeps validNumber in step with what is typed.
        countryCodePicker.setPhoneNumberValidityChangeListener(new CountryCodePicker.PhoneNumberValidityChangeListener() {
            @Override
            public void onValidityChanged(boolean isValidNumber) {
                validNumber = isValidNumber;
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_request_access;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRequesAccess:
                // The email is checked first and on its own, so its error shows even when the
                // number check below fails. An empty field only reveals the error view; a
                // malformed one also sets the error text.
                String email = emailInput.getText().toString();
                boolean validEmail = false;
                if (TextUtils.isEmpty(email)) {
                    invalidEmailText.setVisibility(View.VISIBLE);
                } else if (!ValidationUtils.isValidEmail(email)) {
                    invalidEmailText.setVisibility(View.VISIBLE);
                    invalidEmailText.setText("Email is invalid");
                } else {
                    invalidEmailText.setVisibility(View.GONE);
                    validEmail = true;
                }
                // Sending needs a non-empty number, validity reported by the picker and a valid
                // email; otherwise the matching error stays visible and nothing is sent. Example:
                // a valid number with email "a@" hides the number error, shows the email error and
                // breaks before any request.
                if (!TextUtils.isEmpty(mobileInput.getText())) {
                    if (validNumber) {
                        invalidNumberText.setVisibility(View.GONE);
                        if (!validEmail) {
                            break;
                        }
                        // When offline, nothing is sent; the snackbar stays until acted on, and
                        // its Refresh action recreates the activity.
                        if (AppUtils.isNetworkConnected()) {
                            submitRequest(countryCodePicker.getFullNumberWithPlus(), email);
                        } else {
                            //SnackBar
                            Snackbar snackbar = Snackbar
                                    .make(requestLayout, getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                                    .setAction(getString(R.string.refresh), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            recreate();
                                        }
                                    });

                            // The message color is set on the snackbar's own text view, found by
                            // the Material library's snackbar_text ID.
                            snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.snackbar_icon));
                            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                            textView.setTextColor(ContextCompat.getColor(this, R.color.snackbar_text));
                            snackbar.show();
                        }
                    } else {
                        invalidNumberText.setVisibility(View.VISIBLE);
                        invalidNumberText.setText("Number is invalid");
                    }
                } else {
                    invalidNumberText.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.imgClose:
                // Closing finishes this screen and then restarts the app through AppRestarter, the
                // same exit the result button uses.
                finish();
                AppRestarter.restartApp();
                break;

        }
    }

    /**
     * Name and comment are read from their fields at call time and sent as typed; phone and email
     * arrive already checked by onClick. The call runs asynchronously, and on Android Retrofit
     * delivers its callbacks on the main thread, so they can update views directly.
     */
    public void submitRequest(String phoneNumber, String email) {
        RequestAccessModel requestItems = new RequestAccessModel();
        requestItems.setName(nameInput.getText().toString());
        requestItems.setMobile_number(phoneNumber);
        requestItems.setEmail(email);
        requestItems.setComment(commentInput.getText().toString());
        Call<ResponseBody> requestAccessCall = apiClient.requestAccess(requestItems);
        requestAccessCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                buttonText = getResources().getString(R.string.back);
                // 200 and 201 both count as success; 422 shows the already-requested message with
                // the same thank-you icon; any other code gets the generic error message and icon.
                if (response.code() == 200 || response.code() == 201) {
                    statusMessage = getResources().getString(R.string.payment_request_sent_successfully);
                    showResult(statusMessage, R.drawable.ic_thank_you, buttonText);

                } else if (response.code() == 422) {
                    statusMessage = getResources().getString(R.string.requested_already);
                    showResult(statusMessage, R.drawable.ic_thank_you, buttonText);
                } else {
                    statusMessage = getResources().getString(R.string.oops_something_went_wrong);
                    showResult(statusMessage, R.drawable.ic_went_wrong, buttonText);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failure with no HTTP response, such as a network error, gets the same generic
                // error outcome.
                buttonText = getResources().getString(R.string.back);
                statusMessage = getResources().getString(R.string.oops_something_went_wrong);
                showResult(statusMessage, R.drawable.ic_went_wrong, buttonText);
            }
        });
    }

    /**
     * Hides the whole form and shows the result panel in its place. Setting the panel button's
     * listener replaces any earlier one, and the button exits the same way as the close icon.
     */
    private void showResult(String message, int iconRes, String buttonMessageText) {
        scrollView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        responseMessage.setText(message);
        responseStatusIcon.setImageResource(iconRes);
        allFormsButton.setText(buttonMessageText);
        allFormsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AppRestarter.restartApp();
            }
        });
    }
}
