/*
 * Builds a one-time WorkManager request for any worker class, optionally attaching input Data and
 * a connected-network constraint.
 */
package com.vellaza.baselib.jobs;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;

public class WorkRequestFactory {
    public static OneTimeWorkRequest buildWorkRequest(Class<? extends ListenableWorker> cls, Data inputData, boolean isConstraintRequired) {
        // Built on every call but attached only when isConstraintRequired is true.
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();


        OneTimeWorkRequest.Builder workRequestBuilder = new OneTimeWorkRequest.Builder(cls);
        // A null inputData leaves the request's default empty input.
        if (inputData != null)
            workRequestBuilder.setInputData(inputData);

        // Only run with a network connection when asked to
        if (isConstraintRequired)
            workRequestBuilder.setConstraints(constraints);


        return workRequestBuilder.build();
    }
}
