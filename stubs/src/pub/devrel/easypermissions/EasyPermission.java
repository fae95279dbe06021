// Stand-in for the EasyPermission library (pub.devrel.easypermissions.EasyPermission): runtime permission requests
// with the outcome sent to the Activity's PermissionCallback.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EasyPermission {

    public interface PermissionCallback {
        void onPermissionGranted(int requestCode, List<String> perms);

        void onPermissionDenied(int requestCode, List<String> perms);
    }

    private final Activity activity;
    private String rationale;
    private int requestCode;
    private String[] permissions = new String[0];

    private EasyPermission(Activity activity) {
        this.activity = activity;
    }

    public static EasyPermission with(Activity activity) {
        return new EasyPermission(activity);
    }

    /** shown before asking again for a permission the user refused once */
    public EasyPermission rationale(String rationale) {
        this.rationale = rationale;
        return this;
    }

    public EasyPermission addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public EasyPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /** reports granted at once when Android already holds every permission, else asks Android */
    public void request() {
        final PermissionCallback callback = callbackOf(activity);
        final List<String> denied = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String perm : permissions) {
                if (activity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(perm);
                }
            }
        }
        if (denied.isEmpty()) {
            callback.onPermissionGranted(requestCode, Arrays.asList(permissions));
            return;
        }
        boolean explain = false;
        for (String perm : denied) {
            explain |= activity.shouldShowRequestPermissionRationale(perm);
        }
        if (explain && !TextUtils.isEmpty(rationale)) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.requestPermissions(permissions, requestCode);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onPermissionDenied(requestCode, denied);
                        }
                    })
                    .show();
        } else {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /** to call from the host's onRequestPermissionsResult: all granted -> onPermissionGranted, else onPermissionDenied(denied ones) */
    public static void onRequestPermissionsResult(Object host, int requestCode, String[] permissions, int[] grantResults) {
        if (permissions.length == 0) {
            return; // the request was interrupted: no answer
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        PermissionCallback callback = callbackOf(host);
        if (denied.isEmpty()) {
            callback.onPermissionGranted(requestCode, granted);
        } else {
            callback.onPermissionDenied(requestCode, denied);
        }
    }

    /**
     * When one of the denied permissions can no longer be asked for ("don't ask again"), offers the app's settings
     * screen in a dialog and returns true.
     */
    public static boolean checkDeniedPermissionsNeverAskAgain(Object host, String rationale, int positiveButton, int negativeButton,
                                                              DialogInterface.OnClickListener negativeButtonOnClickListener, List<String> deniedPerms) {
        if (!(host instanceof Activity)) {
            throw new IllegalArgumentException("host must be an Activity: " + host);
        }
        final Activity activity = (Activity) host;
        for (String perm : deniedPerms) {
            if (!activity.shouldShowRequestPermissionRationale(perm)) {
                new AlertDialog.Builder(activity)
                        .setMessage(rationale)
                        .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.getPackageName(), null));
                                activity.startActivity(intent);
                            }
                        })
                        .setNegativeButton(negativeButton, negativeButtonOnClickListener)
                        .create()
                        .show();
                return true;
            }
        }
        return false;
    }

    private static PermissionCallback callbackOf(Object host) {
        if (!(host instanceof PermissionCallback)) {
            throw new IllegalArgumentException(host + " must implement EasyPermission.PermissionCallback");
        }
        return (PermissionCallback) host;
    }
}
