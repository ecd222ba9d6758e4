/*
 * Posts a product order to the server in the background and reports the outcome through EventBus.
 * The worker reads a JSON-encoded PostOrderModel, an auth key and a mobile number from its input
 * Data, sends them synchronously with Retrofit, and posts an OrderStatusHolder with the HTTP code
 * and, when the server returned a body, its OrderStatus. Exactly one event is posted per run,
 * whether the call succeeds, returns no body or throws.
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
import com.vellaza.baselib.model.post_order_data_model.PostOrderModel;
import com.vellaza.businesscenterlib.event.OrderStatusHolder;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class CategoriesOrderPostWorker extends Worker {
    public CategoriesOrderPostWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            Gson gson = new Gson();
            ApiService apiService = ApiFactory.createApi();
            Data inputData = getInputData();
            // Gson returns null for a null JSON string, so a missing "postOrderModel" key leads to
            // a null request body rather than an error here.
            PostOrderModel postOrderModel = gson.fromJson(inputData.getString("postOrderModel"), PostOrderModel.class);
            // execute() blocks on the worker's background thread. The header joins both values,
            // e.g. authKey "abc" and mobileNo "555" give "Token token=abc,mobile_number=555".
            Response<CreateOrderModel> orderStatusResponse = apiService.postProductOrder("Token token=" + inputData.getString("authKey") + ",mobile_number=" + inputData.getString("mobileNo"), postOrderModel).execute();
            CreateOrderModel createOrderModel = orderStatusResponse.body();
            // Retrofit leaves body() null for non-2xx responses, so listeners still get the real
            // HTTP code while the status is null.
            if (createOrderModel == null) {
                EventBus.getDefault().post(new OrderStatusHolder(orderStatusResponse.code(), null));
                return ListenableWorker.Result.failure();
            }
            OrderStatus orderStatus = createOrderModel.getOrderStatus();
            EventBus.getDefault().post(new OrderStatusHolder(orderStatusResponse.code(), orderStatus));
            return ListenableWorker.Result.success();
        } catch (Throwable e) {
            e.printStackTrace();
            EventBus.getDefault().post(new OrderStatusHolder(422, null));
            return ListenableWorker.Result.failure();
        }
    }
}
