/*
 * Fills the AppManager screen, on the UI thread, from the lists the loader prepared. It sorts both
 * lists, puts counts on the two buttons, builds fresh adapters and shows the installed total in
 * the title. When asked, it also shows a summary dialog whose two buttons either close the dialog
 * or finish the activity.
 */
package com.renbevio.androidcleaner;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.systemoptimizer.ui.AppStatus;
import com.android.systemoptimizer.ui.ArchivedAppAdapter;
import com.android.systemoptimizer.utils.SystemTools;
import com.android.systemoptimizer.wrapper.AppEntry;

import java.util.Collections;

class AppListUpdater implements Runnable{
	final AppListLoader task;
	private final boolean showDialog;
	AppListUpdater(AppListLoader task,boolean showDialog)
	{
		this.task = task;
		this.showDialog = showDialog;
	}
	@Override
	public void run() {
		//installed app Total Size
		long freedSize=0;
        // The figure is read before appsStatus is replaced below, so it reflects the adapter from
        // the previous load; on the first load it stays 0.
        if(this.task.manager.appsStatus!=null)
        {
        	freedSize = AppStatus.totalSize;
        }
        
        Collections.sort(this.task.manager.installedApps,new LabelComparator());
        if(this.task.manager.archivedApps.size()>0)
        {
        	Collections.sort(this.task.manager.archivedApps,new LabelComparator());
        }
        
        // The resource text holds a placeholder that is swapped for %d and then filled with the
        // count, so a list of 12 apps puts 12 where the placeholder stood.
        this.task.manager.installedButton.setText(String.format(this.task.manager.getResources().getString(R.string.installed).replace("SIZE_OF_ISNTALLED_DO_NOT_TRANSLATE", "%d"),this.task.manager.installedApps.size()));
        this.task.manager.appsStatus = new AppStatus(this.task.manager, this.task.manager.installedApps);
        this.task.manager.installedList.setAdapter(this.task.manager.appsStatus);
        this.task.manager.archivedButton.setText(String.format(this.task.manager.getResources().getString(R.string.archived).replace("SIZE_OF_ARCHIVED_DO_NOT_TRANSLATE", "%d"), this.task.manager.archivedApps.size()));
        this.task.manager.archivedHelper = new ArchivedAppAdapter(this.task.manager,this.task.manager.archivedApps,this.task.manager.archivedButton);
        this.task.manager.archivedList.setAdapter(this.task.manager.archivedHelper);
        
        // The sum of entry.size over all installed apps feeds both the title and the dialog.
        long installedSize=0;
        for(AppEntry entry : this.task.manager.installedApps)
        {
        	installedSize = installedSize + entry.size;
        }
        
        this.task.manager.setTitleWithSize(SystemTools.formatSize(installedSize));   
        
         if (showDialog) {
        	View view = this.task.manager.getLayoutInflater().inflate (R.layout.phoneboost_space_alert, null);
            this.task.manager.dialog = new AlertDialog.Builder(this.task.manager).create();
            this.task.manager.dialog.setView(view);
            // The dialog cannot be dismissed by back or outside taps, so only its buttons close
            // it.
            this.task.manager.dialog.setCancelable(false);
            this.task.manager.dialog.show();
            
            TextView sizeFreed = (TextView) view.findViewById(R.id.size_txt);
            TextView percentSpace = (TextView) view.findViewById(R.id.percent_saved_space);
            TextView installedTxt = (TextView) view.findViewById(R.id.installed_apps_txt_alert);
            Button cancel = (Button) view.findViewById(R.id.cancel);
            Button details = (Button) view.findViewById(R.id.details);
            
            // This view shows the installed-apps total, not a percentage.
            percentSpace.setText(SystemTools.formatSize(installedSize)); 
            
            // Removing " MB" leaves only the number in the view; any other unit that formatSize
            // returns stays in the text.
            sizeFreed.setText(SystemTools.formatSize(freedSize).replace(" MB", ""));
            installedTxt.setText(String.format(this.task.manager.getResources().getString(R.string.alertinstall_no_of_app).replace("NUMBER_OF_APPS_DO_NOT_TRANSLATE", "%d"),this.task.manager.installedApps.size()));
            
            // Both listeners are attached only when the layout has a cancel button: cancel closes
            // the dialog and finishes the activity, while details only closes the dialog.
            if (cancel != null) {
            	cancel.setOnClickListener(new DialogFinishListener(this));
            	details.setOnClickListener(new DialogDismissListener(this));
            }
        }
	}

}
