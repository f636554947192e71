// Stand-in for com.gun0912.tedpermission.TedPermission (TedPermission 2.x builder): checks the
// permissions, asks for the missing ones through Dexter (com.karumi:dexter), reports the outcome and,
// on a refusal, shows the denied message with a settings button and a close button.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.List;

public class TedPermission {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PermissionListener listener;
        private CharSequence deniedMessage, settingsText = "Paramètres", closeText = "Fermer";
        private String[] permissions = new String[0];

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setDeniedMessage(CharSequence message) {
            deniedMessage = message;
            return this;
        }

        public Builder setGotoSettingButtonText(CharSequence text) {
            settingsText = text;
            return this;
        }

        public Builder setDeniedCloseButtonText(CharSequence text) {
            closeText = text;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /** Granted at once when every permission is already held; otherwise Dexter asks for them
         * and the listener hears the answer. */
        public void check() {
            // An empty permission list leaves allHeld true, so the listener hears a grant at once.
            // TedPermission itself throws IllegalArgumentException when no permissions or no
            // listener were set.
            boolean allHeld = true;
            for (String p : permissions) {
                allHeld &= context.checkPermission(p, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
            }
            if (allHeld) {
                listener.onPermissionGranted();
                return;
            }
            Dexter.withContext(context).withPermissions(permissions).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    if (report.areAllPermissionsGranted()) {
                        listener.onPermissionGranted();
                        return;
                    }
                    List<String> denied = new ArrayList<>();
                    for (PermissionDeniedResponse r : report.getDeniedPermissionResponses()) denied.add(r.getPermissionName());
                    // The refusal is reported right away, while the dialog is still open, and the
                    // settings button does not check again on return. TedPermission reports the
                    // refusal only once the user closes its dialog, and checks again after
                    // settings.
                    showDeniedDialog();
                    listener.onPermissionDenied(denied);
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> requests, PermissionToken token) {
                    token.continuePermissionRequest();
                }
            }).check();
        }

        private void showDeniedDialog() {
            if (deniedMessage == null || !(context instanceof Activity) || ((Activity) context).isFinishing()) return;
            new AlertDialog.Builder(context)
                    .setMessage(deniedMessage)
                    .setCancelable(false)
                    .setPositiveButton(settingsText, (dialog, which) -> {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        context.startActivity(intent);
                    })
                    .setNegativeButton(closeText, (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }
}
