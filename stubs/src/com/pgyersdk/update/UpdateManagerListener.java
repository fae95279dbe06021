// Stand-in for the Pgyer SDK (com.pgyersdk.update.UpdateManagerListener): the new version's download
// is handed to the system (browser / download handler) as an ACTION_VIEW of its address.
package com.pgyersdk.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public abstract class UpdateManagerListener {

    public static void startDownloadTask(Activity activity, String downloadUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("UpdateManagerListener", "no application can download " + downloadUrl, e);
        }
    }
}
