/*
 * Collects every report saved offline in the REPORT_PREFERENCE shared preferences and turns each
 * one into a MyReportItem. Each stored value is parsed with Gson into a LocalReport and its fields
 * are copied over. Its status is forced to the offline status from ReportSubmitActivity, and the
 * preference key becomes its job id. The finished list is wrapped in a ReportItems with a count of
 * 201 and passed to d on the default EventBus. The worker returns success once the loop ends.
 */
package com.vellaza.reportlib.jobs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.vellaza.baselib.model.MyReportItem;
import com.vellaza.baselib.model.SimpleObject;
import com.vellaza.reportlib.activity.ReportSubmitActivity;
import com.vellaza.reportlib.entity.LocalReport;
import com.vellaza.reportlib.payload.ReportItems;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class FindOfflineReportWorker extends Worker {

    public FindOfflineReportWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        SharedPreferences report_pref = getApplicationContext().getSharedPreferences("REPORT_PREFERENCE", 0);
        String json;
        Map allEntries;
        // With no map, the loop sees an empty one, so an empty list is still sent.
        if(report_pref.getAll()!=null){
            allEntries = report_pref.getAll() ;
        }else {
            allEntries = new HashMap();
        }
        ArrayList myReportItem = new ArrayList();
        Iterator iterator = allEntries.entrySet().iterator();

        // Each preference entry holds one offline report as JSON, keyed by its job id.
        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();

            String key = (String)entry.getKey();
            Object value = entry.getValue();


            // Null values are skipped. Any other value is converted with toString, so a non-string
            // preference reaches Gson in its string form.
            if (value != null) {
                json = value.toString();
                // Malformed JSON makes Gson throw here, and nothing catches it, so one bad entry
                // ends the whole run with an exception instead of a result.
                LocalReport local_report = new Gson().fromJson(json, LocalReport.class);
                MyReportItem myReport = new MyReportItem();
                myReport.setAddress(local_report.getAddress());
                // A category is attached only when a name was stored. Otherwise the item's
                // category is left unset.
                if(local_report.getCategoryName()!=null) {
                    SimpleObject simple_object=new SimpleObject();
                    simple_object.setName(local_report.getCategoryName());
                    simple_object.setId(local_report.getCategoryId());
                    myReport.setCategory(simple_object);

                }
                myReport.setDescription(local_report.getDescription());
                myReport.setLocation(local_report.getLocation());
                // A missing id in the stored JSON arrives here as 0, not null, because the field
                // behind getId is a primitive.
                Integer id = local_report.getId();

                myReport.setId(id);
                myReport.setCreatedAt(local_report.getCreatedAt());
                myReport.setStatus(ReportSubmitActivity.Companion.getOfflineStatus());
                myReport.setImage(local_report.getImagePath());
                String tag = "TAG";
                StringBuilder builder = (new StringBuilder()).append("JOB ID::");
                Log.i(tag, builder.append(local_report.getImage()).toString());
                // The preference key, not any field inside the JSON, identifies the queued job for
                // this report.
                myReport.setJOB_ID(key);
                myReportItem.add(myReport);

            }
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(new ReportItems(201, myReportItem));
        Result result = Result.success();
        return result;
    }
}
