/*
 * Runs on the UI thread after CacheCleanTask finishes. It re-enables the controls ShowScanningUi
 * disabled, hides the scanning animation and brings back the circle, the boost button and the
 * checkbox. If the pass freed anything, it shows a dialog with the formatted total; otherwise it
 * shows a short toast.
 */
package com.renbevio.androidcleaner;

import android.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.systemoptimizer.cleaner.AlarmSettings;

class ShowResultUi implements Runnable {
    final CacheCleanTask task;

    ShowResultUi(CacheCleanTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.enableViews(task.fragment.memoryLinear, task.fragment.appLinear, task.fragment.unusedLinear, task.fragment.junkLinear, task.fragment.storageBoostLinear, task.fragment.cloudLinear, task.fragment.appButton, task.fragment.junkButton, task.fragment.storageBoostButton, task.fragment.cloudButton, task.fragment.cleanProgressBar, task.fragment.boostButton, task.fragment.batteryLinear, task.fragment.batteryButton, task.fragment.duplicateButton, task.fragment.duplicateLinear, task.fragment.storageDetail);
        // Both branches restore the same views; only the dialog or the toast differs.
        if (task.fragment.totalBytes > 0) {

            task.fragment.boostButton.setClickable(true);
            task.fragment.circleLayout.setVisibility(View.VISIBLE);
            task.fragment.boostButton.setVisibility(View.VISIBLE);
            task.fragment.junkAutoCleanCheckBox.setVisibility(View.VISIBLE);
            task.fragment.animationImage.setVisibility(View.GONE);
            task.fragment.animationLayout.setVisibility(View.GONE);
            View convertView = task.fragment.getActivity().getLayoutInflater().inflate(R.layout.app_uninstall_space_alert, null);
            final AlertDialog dialog = new AlertDialog.Builder(task.fragment.getActivity()).create();
            dialog.setView(convertView);
            // The back key and outside taps do not close the dialog; the details button closes it
            // through ConfirmBoostListener.
            dialog.setCancelable(false);
            // The content view was inflated above, so its children can be looked up after show.
            dialog.show();
            TextView sizeText = (TextView) convertView.findViewById(R.id.size_txt);
            TextView spaceText = (TextView) convertView.findViewById(R.id.textspacefree);
            Button infoButton = (Button) convertView.findViewById(R.id.details);
            sizeText.setText(AlarmSettings.formatSize(task.fragment.totalBytes));
            // The placeholder token in the resource string is turned into %s, so String.format can
            // insert the size wrapped in a font tag, which Html.fromHtml then renders.
            String txt = String.format(task.fragment.getResources().getString(R.string.onetabboost_alert).replace("SIZE_OF_SPACE_DO_NOT_TRANSLATE", "%s"), "<font color='#4DAA0F'>" + AlarmSettings.formatSize(task.fragment.totalBytes) + "</font>");
            spaceText.setText(Html.fromHtml(txt));
            infoButton.setOnClickListener(new ConfirmBoostListener(this, dialog));
        } else {

            task.fragment.boostButton.setClickable(true);
            task.fragment.circleLayout.setVisibility(View.VISIBLE);
            task.fragment.boostButton.setVisibility(View.VISIBLE);
            task.fragment.junkAutoCleanCheckBox.setVisibility(View.VISIBLE);
            task.fragment.animationImage.setVisibility(View.GONE);
            task.fragment.animationLayout.setVisibility(View.GONE);
            Toast.makeText(task.fragment.getActivity(), task.fragment.getResources().getString(R.string.alreadyboost), Toast.LENGTH_SHORT).show();
        }
    }
}
