// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), playing the device's push service:
// the alias is kept in SharedPreferences; the sequence calls report to the app's JPushMessageReceiver by a
// broadcast (action RECEIVE_MESSAGE, category = package), the old calls to their TagAliasCallback, on the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class JPushInterface {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_OPERATION = "cn.jpush.android.OPERATION";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";
    public static final String OPERATION_ALIAS = "alias";

    /** invalid alias */
    static final int ERROR_INVALID_ALIAS = 6003;
    /** getAlias while no alias is bound */
    static final int ERROR_NO_ALIAS = 6017;

    private static final String PREFS = "cn.jpush.android.prefs";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_STOPPED = "push_stopped";

    /**
     * Any non-empty alias is stored only in local SharedPreferences and reported with error code 0
     * in this stub, with no network call; the real SDK binds the alias on its server and reports
     * that server's result.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        int errorCode = 0;
        if (TextUtils.isEmpty(alias)) {
            errorCode = ERROR_INVALID_ALIAS;
        } else {
            prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        }
        report(context, sequence, alias, errorCode);
    }

    public static void getAlias(Context context, int sequence) {
        String alias = prefs(context).getString(KEY_ALIAS, "");
        report(context, sequence, alias, TextUtils.isEmpty(alias) ? ERROR_NO_ALIAS : 0);
    }

    /** old API: null leaves the alias as it is, "" removes it */
    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        if (alias != null) {
            prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, null);
                }
            });
        }
    }

    /**
     * stopPush and resumePush only record a flag in this stub, which nothing here reads; in the
     * real SDK they stop and restart the push service.
     */
    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
    }

    private static void report(Context context, int sequence, String alias, int errorCode) {
        String pkg = context.getPackageName();
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.addCategory(pkg);
        intent.setPackage(pkg);
        intent.putExtra(EXTRA_OPERATION, OPERATION_ALIAS);
        intent.putExtra(EXTRA_ALIAS, alias);
        intent.putExtra(EXTRA_SEQUENCE, sequence);
        intent.putExtra(EXTRA_ERROR_CODE, errorCode);
        context.getApplicationContext().sendBroadcast(intent);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
