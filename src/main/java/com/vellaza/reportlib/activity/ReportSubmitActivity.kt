/*
 * Collects a category, a description and an optional picked image, then hands the report to
 * background work instead of sending it directly. The spinner's first entry is a placeholder
 * String; Category objects fetched once follow it, and submitReport accepts only a Category. On
 * submit, the LocalReport JSON is written to preferences under the work request's id before the
 * request is enqueued. When there is no network, a 504 ReportResultEvent is also posted.
 */
package com.vellaza.reportlib.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Toast

import androidx.work.Data
import androidx.work.WorkManager

import com.vellaza.baselib.ApiFactory
import com.vellaza.baselib.BaseActivity
import com.vellaza.baselib.jobs.WorkRequestFactory
import com.vellaza.baselib.model.Category
import com.vellaza.baselib.util.AppUtils
import com.vellaza.reportlib.R
import com.vellaza.reportlib.entity.LocalReport
import com.vellaza.reportlib.jobs.SubmitReportWorker
import com.vellaza.reportlib.payload.ReportResultEvent
import com.squareup.picasso.Picasso
import com.google.gson.Gson

import java.io.File
import java.util.Date

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * New report: a category, a text and an optional image. The report is kept as a LocalReport in
 * REPORT_PREFERENCE under the id of the SubmitReportWorker that sends it once a network is there.
 */
class ReportSubmitActivity : BaseActivity() {
    private lateinit var categorySpinner: Spinner
    private lateinit var descriptionEdit: EditText
    private lateinit var reportImageView: ImageView
    private lateinit var categoryAdapter: ArrayAdapter<Any>
    /**
     * Typed Any because index 0 is the placeholder String and the rest are Category. A size of 1
     * means the categories are not loaded yet.
     */
    private val categories = ArrayList<Any>()
    private var imagePath: String? = null

    override fun getLayoutId(): Int = R.layout.activity_report_submit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        drawer!!.actionBarDrawerToggle!!.setDrawerIndicatorEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        categorySpinner = findViewById(R.id.spnCategory)
        descriptionEdit = findViewById(R.id.edtDescription)
        reportImageView = findViewById(R.id.imgReportImage)
        categories.add(getString(R.string.report_category_default))
        categoryAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, categories)
        categorySpinner.adapter = categoryAdapter
        findViewById<View>(R.id.btnAddImage).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE)
        }
        findViewById<View>(R.id.btnSubmit).setOnClickListener { submitReport() }
    }

    override fun onResume() {
        super.onResume()
        selectDrawerItem(7L)
        // Categories are fetched only while the placeholder is alone, so resuming after a
        // successful load does not fetch again.
        if (categories.size == 1) {
            val auth = "Token token=" + session!!.authKey + ",mobile_number=" + session!!.mobileNumber
            ApiFactory.createApi().getCategories(auth, locale).enqueue(object : Callback<List<Category>> {
                override fun onResponse(call: Call<List<Category>>, response: Response<List<Category>>) {
                    if (response.code() == 401) {
                        showUnauthorized()
                    } else if (response.body() != null && categories.size == 1) {
                        categories.addAll(response.body()!!)
                        categoryAdapter.notifyDataSetChanged()
                    }
                }

                override fun onFailure(call: Call<List<Category>>, t: Throwable) {
                    Toast.makeText(this@ReportSubmitActivity, R.string.no_internet, Toast.LENGTH_SHORT).show()
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && uri != null) {
            // Kept in app storage: the worker may send it much later
            val file = File(filesDir, "report_" + System.currentTimeMillis() + ".jpg")
            // Copies the picked content into filesDir under a millisecond timestamp name. If the
            // resolver returns a null stream, the !! throws here.
            contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
            imagePath = file.absolutePath
            Picasso.with(this).load(file).fit().centerCrop().into(reportImageView)
        }
    }

    private fun submitReport() {
        // The placeholder String fails the safe cast and gives null, so an unchosen category is
        // refused like an empty description.
        val category = categorySpinner.selectedItem as? Category
        val description = descriptionEdit.text.toString().trim()
        if (category == null || description.isEmpty()) {
            Toast.makeText(this, R.string.report_fill_all, Toast.LENGTH_SHORT).show()
            return
        }
        val localReport = LocalReport()
        localReport.setDescription(description)
        localReport.setCategoryId(category.id)
        // Category.toString() is also the text ArrayAdapter shows in the spinner.
        localReport.setCategoryName(category.toString())
        localReport.setImagePath(imagePath)
        // The file name after the last slash, or null when no image was picked.
        localReport.setImageName(imagePath?.substring(imagePath!!.lastIndexOf("/") + 1))
        localReport.setRetryAllowed(true)
        localReport.setCreatedAt(Date())
        val json = Gson().toJson(localReport)
        val data = Data.Builder()
            .putString("authKey", session!!.authKey)
            .putString("mobile_number", session!!.mobileNumber)
            .putString("reportLocal", json)
            .putBoolean("has_job_failed", false)
            .build()
        val request = WorkRequestFactory.buildWorkRequest(SubmitReportWorker::class.java, data, true)
        val workId = request.id.toString()
        // commit() writes synchronously, so the entry exists before the worker can run and remove
        // it under the same id.
        getSharedPreferences("REPORT_PREFERENCE", 0).edit().putString(workId, json).commit()
        WorkManager.getInstance().enqueue(request)
        if (!AppUtils.isNetworkConnected()) {
            // ReportActivity's onReportResult turns 504 into the saved-offline toast.
            EventBus.getDefault().post(ReportResultEvent(504, workId))
        }
        finish()
    }

    companion object {
        private const val PICK_IMAGE = 1
        val offlineStatus = "Offline"
    }
}
