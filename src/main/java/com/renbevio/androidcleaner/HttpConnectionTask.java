/*
 * Runs a promo-code check off the UI thread behind a non-cancelable progress dialog. onPreExecute
 * builds and shows that dialog on the UI thread. doInBackground hands the raw parameters to
 * fetchPromoResult, which stores the device id on the activity, asks the activity for the referral
 * response, parses it as JSON and passes a title, message and code to showResult. Because
 * AsyncTask is used as a raw type, the overrides take Object and cast to the typed helpers.
 */
package com.renbevio.androidcleaner;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class HttpConnectionTask extends AsyncTask {
    // Reference to the enclosing PromoCodeVerificationActivity.
    final PromoCodeVerificationActivity activity;

    Context context;
    ProgressDialog progressDialog;
    String tag = "HTTPConnectionTask";

    public HttpConnectionTask(PromoCodeVerificationActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    protected void onPreExecute() {
        Log.d(tag, "Hello from onPreExecute");
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        progressDialog.setMessage("loading");
        progressDialog.show();
        progressDialog.setCancelable(false);
    }

    /**
     * The system calls this to perform work in a worker thread and delivers it
     * the parameters given to AsyncTask.execute()
     */
    protected Void fetchPromoResult(String... urls) {
        // If the device id cannot be read, for example because a SecurityException is thrown, the
        // error is only printed, imeiNumber keeps its previous value and the request still goes
        // ahead.
        try {
            TelephonyManager m_telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            activity.imeiNumber = m_telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String promoCode = activity.requestReferralCode();
        try {
            // Text that is not a JSON object throws JSONException, which is only printed, so
            // showResult is skipped but the progress dialog is still dismissed below.
            JSONObject json = new JSONObject(promoCode);
            String title = json.optString("type");
            String message = json.optString("message");
            // optString gives a non-matching title for a missing key, so that case goes to the 400
            // branch. Locale.ENGLISH keeps the lowercasing independent of the device locale, e.g.
            // "SUCCESS" becomes "success" and gives 200.
            title = title.toLowerCase(Locale.ENGLISH);
            if (title.equals("success")) {
                activity.showResult(title, message, 200);
            } else {
                activity.showResult(title, message, 400);
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        progressDialog.dismiss();
        return null;
    }

    protected void logProgress(Integer... progress) {
        Log.d(tag, "Progress is " + progress[0] + " % done.");
    }

    protected void logPostExecute(Void result) {
        Log.d(tag, "Inside onPostExecute");
    }

    @Override
    protected Object doInBackground(Object... params) {
        return fetchPromoResult((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        logPostExecute((Void) result);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        logProgress((Integer[]) values);
    }
}
