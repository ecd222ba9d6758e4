/*
 * Drives a one-way countdown. onPreExecute resets the views. The background loop then sleeps one
 * second per step and publishes the elapsed count. When the loop ends, onPostExecute replaces the
 * timer with Resend.
 */
package com.vellaza.baselib.download;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.vellaza.baselib.R;
import com.vellaza.language.widget.ApplicationTextView;

/**
 * The wait for the OTP SMS: counts down WAIT_SECONDS on the progress bar and the waiting text,
 * with the code boxes open; then hides both and shows Resend.
 */
public class ProgressTask extends AsyncTask<Void, Integer, Void> {

    private static final int WAIT_SECONDS = 30;

    private ProgressBar progressBar;
    private ApplicationTextView waitingText;
    private LinearLayout editContainer;
    private ImageView next;
    private ApplicationTextView mobileText;
    private ApplicationTextView resend;

    /**
     * Must be called before execute, because onPreExecute and every update use these views without
     * null checks.
     */
    public void bindViews(ProgressBar progressBar, ApplicationTextView waitingText, LinearLayout editContainer,
                          ImageView next, ApplicationTextView mobileText, ApplicationTextView resend) {
        this.progressBar = progressBar;
        this.waitingText = waitingText;
        this.editContainer = editContainer;
        this.next = next;
        this.mobileText = mobileText;
        this.resend = resend;
    }

    @Override
    protected void onPreExecute() {
        editContainer.setVisibility(View.VISIBLE);
        next.setVisibility(View.VISIBLE);
        mobileText.setVisibility(View.VISIBLE);
        resend.setVisibility(View.GONE);
        progressBar.setMax(WAIT_SECONDS);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        waitingText.setVisibility(View.VISIBLE);
        // Called directly so the text shows the full wait of 30 at once, instead of after the
        // first second.
        onProgressUpdate(0);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Cancelling stops the loop at the next check; AsyncTask then calls onCancelled instead of
        // onPostExecute, so Resend stays hidden.
        for (int second = 1; second <= WAIT_SECONDS && !isCancelled(); second++) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early without publishing further progress.
                return null;
            }
            publishProgress(second);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        progressBar.setProgress(values[0]);
        // Shows the remaining seconds; after 12 published seconds the text gets 30 - 12 = 18.
        waitingText.setText(waitingText.getContext().getString(R.string.baselib_otp_waiting, WAIT_SECONDS - values[0]));
    }

    @Override
    protected void onPostExecute(Void result) {
        // The code boxes, the next button and the number stay visible; only the timer views are
        // hidden.
        progressBar.setVisibility(View.GONE);
        waitingText.setVisibility(View.GONE);
        resend.setVisibility(View.VISIBLE);
    }
}
