/*
 * Sends one report kept as a LocalReport (JSON in "reportLocal"): uploads its image, creates the
 * report, drops its own REPORT_PREFERENCE entry (keyed by this work's id) and posts a
 * ReportSuccessEvent. Any failure leaves the entry for the offline list.
 */
package com.vellaza.reportlib.jobs;

import android.content.Context;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.model.Fileobject;
import com.vellaza.baselib.model.MyReport;
import com.vellaza.baselib.model.MyReportItem;
import com.vellaza.baselib.model.SimpleObject;
import com.vellaza.baselib.model.Upload;
import com.vellaza.reportlib.entity.LocalReport;
import com.vellaza.reportlib.payload.ReportSuccessEvent;
import com.google.gson.Gson;

import java.io.File;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public final class SubmitReportWorker extends Worker {

    public SubmitReportWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        Data inputData = getInputData();
        // A missing key ends up as the text null inside the header.
        String auth = "Token token=" + inputData.getString("authKey") + ",mobile_number=" + inputData.getString("mobile_number");
        // Gson returns null for a null string; the first use inside the try then throws and the
        // work fails.
        LocalReport localReport = new Gson().fromJson(inputData.getString("reportLocal"), LocalReport.class);
        ApiService apiService = ApiFactory.createApi();
        try {
            MyReportItem item = new MyReportItem();
            item.setAddress(localReport.getAddress());
            item.setLocation(localReport.getLocation());
            item.setDescription(localReport.getDescription());
            SimpleObject category = new SimpleObject();
            category.setId(localReport.getCategoryId());
            item.setCategory(category);
            // The image goes up in two steps. uploadFile registers the name and type and returns
            // an upload URL and id; updateFile then sends the file bytes to that URL. The report
            // refers to the upload by its id.
            if (localReport.getImagePath() != null) {
                File file = new File(localReport.getImagePath());
                // The type is guessed from the extension, so .jpg gives image/jpeg; an unknown
                // extension gives null.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                Fileobject fileobject = new Fileobject();
                fileobject.setName(localReport.getImageName());
                fileobject.setContentType(type);
                Upload upload = new Upload();
                upload.setUpload(fileobject);
                // An unsuccessful reply has a null body, so this line throws and the catch turns
                // it into failure.
                Fileobject uploaded = apiService.uploadFile(auth, upload).execute().body().getUpload();
                if (!apiService.updateFile(uploaded.getUploadUrl(), type, RequestBody.create(MediaType.parse(type), file)).execute().isSuccessful()) {
                    return Result.failure();
                }
                item.setImage(String.valueOf(uploaded.getId()));
            }
            MyReport report = new MyReport();
            report.setReport(item);
            Response<MyReport> response = apiService.createReport(auth, report).execute();
            if (!response.isSuccessful()) {
                return Result.failure();
            }
            String jobId = getId().toString();
            // Removed only after the report exists on the server. The key is the one
            // ReportSubmitActivity wrote, since both use this work request's id.
            getApplicationContext().getSharedPreferences("REPORT_PREFERENCE", 0).edit().remove(jobId).commit();
            // Posted from the worker thread; ReportActivity's ThreadMode.MAIN subscriber receives
            // it on the main thread and refreshes.
            EventBus.getDefault().post(new ReportSuccessEvent(response.body().getReport().getId(), jobId));
            return Result.success();
        } catch (Exception e) {
            e.printStackTrace();
            return Result.failure();
        }
    }
}
