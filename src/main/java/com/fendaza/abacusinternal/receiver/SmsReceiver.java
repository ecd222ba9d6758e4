/*
 * Receives the broadcast the SMS Retriever API sends when a matching SMS arrives. It pulls the
 * four characters that follow "OTP is " out of the message text and passes them to HttpService in
 * the "otp" extra, which submits the code to the server.
 */
package com.fendaza.abacusinternal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fendaza.abacusinternal.service.HttpService;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class SmsReceiver extends BroadcastReceiver {

    private static final String tag = "SmsReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
            // Only SUCCESS is handled; any other status, such as a timeout, falls through and the
            // broadcast is ignored.
            switch (status.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    // Get SMS message contents
                    String otp = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    if (otp != null) {
                        if (otp == null || otp.length() >= 1) {
                            // extractOtp returns null when the marker is absent. The service is
                            // still started and returns early when it sees a null extra.
                            otp = extractOtp(otp);
                            Intent httpServiceIntentServiceIntent = new Intent(context, HttpService.class);
                            httpServiceIntentServiceIntent.putExtra("otp", otp);
                            context.startService(httpServiceIntentServiceIntent);
                        }
                    }
                    // Extract one-time code from the message and complete verification
                    // by sending the code back to your server.
                    break;
            }
        }
    }

    /**
     * Takes the four characters that start seven places after the marker, skipping "OTP is" and
     * the one character after it. For "Your OTP is 1234" the marker is at 5, so begin is 12 and
     * end is 16, giving "1234". At least four characters must follow the marker and space, or
     * substring throws.
     */
    private String extractOtp(String otp) {
        int beginIndex = otp.indexOf("OTP is");
        if (beginIndex != -1) {
            beginIndex = beginIndex + 7;
            int endIndex = beginIndex + 4;
            return otp.substring(beginIndex, endIndex);
        }
        return null;
    }
}
