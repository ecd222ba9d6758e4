/*
 * Shows one report that was saved while offline, received as a parcelable extra, and on creation
 * checks on a background thread whether the report's queued WorkManager job is gone or has failed.
 * When it is gone or has failed, and the stored copy of the report allows a retry, it builds a
 * fresh LocalReport from the item, stores it as JSON under the new work request's id, enqueues a
 * SubmitReportWorker and removes the old preference entry. onResume binds the item to the views
 * each time the screen returns. Between onStart and onStop the activity listens on EventBus, and a
 * ReportSuccessEvent restarts ReportActivity in a cleared task.
 */
package com.vellaza.reportlib.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.WorkManager

import com.vellaza.baselib.BaseActivity
import com.vellaza.baselib.jobs.WorkRequestFactory
import com.vellaza.baselib.model.Comments
import com.vellaza.baselib.model.MyReportItem
import com.vellaza.baselib.util.AppUtils
import com.vellaza.baselib.util.LogUtils
import com.vellaza.baselib.util.PrefsManager
import com.vellaza.language.widget.ApplicationTextView
import com.vellaza.reportlib.R
import com.vellaza.baselib.adapter.CommentAdapter
import com.vellaza.reportlib.entity.LocalReport
import com.vellaza.reportlib.jobs.SubmitReportWorker
import com.vellaza.baselib.ListDividerDecoration
import com.vellaza.reportlib.payload.ReportResultEvent
import com.vellaza.reportlib.payload.ReportSuccessEvent
import com.squareup.picasso.Picasso
import com.google.common.util.concurrent.ListenableFuture
import com.google.gson.Gson

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.UUID
import java.util.concurrent.ExecutionException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OfflineReportDetailActivity : BaseActivity() {
    private lateinit var context: Context
    private lateinit var offlineTextView: ApplicationTextView
    private lateinit var topicTextView: ApplicationTextView
    private lateinit var categoryTextView: ApplicationTextView
    private lateinit var dateTimeView: ApplicationTextView
    private lateinit var statusView: ApplicationTextView
    private lateinit var descriptionView: ApplicationTextView
    private lateinit var imageContainer: LinearLayout
    private lateinit var commentContainer: LinearLayout
    private lateinit var reportImageView: ImageView
    private lateinit var commentsRecycler: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager
    private var commentAdapter: CommentAdapter? = null
    private var imagePath: String? = null
    private var reportItem: MyReportItem? = null
    private var offlineLayout: LinearLayout? = null
    private val stringList = ArrayList<String>()
    private var reportPreferences: SharedPreferences? = null
    /**
     * Created on the main thread, so the no-argument Handler uses the main looper, which lets
     * submitOfflineReport show a toast from its worker thread; the text travels in the message
     * bundle under "try_again_message".
     */
    private val messageHandler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            val msgData = msg.data
            val message = msgData.getString("try_again_message")
            Toast.makeText(this@OfflineReportDetailActivity, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Twelve-hour time with an AM/PM marker, then the day, short month name and four-digit year,
     * with two spaces after the first comma.
     */
    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("hh:mm a,  dd MMM, yyyy")

    override fun getLayoutId(): Int
        = R.layout.activity_report_detail

    /**
     * Replaced in onResume by the item's own comment list, which may be null.
     */
    private var comments: List<Comments>? = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = this.intent.extras
        if (bundle != null) {
            // If the extras are missing, reportItem stays null; most later reads use safe calls,
            // but submitOfflineReport dereferences it with !! once a retry is allowed.
            reportItem = bundle.getParcelable("MYREPORT_ITEM")
        }
        // Mode 0 is private. Keys are work request id strings and values are LocalReport objects
        // serialized with Gson.
        reportPreferences = getSharedPreferences("REPORT_PREFERENCE", 0)
        val refNum = intent.getStringExtra("ref_num")
        // The drawer toggle is turned off so the toolbar can show the up arrow; the title is the
        // "ref_num" extra.
        val actionBarDrawerToggle = drawer!!.actionBarDrawerToggle!!
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false)
        toolbar!!.setTitle(refNum)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        context = this

        // The views are lateinit and must be found here before onResume binds them.
        initViews()
        // Resubmit the report when its queued work is missing or has failed
        object : Thread() {
            override fun run() {
                // Runs off the main thread because get() blocks until WorkManager answers. joB_ID
                // is parsed as the UUID of the request queued for this report.
                val instance = WorkManager.getInstance()
                var infos: WorkInfo? = null
                try {
                    val workInfo: ListenableFuture<WorkInfo>? = instance.getWorkInfoById(UUID.fromString(reportItem?.joB_ID))
                    if (workInfo != null) {
                        infos = workInfo.get()
                    }

                } catch (e: ExecutionException) {
                    e.printStackTrace()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

                // A null result, whether nothing was returned or the lookup threw, is treated the
                // same as a FAILED job, so the report is resubmitted.
                if (infos == null || infos.state === WorkInfo.State.FAILED) {
                    submitOfflineReport("UNKNOWN")
                }
            }
        }.start()
    }

    /**
     * Reads the stored copy under the old job id, and acts only when jobStatus is "UNKNOWN", a
     * stored copy exists and isRetryAllowed() returns true. It is called from the background
     * thread started in onCreate.
     */
    fun submitOfflineReport(jobStatus: String) {
        val gson = Gson()
        val localReport =
            if (reportPreferences!!.getString(reportItem?.joB_ID, null) != null) gson.fromJson(
                reportPreferences!!.getString(
                    reportItem?.joB_ID,
                    null
                ), LocalReport::class.java
            ) else null
        if (jobStatus == "UNKNOWN") {
            if (localReport != null && localReport.isRetryAllowed()) {
                LogUtils.logInfo(TAG, "JOB_ID:::$jobStatus")
                // The new copy starts with a retry count of 0 and retry disallowed.
                val localReportModel = LocalReport()
                localReportModel.setAddress(reportItem?.address)
                localReportModel.setImagePath(reportItem?.image)
                // File name part of the image path
                localReportModel.setImageName(reportItem?.image?.substring(reportItem?.image?.lastIndexOf("/")!! + 1))
                localReportModel.setLocation(reportItem?.location)
                localReportModel.setDescription(reportItem?.description)
                localReportModel.setCategoryId(reportItem!!.category?.id)
                localReportModel.setCategoryName(reportItem!!.category?.name)
                localReportModel.setRetryCount(0)
                localReportModel.setRetryAllowed(false)
                localReportModel.setCreatedAt(reportItem?.createdAt)

                // Sends the toast text to the main-thread handler, because this code runs on a
                // background thread.
                val msg = messageHandler.obtainMessage()
                val b = Bundle()
                b.putString("try_again_message", resources.getString(R.string.try_again))
                msg.data = b
                messageHandler.sendMessage(msg)

                val workManager = WorkManager.getInstance()
                // has_job_failed is true to mark this request as a resubmission; the worker also
                // gets the session's auth key and mobile number.
                val data = Data.Builder()
                    .putString("authKey", session!!.authKey)
                    .putString("mobile_number", session!!.mobileNumber)
                    .putString("reportLocal", gson.toJson(localReportModel))
                    .putBoolean("has_job_failed", true)
                    .build()
                val request =
                    WorkRequestFactory.buildWorkRequest(
                        SubmitReportWorker::class.java,
                        data,
                        true
                    )
                // The new request's id becomes the preference key for the rebuilt report.
                val workId = request.id.toString()
                val reportPreferencesEditor = reportPreferences!!.edit()
                // commit() writes synchronously, so the entry is stored before the request is
                // enqueued; an existing entry under that id is left as it is.
                if (!reportPreferences!!.contains(workId)) {
                    reportPreferencesEditor.putString(workId, gson.toJson(localReportModel))
                    reportPreferencesEditor.commit()
                }
                workManager.enqueue(request)
                // When there is no network, listeners are told right away with code 504 and the
                // new work id.
                if (!AppUtils.isNetworkConnected()) {
                    EventBus.getDefault().post(ReportResultEvent(504, workId))
                }
                // The old job's entry is removed only after the new one is saved, so at least one
                // stored copy of the report exists throughout.
                if (reportPreferences != null && reportPreferences!!.contains(reportItem?.joB_ID)) {
                    val editor = reportPreferences!!.edit()
                    editor.remove(reportItem?.joB_ID)
                    editor.apply()
                }
            }
        }

    }

    /**
     * The image section stays hidden until onResume finds an image path, and the offline banner is
     * always shown on this screen.
     */
    private fun initViews() {
        offlineLayout = findViewById<View>(R.id.llOffline) as LinearLayout
        offlineTextView = findViewById(R.id.txtOffline)
        topicTextView = findViewById(R.id.txtTopic)
        categoryTextView = findViewById(R.id.txtCategory)
        dateTimeView = findViewById(R.id.txtDateTime)
        statusView = findViewById(R.id.txtStatus)
        descriptionView = findViewById(R.id.txtDescription)
        imageContainer = findViewById(R.id.llImageRecyclerContainer)
        commentContainer = findViewById(R.id.llCommentRecyclerContainer)
        reportImageView = findViewById(R.id.imgReportImage)
        commentsRecycler = findViewById(R.id.recyclerComments)
        imageContainer.visibility = View.GONE

        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        offlineLayout?.visibility = View.VISIBLE
    }

    /**
     * Runs on every return to the screen, so all bindings are applied again from reportItem.
     */
    override fun onResume() {
        super.onResume()
        selectDrawerItem(7L)
        session = PrefsManager(context)
        imagePath = reportItem?.image
        // The path is loaded as a local file, then scaled to fill the view and cropped at the
        // centre.
        if (imagePath != null && imagePath != "") {
            imageContainer.visibility = View.VISIBLE

            Picasso.with(context).load(File(imagePath)).fit().centerCrop()
                .into(reportImageView)
        }
        comments = reportItem?.comments
        if (comments != null && comments!!.size > 0) {
            commentContainer.visibility = View.VISIBLE
            commentsRecycler.layoutManager = layoutManager
            // onResume can run many times, and adding the divider only when none is present stops
            // dividers from stacking.
            if (commentsRecycler.itemDecorationCount == 0) commentsRecycler.addItemDecoration(ListDividerDecoration(context))
            commentsRecycler.itemAnimator = DefaultItemAnimator()
            commentAdapter = CommentAdapter(context, comments!!)
            commentsRecycler.adapter = commentAdapter

            commentAdapter?.notifyDataSetChanged()
        } else {
            commentContainer.visibility = View.GONE
        }
        topicTextView.text = reportItem?.address
        if (reportItem?.category != null) {
            categoryTextView.text = reportItem?.category?.name
        }
        if (reportItem?.createdAt != null) {
            // Example format: a 3:05 PM time renders as "03:05 PM," followed by two spaces and the
            // date.
            dateTimeView.text = dateFormat.format(reportItem?.createdAt!!)
        }
        descriptionView.text = reportItem?.description
        statusView.text = reportItem?.status

    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop, so events arrive only while the activity is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Delivered on the main thread. The clear-task and new-task flags remove this screen and its
     * back stack before ReportActivity opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJobFailedEvent(event: ReportSuccessEvent) {
        val intent = Intent(this, ReportActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    companion object {
        /**
         * Log tag used by submitOfflineReport.
         */
        private val TAG = LogUtils.classTag(OfflineReportDetailActivity::class.java)
    }
}
