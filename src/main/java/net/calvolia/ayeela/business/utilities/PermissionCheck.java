/*
 * Each public method names a permission set and a request code (1 storage, 2 camera, 3 audio) and
 * passes them to request. request asks for the whole set as soon as any permission in it is
 * missing.
 */
package net.calvolia.ayeela.business.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for a permission when it is not granted yet. The request needs an Activity context; with
 * another context nothing is asked.
 */
public class PermissionCheck {

    public static void readAndWriteExternalStorage(Context context) {
        request(context, 1, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void camera(Context context) {
        request(context, 2, Manifest.permission.CAMERA);
    }

    public static void audioRecord(Context context) {
        request(context, 3, Manifest.permission.RECORD_AUDIO);
    }

    private static void request(Context context, int requestCode, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                if (context instanceof Activity) {
                    // The full array is requested, not only the missing permission; the request
                    // code lets the activity's result callback tell the three requests apart.
                    ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
                }
                // Stopping at the first missing permission makes at most one request per call,
                // even when both storage permissions are missing.
                return;
            }
        }
    }
}
