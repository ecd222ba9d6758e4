/*
 * Sends a filled-in form in the background. Each attachment (question id -> field_type,
 * attachment_name, attachment_uri) is announced with POST uploads, its bytes are PUT to the upload
 * URL the server answers, and the upload id becomes that question's answer. The answers then go to
 * POST me/forms/{id}/new. The result is posted as OptionMapHolder and SubmitFormEvent (HTTP code
 * and the new submission's id); without a connection the work is retried later.
 */
package com.vellaza.formbuilderlib.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellaza.baselib.ApiFactory;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.model.Fileobject;
import com.vellaza.baselib.model.MyPrapatra;
import com.vellaza.baselib.model.Upload;
import com.vellaza.formbuilderlib.model.OptionMapHolder;
import com.vellaza.formbuilderlib.model.SubmitFormEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * WorkManager runs doWork off the main thread, so each Retrofit call uses execute() and blocks
 * until its answer arrives.
 */
public class UploadAttachmentWorker extends Worker {

    public UploadAttachmentWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data input = getInputData();
        // The auth header is built from the input; a missing key puts the text null into it, as
        // string concatenation does.
        String auth = "Token token=" + input.getString("authKey") + ",mobile_number=" + input.getString("mobileNo");
        Gson gson = new Gson();
        // Gson turns the keys into Integer question ids; this is the map sent with the form, and
        // attachment upload ids are added to it.
        Map<Integer, String> answers = gson.fromJson(input.getString("prapatraData"),
                new TypeToken<HashMap<Integer, String>>() {}.getType());
        // Each value holds attachment_uri, used as a file path, and attachment_name; field_type is
        // not read in this loop.
        Map<Integer, HashMap<String, String>> attachments = gson.fromJson(input.getString("attachment_data"),
                new TypeToken<HashMap<Integer, HashMap<String, String>>>() {}.getType());
        ApiService api = ApiFactory.createApi();
        try {
            // Attachments are sent one at a time, and the first failing request ends the work
            // without sending the form.
            for (Map.Entry<Integer, HashMap<String, String>> attachment : attachments.entrySet()) {
                File file = new File(attachment.getValue().get("attachment_uri"));
                // The type is guessed from the file name's extension, for example photo.jpg gives
                // image/jpeg; an unknown extension falls back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                if (type == null) {
                    type = "application/octet-stream";
                }
                Fileobject fileobject = new Fileobject();
                fileobject.setName(attachment.getValue().get("attachment_name"));
                fileobject.setContentType(type);
                Upload upload = new Upload();
                upload.setUpload(fileobject);
                // The first call only announces the file's name and content type; the answer
                // carries the upload id and the URL to send the bytes to.
                Response<Upload> announced = api.uploadFile(auth, upload).execute();
                if (!announced.isSuccessful()) {
                    // A non-2xx code posts both events with that code and a submission id of -1,
                    // then ends with failure.
                    return finish(announced.code(), -1, answers);
                }
                Fileobject uploaded = announced.body().getUpload();
                // The bytes go to the returned upload URL, with the same content type that was
                // announced.
                Response<ResponseBody> stored = api.updateFile(uploaded.getUploadUrl(), type,
                        RequestBody.create(MediaType.parse(type), file)).execute();
                if (!stored.isSuccessful()) {
                    return finish(stored.code(), -1, answers);
                }
                // The attachment question's answer becomes the upload id as text, replacing any
                // value it already had.
                answers.put(attachment.getKey(), String.valueOf(uploaded.getId()));
            }
            MyPrapatra form = new MyPrapatra();
            form.setPrapatraData(answers);
            form.setSource(input.getString("source"));
            // A missing sourceId or prapatraId defaults to 0.
            form.setSourceId(input.getInt("sourceId", 0));
            Response<MyPrapatra> sent = api.submitPrapatraForm(auth, form, input.getInt("prapatraId", 0)).execute();
            // -1 when the call failed, returned no body, or the body had no id; for example, a 201
            // whose body id is 57 gives 57.
            int submissionId = sent.isSuccessful() && sent.body() != null && sent.body().getId() != null ? sent.body().getId() : -1;
            return finish(sent.code(), submissionId, answers);
        } catch (IOException e) {
            // A network error at any step is reported as 504 with no id, and only SubmitFormEvent
            // is posted, not OptionMapHolder.
            EventBus.getDefault().post(new SubmitFormEvent(504, -1));
            // A retry runs doWork again from the start with the same input, so attachments
            // finished before the error are announced and uploaded again.
            return Result.retry();
        }
    }

    /**
     * Posts the answers first and then the status, both on the default bus. Only 200 or 201 count
     * as success, so a 204, for example, ends as a failure and is not retried.
     */
    private Result finish(int code, int submissionId, Map<Integer, String> answers) {
        EventBus.getDefault().post(new OptionMapHolder(code, answers));
        EventBus.getDefault().post(new SubmitFormEvent(code, submissionId));
        return code == 200 || code == 201 ? Result.success() : Result.failure();
    }
}
