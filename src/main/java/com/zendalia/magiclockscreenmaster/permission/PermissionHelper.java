/*
 * Asks for runtime permissions and reports completion to a callback stored under its request code.
 * requestPermissions saves the callback in a static SparseArray. It then answers at once, or asks
 * the system only for the missing permissions. The activity must pass its
 * onRequestPermissionsResult on to onRequestPermissionsResult, which finds the callback and
 * dispatches it. The callback fires whether or not anything was granted.
 */
package com.zendalia.magiclockscreenmaster.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;

public class PermissionHelper {

    private static SparseArray<PermissionCallback> callbacks = new SparseArray<>();
    private static ArrayList<Integer> requestCodes = new ArrayList<>();

    private static void requestSystemPermissions(Activity context, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(context, permissions, requestCode);
    }

    public static void requestPermissions(Activity context, int requestCode, String[] permissions, PermissionCallback callback) {
        if (context == null)
            throw new IllegalArgumentException("checkSelfPermission : context cannot null!");
        // The callback is stored before branching so a later system result can find it; a second
        // request with the same code replaces the first callback.
        callbacks.put(requestCode, callback);
        // Before API 23, permissions are granted at install, so the callback runs at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            dispatchResult(context, callback, requestCode);
        } else {
            ArrayList<String> deniedPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }
            // Asking for camera and storage with camera already granted sends only storage to the
            // system.
            if (deniedPermissions.size() == 0)
                dispatchResult(context, callback, requestCode);
            else
                requestSystemPermissions(context, requestCode, deniedPermissions.toArray(new String[deniedPermissions.size()]));
        }
    }

    /**
     * Hands the system's answer to the callback stored for requestCode; the activity calls it from
     * onRequestPermissionsResult.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode) {
        PermissionCallback callback = callbacks.get(requestCode);
        // A missing callback means the code was never registered or was already answered, so a
        // repeated or unknown result is ignored.
        if (callback != null)
            dispatchResult(activity, callback, requestCode);
    }

    private static void dispatchResult(Activity activity, final PermissionCallback callback, final int requestCode) {
        // An answered request lets go of its callback, and with it the activity.
        callbacks.remove(requestCode);
        // thread id 1 is the main thread
        if (Thread.currentThread().getId() != 1) {
            // A result reached off the main thread is posted to the activity's UI thread, so the
            // callback can touch views.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    callback.onResult(requestCode);
                }
            });
        } else
            callback.onResult(requestCode);
    }

}
