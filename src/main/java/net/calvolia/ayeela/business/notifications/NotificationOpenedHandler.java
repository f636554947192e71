package net.calvolia.ayeela.business.notifications;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import java.lang.reflect.Field;

import net.calvolia.ayeela.views.activities.LoginActivity;

/**
 * Registered with OneSignal by ApplicationDefault. Opening a push notification brings the app up
 * at LoginActivity, which signs in again from the stored credentials.
 */
public class NotificationOpenedHandler implements OneSignal.OSNotificationOpenedHandler {

    @Override
    public void notificationOpened(OSNotificationOpenedResult result) {
        Context context = getAppContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * ApplicationDefault creates this handler without a context. OneSignal keeps the application
     * context given to initWithContext (which runs first) in its package-private static field
     * appContext, so it is read from there.
     */
    static Context getAppContext() {
        try {
            Field field = OneSignal.class.getDeclaredField("appContext");
            field.setAccessible(true);
            return (Context) field.get(null);
        } catch (ReflectiveOperationException e) {
            Log.e("NotificationOpened", "no application context", e);
            return null;
        }
    }
}
