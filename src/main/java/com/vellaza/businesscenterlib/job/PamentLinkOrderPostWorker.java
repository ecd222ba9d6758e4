/*
 * Creates a payment-link order in the background and reports the result through EventBus as an
 * OrderStatusRecord. The auth key, mobile number, payment link id and a JSON-encoded
 * PaymentLinkOrderModel come from the worker's input Data. The request runs synchronously. One
 * event with the HTTP code and an optional OrderStatus is posted before the Result is returned.
 */
package com.vellaza.businesscenterlib.job;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.model.create_order_model.CreateOrderModel;
import com.vellaza.baselib.model.create_order_model.OrderStatus;
import com.vellaza.baselib.model.post_order_payment_link_model.PaymentLinkOrderModel;
import com.vellaza.businesscenterlib.event.OrderStatusRecord;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class PamentLinkOrderPostWorker extends Worker {
    public PamentLinkOrderPostWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            Gson gson = new Gson();
            ApiService apiService = ApiFactory.createApi();
            Data inputData = getInputData();
            String authKey = inputData.getString("authKey");
            String mobileNo = inputData.getString("mobileNo");
            PaymentLinkOrderModel paymentLinkOrderModel = gson.fromJson(inputData.getString("paymentLinkOrderModel"), PaymentLinkOrderModel.class);
            // A missing "payment_link_id" key is sent as -1 rather than failing here. The auth
            // header has the same "Token token=...,mobile_number=..." form as in
            // CategoriesOrderPostWorker.
            Response<CreateOrderModel> orderStatusResponse = apiService.createPaymentLinkOrder("Token token=" + authKey + ",mobile_number=" + mobileNo, inputData.getInt("payment_link_id",-1), paymentLinkOrderModel).execute();
            CreateOrderModel orderBody = orderStatusResponse.body();
            // A response without a body, such as a non-2xx reply, still reports its real HTTP code
            // with a null status and ends as failure.
            OrderStatus orderStatus = orderBody != null ? orderBody.getOrderStatus() : null;
            EventBus.getDefault().post(new OrderStatusRecord(orderStatusResponse.code(), orderStatus));
            return orderBody != null ? ListenableWorker.Result.success() : ListenableWorker.Result.failure();
        } catch (Throwable e) {
            e.printStackTrace();
            EventBus.getDefault().post(new OrderStatusRecord(422, null));
            return ListenableWorker.Result.failure();
        }
    }
}
