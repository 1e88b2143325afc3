// Stand-in for Play's in-app updates (com.google.android.play:app-update), which no served package
// provides here. It shows the prompt Play would show and installs nothing: the immediate (blocking)
// prompt cannot be dismissed, the flexible one can be put off. One prompt shows at a time; an immediate
// one replaces a flexible one.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.play.core.install.model.AppUpdateType;

public class AppUpdateManager {

    private AlertDialog prompt;
    private int promptType;

    public void startUpdateFlow(Activity activity, int appUpdateType) {
        if (prompt != null && prompt.isShowing()) {
            if (promptType == AppUpdateType.IMMEDIATE || appUpdateType == promptType) return;
            prompt.dismiss();
        }
        promptType = appUpdateType;
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("Update available");
        if (appUpdateType == AppUpdateType.IMMEDIATE) {
            builder.setMessage("This version can no longer be used. Update the app to continue.").setCancelable(false);
        } else {
            builder.setMessage("A new version of the app is available.")
                    .setPositiveButton("Update", null).setNegativeButton("Not now", null);
        }
        prompt = builder.show();
    }
}
