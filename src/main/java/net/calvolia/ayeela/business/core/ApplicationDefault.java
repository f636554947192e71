/*
 * Runs once when the app process starts, before any activity, and prepares the services the
 * activities rely on. It sets the default font, registers the SQLite connection that
 * ApplicationActivity later opens by name, sets up OneSignal push with a handler for opened
 * notifications, starts Sentry error reporting and installs the emoji provider.
 */
package net.calvolia.ayeela.business.core;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.onesignal.OneSignal;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.google.GoogleEmojiProvider;

import io.sentry.android.core.SentryAndroid;

import istat.android.data.access.sqlite.SQLite;
import istat.android.data.access.sqlite.utils.TableUtils;

import net.calvolia.ayeela.R;
import net.calvolia.ayeela.business.notifications.NotificationOpenedHandler;
import net.calvolia.ayeela.data.MessageAlerte;
import net.calvolia.ayeela.data.ResponseUser;
import net.calvolia.ayeela.data.UserCredentials;

public class ApplicationDefault extends Application {
    /**
     * Public and read by ApplicationActivity.openDBConnection, so the registered connection and
     * every lookup use this same name.
     */
    public static String EXTRA_DB_NAME = "ayeela";
    // ONESIGNAL INIT
    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";

    @Override
    public void onCreate() {
        super.onCreate();
        // init fonts override
        ApplicationFontsOverride.setDefaultFont(this, "MONOSPACE");

        // creat shared db
        this.createDB(this, EXTRA_DB_NAME);

        // One Signal Push Notification Setup
        OneSignal.initWithContext(this);
        OneSignal.setAppId(ONESIGNAL_APP_ID);
        OneSignal.setNotificationOpenedHandler(new NotificationOpenedHandler());

        // SENTRY INIT
        SentryAndroid.init(this, options -> {
            // The DSN is a setting: left empty, Sentry stays off.
            options.setDsn(getString(R.string.sentry_dsn));

            // Set tracesSampleRate to 1.0 to capture 100% of transactions for performance monitoring.
            options.setTracesSampleRate(1.0);
        });

        // ANDROID EMOJIS
        EmojiManager.install(new GoogleEmojiProvider());
    }

    private void createDB(Context mainContext, String name) {
        // Schema version 2: a fresh install creates the three tables in onCreateDb, and the empty
        // upgrade hook leaves an older database's tables as they were.
        SQLite.addConnection(new SQLite.SQLiteConnection(mainContext, name, 2) {
            @Override
            public void onCreateDb(SQLiteDatabase db) {
                try {
                    // A failure to build the tables is only printed, so startup continues.
                    TableUtils.create(db, UserCredentials.class, ResponseUser.class, MessageAlerte.class);
                } catch (InstantiationException | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onUpgradeDb(SQLiteDatabase sqLiteDatabase, int oldV, int newV) {

            }
        });
    }
}
