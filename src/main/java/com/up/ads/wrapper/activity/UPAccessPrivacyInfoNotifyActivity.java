/*
 * Shows a dialog that cannot be cancelled, with a consent message, and reports the user's choice
 * through a callback held in a static field. The message is read from stored preferences under
 * "key_gdpr_message", and the button labels come from string resources looked up by name. The
 * callback has to be set before the activity starts. Each button reports to the callback, if one
 * is set, and then finishes the activity.
 */
package com.up.ads.wrapper.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.up.ads.R;
import com.up.ads.UPAdsSdk;
import com.up.ads.tool.Helper;
import com.up.ads.tool.SpHelper;

public class UPAccessPrivacyInfoNotifyActivity extends Activity {

    /**
     * Static, so a caller can hand the callback over before launching the activity; every instance
     * reads this one field.
     */
    private static UPAdsSdk.UPAccessPrivacyInfoStatusCallBack statusCallBack;

    public static void setStatusCallBack(UPAdsSdk.UPAccessPrivacyInfoStatusCallBack statusCallBack) {
        UPAccessPrivacyInfoNotifyActivity.statusCallBack = statusCallBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String message = SpHelper.getString(getApplicationContext(), "key_gdpr_message");
        // A missing or empty stored message falls back to the packaged string resource.
        if (TextUtils.isEmpty(message)) {
            message = this.getString(Helper.getResId(this, "string", "ad_gdpr_message"));
        }

        int style = R.style.UpAlertDialogStyle;
        // On API 21 and above, the platform Material alert theme replaces the library style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            style = android.R.style.Theme_Material_Light_Dialog_Alert;
        }
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, style);
        dialogBuilder.setMessage(message);
        // Back presses and outside touches cannot dismiss the dialog, so it ends only through one
        // of the two buttons.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setNegativeButton(this.getString(Helper.getResId(this, "string", "ad_gdpr_define")),
          new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                  if (statusCallBack != null) {
                      statusCallBack.onAccessPrivacyInfoDefined();
                  }
                  // Finishing after the callback closes the host activity together with its
                  // dialog.
                  finish();
              }
          });
        dialogBuilder.setPositiveButton(this.getString(Helper.getResId(this, "string", "ad_gdpr_accept")),
          new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                  if (statusCallBack != null) {
                      statusCallBack.onAccessPrivacyInfoAccepted();
                  }
                  finish();
              }
          });
        dialogBuilder.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The static field would otherwise keep the callback alive after this screen is gone, so
        // the next launch needs a new callback; a screen recreated for a configuration change
        // keeps it.
        if (!isChangingConfigurations()) {
            statusCallBack = null;
        }
    }
}
