/*
 * Runs the download on a background thread and returns the saved File, or null on any failure. The
 * UI-thread steps show and dismiss the progress dialog. Afterwards they either show a failure
 * toast or register the file with DownloadManager.
 */
package com.vellaza.baselib.download;

import android.app.DownloadManager;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.vellaza.baselib.R;
import com.vellaza.baselib.ui.ProgressUtil;
import com.vellaza.baselib.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a PDF: execute(url, targetDirectory, fileName). While it runs a progress dialog shows;
 * the finished file is handed to the system Downloads list, whose notification opens it.
 */
public class DownloadPdfTask extends AsyncTask<String, Void, File> {

    private static final String TAG = LogUtils.classTag(DownloadPdfTask.class);
    private Context context;

    public DownloadPdfTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        ProgressUtil.showProgressDialog(context);
    }

    @Override
    protected File doInBackground(String... params) {
        File directory = new File(params[1]);
        // The mkdirs result is not checked; if the directory cannot be made, opening the output
        // stream fails and is handled as an IOException.
        directory.mkdirs();
        File file = new File(directory, params[2]);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
            // Any status other than 200 ends the task with null before the target file is opened,
            // so nothing is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtils.logInfo(TAG, "Download failed with HTTP " + connection.getResponseCode());
                connection.disconnect();
                return null;
            }
            // Both streams close automatically, and the finally block releases the connection
            // whether or not the copy finishes.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                connection.disconnect();
            }
            return file;
        } catch (IOException e) {
            LogUtils.logInfo(TAG, "Download failed: " + e);
            // Removes a partly written file, so a failed download leaves nothing at the target
            // path.
            file.delete();
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        // The dialog is dismissed for both outcomes before anything else runs.
        ProgressUtil.dismissProgress();
        if (file == null) {
            Toast.makeText(context, R.string.baselib_download_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Registers the finished file with the system as a PDF that the media scanner may index,
        // with a completion notification; the length is read after the copy.
        downloadManager.addCompletedDownload(file.getName(), file.getName(), true, "application/pdf",
                file.getAbsolutePath(), file.length(), true);
        Toast.makeText(context, context.getString(R.string.baselib_download_done, file.getAbsolutePath()), Toast.LENGTH_LONG).show();
    }
}
