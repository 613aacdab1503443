/*
 * Shows a non-cancelable result dialog with one of three messages, and its details button closes
 * the dialog and the activity.
 */
package com.renbevio.androidcleaner;

import android.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.systemoptimizer.cleaner.AlarmSettings;
import com.android.systemoptimizer.utils.SystemTools;

class SpaceAlertDialogTask implements Runnable
{
	SpaceAlertDialogTask(JunkFile junkFile) {
	  owner = junkFile;
	}
  
	final JunkFile owner;

	public void run()
	  {
	    View view = owner.getLayoutInflater().inflate(R.layout.app_uninstall_space_alert, null);
	    
	    AlertDialog dialog = new AlertDialog.Builder(owner).create();
	    dialog.setView(view);
	    dialog.setCancelable(false);
	    dialog.show();
	    
	    TextView sizeView = (TextView)view.findViewById(R.id.size_txt);
	    TextView msgView = (TextView)view.findViewById(R.id.msg);
	    TextView spaceFreeView = (TextView)view.findViewById(R.id.textspacefree);
	    Button detailsButton = (Button)view.findViewById(R.id.details);
	    
	    // Nonzero deletedBytes shows the freed size. The alert text's placeholder becomes %s, so
	    // String.format inserts the size in a green font tag that Html.fromHtml renders.
	    if (owner.deletedBytes != 0L)
	    {
	      String message = owner.getResources().getString(R.string.app_manager_mb_saved_space);
	      msgView.setText(message);
	      String sizeText = SystemTools.formatSize(owner.deletedBytes) + " ";
	      sizeView.setText(sizeText);
	      String alertText = owner.getResources().getString(R.string.phoneboostfinal_alert);
	      spaceFreeView.setText(Html.fromHtml(String.format(alertText.replace("SIZE_OF_SPACE_DO_NOT_TRANSLATE", "%s"),
	              "<font color='#4DAA0F'>" + SystemTools.formatSize(owner.deletedBytes) + "</font>")));
	    }
	    else if (((owner.selectedTotal == 0L) && (owner.unusedFolderStatus != 2) && (owner.unusedFolders.size() > 0)) ||
	             (owner.browserStatus != 2) && (!AlarmSettings.browserUnavailable) ||
	             ((owner.selectedTotal == 0L) && (owner.apkStatus != 2) && (owner.obsoleteApks.size() > 0)) ||
	             ((owner.selectedTotal == 0L) && (owner.tempFileStatus != 2) && (owner.tempFileCategories.size() > 0)) ||
	             ((owner.browserStatus != 2) && (owner.browserItems.size() > 0)))
	    {
	      String message = owner.getResources().getString(R.string.app_manager_mb_saved_space);
	      msgView.setText(message);
	      sizeView.setText("");
	      String detailText = owner.getResources().getString(R.string.zero_sizerecoverd);
	      spaceFreeView.setText(detailText);
	    }
	    else
	    {
	      String message = owner.getResources().getString(R.string.oops);
	      msgView.setText(message);
	      sizeView.setText("");
	      String detailText = owner.getResources().getString(R.string.permission_denied);
	      spaceFreeView.setText(detailText);
	    }
	    
	    // The listener keeps this task to reach owner and keeps the dialog to close it.
	    detailsButton.setOnClickListener(new SpaceAlertDismissListener(this,dialog));
	  }
}
