/*
 * Uploads the feedback held by a Feedback activity in the background and reports the outcome on
 * the UI thread. onPreExecute shows a non-cancelable progress dialog, doInBackground builds a file
 * name and hands it to FeedbackUploader, and onPostExecute dismisses the dialog before showing the
 * result. Success opens a non-cancelable alert whose OK button finishes the activity, while
 * failure shows a long toast and leaves the activity open.
 */
package com.renbevio.androidcleaner;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

class FeedbackSubmitTask extends AsyncTask<Void, Void, Boolean>
{
	final Feedback feedbackActivity;
	private ProgressDialog progressDialog;

	FeedbackSubmitTask(Feedback feedback)
	{
		super();
		this.feedbackActivity = feedback;
	}

	protected Boolean submitFeedback(Void... voids)
	{
		Random random = new Random();
		java.text.DateFormat df = new SimpleDateFormat("yyyyMMdd HHmm");
		Date today = new Date();
		String dt = df.format(today);

		// nextInt(100000) yields 0 to 99999, so two submissions stamped in the same minute get the
		// same name only if both draws match.
		int r = random.nextInt(100000);
		String name = "ASOforAndroid-Feedback" + dt + " " + r + ".xml";
		return new FeedbackUploader(feedbackActivity, name).uploadFeedback();
	}

	protected void showResult(Boolean b)
	{
		// progressDialog was assigned in onPreExecute, which the framework always runs before
		// onPostExecute.
		progressDialog.dismiss();

		if (b)
		{

			AlertDialog.Builder ad = new AlertDialog.Builder(feedbackActivity);
			ad.setTitle(feedbackActivity.getResources().getString(R.string.alert));
			ad.setMessage(feedbackActivity.getResources().getString(R.string.SubmitFeedbacksuccessfully));
			ad.setPositiveButton(feedbackActivity.getResources().getString(R.string.ok_alert), new FeedbackDismissListener(this));
			ad.setCancelable(false);
			ad.show();
		}
		else
		{
			android.widget.Toast.makeText(feedbackActivity, feedbackActivity.getResources().getString(R.string.feedback_failed), android.widget.Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected Boolean doInBackground(Void... params)
	{

		return submitFeedback(params);
	}

	@Override
	protected void onPostExecute(Boolean result)
	{

		showResult(result);
	}

	@Override
	protected void onPreExecute()
	{
		progressDialog = ProgressDialog.show(feedbackActivity, feedbackActivity.getResources().getString(R.string.loading), feedbackActivity.getResources().getString(R.string.pleasewait), false,
				false);

	}
}
