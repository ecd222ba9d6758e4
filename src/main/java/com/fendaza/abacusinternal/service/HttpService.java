/*
 * Submits a one-time code to the server to authenticate the user whose mobile number is stored in
 * preferences, and publishes the outcome as a sticky EventBus AppuserWrapper. SmsReceiver starts
 * it with the code in the "otp" extra. onHandleIntent checks the preconditions and calls
 * submitOtp, and the asynchronous callback of submitOtp posts the event.
 */
package com.fendaza.abacusinternal.service;

import android.app.IntentService;
import android.content.Intent;
import android.widget.Toast;

import com.fendaza.abacusinternal.data.AppuserWrapper;
import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.model.Appuser;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.baselib.util.LogUtils;
import com.vellaza.baselib.util.PrefsManager;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HttpService extends IntentService {

    private static final String logTag = LogUtils.classTag(HttpService.class);
    private ApiService apiClient;

    public HttpService() {
        super(HttpService.class.getSimpleName());
        // One API client is created per service instance and reused for every intent that instance
        // handles.
        apiClient = ApiFactory.createApi();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            PrefsManager prefsManager = new PrefsManager(getApplicationContext());
            String mobileNumber = prefsManager.getMobileNumber();
            // Without a stored mobile number nothing is sent and no event is posted.
            if (mobileNumber != null && !mobileNumber.equals("")) {
                String otp = intent.getStringExtra("otp");
                if (otp == null) {
                    return;
                }
                // parseInt needs text made only of digits and drops leading zeros, so "0123" is
                // sent as 123.
                int code = Integer.parseInt(otp);
                submitOtp(code, mobileNumber);
            }
        }
    }

    private void submitOtp(int code, String mobileNumber) {
        AppuserInfo info = new AppuserInfo();
        info.setCode(code);
        info.setMobileNumber(mobileNumber);
        Appuser appuser = new Appuser();
        appuser.setAppuser(info);
        // enqueue returns at once, and the result arrives in the callback later, possibly after
        // onHandleIntent has returned.
        apiClient.authenticateAppuser(appuser).enqueue(new Callback<Appuser>() {
            @Override
            public void onResponse(Call<Appuser> call, Response<Appuser> response) {
                if (response.isSuccessful()) {
                    AppuserInfo responseAppUser = response.body().getAppuser();
                    // The submitted code is copied into the returned user before that user
                    // replaces the request's user, so the posted wrapper carries it.
                    responseAppUser.setCode(code);
                    appuser.setAppuser(responseAppUser);
                    // A sticky post keeps the latest AppuserWrapper, so a subscriber that
                    // registers later still receives it. A success carries the user and the HTTP
                    // code, 412 and 401 carry null with their own code, and any other error code
                    // becomes 1.
                    EventBus.getDefault().postSticky(new AppuserWrapper(appuser, response.code()));
                } else if (response.code() == 412) {
                    EventBus.getDefault().postSticky(new AppuserWrapper(null, response.code()));

                } else if (response.code() == 401) {
                    EventBus.getDefault().postSticky(new AppuserWrapper(null, response.code()));
                } else {
                    EventBus.getDefault().postSticky(new AppuserWrapper(null, 1));
                }
            }

            @Override
            public void onFailure(Call<Appuser> call, Throwable t) {
                // A network or conversion failure only shows a toast and posts no event, so
                // subscribers get no result for this attempt.
                Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_LONG).show();
            }
        });

    }
}
