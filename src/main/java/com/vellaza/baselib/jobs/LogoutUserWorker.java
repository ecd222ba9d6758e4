/*
 * Sends a logout request for the user named in the work input, synchronously on the worker thread,
 * and maps the outcome to WorkManager results. The input carries the authorization header string
 * and the user as JSON, which Gson parses back into an Appuser before the call.
 */
package com.vellaza.baselib.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.model.Appuser;
import com.google.gson.Gson;

import java.io.IOException;

import retrofit2.Call;

public class LogoutUserWorker extends Worker {
    public LogoutUserWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        ApiService client = ApiFactory.createApi();
        Gson gson = new Gson();
        Data inputData = getInputData();
        String authorizationHeader = inputData.getString("authorizationHeader");
        Appuser appuser = gson.fromJson(inputData.getString("appuser"), Appuser.class);
        Call<Appuser> registerUser = client.logoutAppuser(authorizationHeader, appuser);
        try {
            // Server errors (5xx) ask WorkManager to retry; any other status, including 4xx,
            // counts as success.
            if (registerUser.execute().code() >= 500) {
                return ListenableWorker.Result.retry();
            }
            return ListenableWorker.Result.success();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A network IOException ends the work as failure, with no retry.
        return ListenableWorker.Result.failure();
    }
}
