/*
 * Dismisses JunkDetailAdapter's shared popup on any touch. It returns false, so the touch is not
 * consumed and normal handling continues; errors are printed.
 */
package com.renbevio.androidcleaner;

import android.view.MotionEvent;
import android.view.View;

class JunkDetailTouchListener
  implements View.OnTouchListener
{
  final JunkDetail detail;

  JunkDetailTouchListener(JunkDetail junkDetail) {
    detail = junkDetail;
  }
  
  public boolean onTouch(View view, MotionEvent event)
  {
    try
    {
      if (com.android.systemoptimizer.ui.JunkDetailAdapter.popupWindow != null) {
        com.android.systemoptimizer.ui.JunkDetailAdapter.popupWindow.dismiss();
      }

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    
    return false;
  }
}
