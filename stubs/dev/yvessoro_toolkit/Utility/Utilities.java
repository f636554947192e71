// Stand-in for dev.yvessoro_toolkit.Utility.Utilities (the yvessoro toolkit): response body as text,
// connectivity check, credentials check and a one-button message dialog.
package dev.yvessoro_toolkit.Utility;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import retrofit.client.Response;

public class Utilities {

    /** The response body read as UTF-8 text; null when there is no body. */
    public static String getBodyString(Response response) throws IOException {
        if (response == null || response.getBody() == null) return null;
        try (InputStream in = response.getBody().in()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }

    /** True when the active network is connected. */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when both values hold something other than blanks. */
    public static boolean IsCredentialsEntered(String login, String password) {
        return login != null && !login.trim().isEmpty() && password != null && !password.trim().isEmpty();
    }

    /** Shows a dialog with title, message, icon and one button (text in buttonColor); the button
     * runs listener when given, and closes the dialog in any case. */
    public static void Dialog(Context context, String title, String message, String button, int icon,
                              DialogInterface.OnClickListener listener, int buttonColor) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setIcon(icon)
                .setPositiveButton(button, listener)
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(buttonColor);
    }
}
