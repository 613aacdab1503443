/*
 * Dialog button handler that finishes the feedback activity held by the given submit task;
 * FeedbackSubmitTask attaches it to its success dialog's OK button.
 */
package com.renbevio.androidcleaner;

import android.content.DialogInterface;

class FeedbackDismissListener implements android.content.DialogInterface.OnClickListener
{
	final FeedbackSubmitTask submitTask;

	FeedbackDismissListener(FeedbackSubmitTask submitTask)
	{
		this.submitTask = submitTask;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		submitTask.feedbackActivity.finish();
	}

}
