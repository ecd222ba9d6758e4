/*
 * Background WorkManager job that sends a payment verification call to the server and reports the
 * outcome as a PaymentStatusEvent. Every input comes from the worker's input Data. The auth key
 * and mobile number form the token header, payment_id is passed as the payment id, and
 * updateOrderModel is a JSON string decoded by Gson. The call runs synchronously with execute(),
 * which is allowed because Worker.doWork runs off the main thread.
 */
package com.vellaza.paymentmodulelib.job;

import android.content.Context;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import okhttp3.ResponseBody;

import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.model.update_order_model.UpdateOrderModel;
import com.vellaza.paymentmodulelib.event.PaymentStatusEvent;
import com.google.gson.Gson;

import retrofit2.Response;

public class UpdateOrderWorker extends Worker {
    public UpdateOrderWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        try {
            ApiService apiService = ApiFactory.createApi();
            Data inputData = getInputData();
            Gson mGson = new Gson();
            // A missing payment_id falls back to -1. A null authKey or mobile_number is
            // concatenated into the header as the text null.
            Response<ResponseBody> response = apiService.verifyPayment("Token token=" + inputData.getString("authKey") + ",mobile_number=" + inputData.getString("mobile_number"), inputData.getInt("payment_id", -1),  mGson.fromJson(inputData.getString("updateOrderModel"), UpdateOrderModel.class)).execute();
            if (response.isSuccessful()) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new PaymentStatusEvent(response.code(), true));
            } else {
                org.greenrobot.eventbus.EventBus.getDefault().post(new PaymentStatusEvent(response.code(), false));
            }
        } catch (Throwable throwable){
            throwable.printStackTrace();
            // Any thrown failure, whether from the network or from JSON parsing, produces an event
            // with the fixed code 422 and success false.
            org.greenrobot.eventbus.EventBus.getDefault().post(new PaymentStatusEvent(422,false));
            return Result.failure();
        }

        return Result.success();
    }
}
