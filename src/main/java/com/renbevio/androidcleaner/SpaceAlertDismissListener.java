/*
 * Closes the result dialog, then finishes owner, so no dialog stays open on a finishing activity.
 */
package com.renbevio.androidcleaner;

import android.app.AlertDialog;
import android.view.View;

class SpaceAlertDismissListener
  implements View.OnClickListener
{
  SpaceAlertDismissListener(SpaceAlertDialogTask task, AlertDialog dialog) {
	  parent = task;
	  this.dialog = dialog;
  }
  
  final SpaceAlertDialogTask parent;
  private final AlertDialog dialog;

@Override
public void onClick(View view) {
	dialog.dismiss();
	parent.owner.finish();
}
}
