/*
 * Stand-in for the PayUmoney SDK's com.payumoney.sdkui.ui.utils.ResultModel (the SDK is not served
 * here): the "result" extra, of which the app reads only the error. The stand-in never sends one.
 */
package com.payumoney.sdkui.ui.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultModel implements Parcelable {
    private String error;

    public String getError() {
        return error;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(error);
    }
}
