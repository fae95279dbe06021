// Stand-in for the Android support library (appcompat-v7): AlertDialog, here the framework AlertDialog.
package android.support.v7.app;

import android.content.Context;

/**
 * Builder here resolves to the framework one.
 */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
