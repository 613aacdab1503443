/*
 * Opens a small untitled tips dialog for AppManager, placed at the top right of the window. It has
 * a 40 by 30 pointer view shifted right by the tapped view's x position in the window, so the
 * pointer lines up with that view.
 */
package com.renbevio.androidcleaner;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Click listener for displaying app manager tips.
 */
class ShowTipsClickListener implements android.view.View.OnClickListener {
    // Reference to the enclosing AppManager.
    final AppManager appManager;

    ShowTipsClickListener(AppManager appManager) {
        this.appManager = appManager;
    }

    public void onClick(View v) {
        Dialog tipsDialog = new Dialog(appManager);
        // requestFeature has to be called before setContentView, or Android throws, so the title
        // is removed first.
        tipsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        tipsDialog.setContentView(R.layout.tips_alertdidalog);
        tipsDialog.getWindow().setBackgroundDrawableResource(R.color.transpaent);
        tipsDialog.getWindow().getAttributes().windowAnimations = R.style.ThemeforAlertanimaton;
        TextView tipsMessageTextView = (TextView) tipsDialog.findViewById(R.id.tip_message_textview);
        tipsDialog.getWindow().getAttributes().gravity = Gravity.TOP | Gravity.RIGHT;
        View arrowView = tipsDialog.findViewById(R.id.tips_pointer);

        int[] anchorLocation = new int[2];
        // Only x is applied, as the pointer's left margin; for example, a view at x=600 pushes the
        // pointer 600 pixels to the right.
        v.getLocationInWindow(anchorLocation);
        int x = anchorLocation[0];
        int y = anchorLocation[1];

        LinearLayout.LayoutParams arrowLayoutParams = new LinearLayout.LayoutParams(40, 30);
        arrowLayoutParams.setMargins(x, 0, 0, 0);
        arrowView.setLayoutParams(arrowLayoutParams);

        tipsMessageTextView.setText(appManager.getString(R.string.tips_for_app_manager));
        tipsDialog.show();
    }
}
