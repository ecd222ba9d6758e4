/*
 * Background WorkManager job that sends one device-registration request to the server.
 * RegistrationIntentService enqueues it with the input keys authKey, mobile_number and device,
 * where device is a Device encoded as JSON. doWork rebuilds the Device with Gson, sends it
 * synchronously and reports the outcome to WorkManager.
 */
package com.fendaza.abacusinternal.jobs;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.model.Device;
import com.vellaza.baselib.util.LogUtils;
import com.google.gson.Gson;

import retrofit2.Response;

public class RegisterDeviceWorker extends Worker {
    private static final String logTag = LogUtils.classTag(RegisterDeviceWorker.class);

    public RegisterDeviceWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            ApiService apiClient = ApiFactory.createApi();
            Data inputData = getInputData();
            Gson gson = new Gson();
            // The first argument is a single header value; authKey abc and number 555 give "Token
            // token=abc,mobile_number=555". execute() blocks, which works here because doWork
            // already runs off the main thread.
            Response<?> responseBody = apiClient.registerDevice(
                    "Token token="
                            + inputData.getString("authKey")
                            + ",mobile_number="
                            + inputData.getString("mobile_number"),
                    gson.fromJson(inputData.getString("device"), Device.class)
            ).execute();
            if (responseBody.isSuccessful()) {
                LogUtils.logInfo(logTag, "Registration successfull");
            } else {
                LogUtils.logInfo(logTag, "Probably already registered");
            }
            // Any HTTP reply counts as success, error codes included, so WorkManager does not
            // retry. Only a thrown exception, such as a network or JSON failure, reaches
            // failure(), which also ends the work without a retry.
            return ListenableWorker.Result.success();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ListenableWorker.Result.failure();
    }
}
