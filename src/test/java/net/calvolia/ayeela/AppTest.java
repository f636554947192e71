/*
 * Base for the screen tests. Before each test it points the app at the test server, runs
 * AsyncTasks inline, grants runtime permissions and clears the static Constants fields, so one
 * test does not see another's state. Helpers then drive the app as a user would: register makes an
 * account through Proxy, login fills the sign-in screen, next builds the screen that was started,
 * and texts reads what is shown.
 */
package net.calvolia.ayeela;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.List;

import net.calvolia.ayeela.business.core.Proxy;
import net.calvolia.ayeela.business.utilities.Constants;
import net.calvolia.ayeela.data.ResponseAlerte;
import net.calvolia.ayeela.views.activities.LoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test helper: the app as Android starts it (ApplicationDefault from the manifest), against the
 * backend stand-in on a localhost port. AsyncTasks run inline so each step can be checked at once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static, so one server is shared by every test in the JVM and started only on first use.
     */
    static BackendServer server;
    /**
     * Bumped on each newPhone call, so two numbers asked for within the same microsecond still
     * differ.
     */
    static int counter;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
        }
        // Set before every test, which undoes any test that pointed it elsewhere.
        System.setProperty("ayeela.endpoint", server.url());
        // Background work runs on the calling thread at execute time, so results exist as soon as
        // the tapping code returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        // Granted up front so screens that ask for these permissions go straight on; a test may
        // deny one again for its own case.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Constants.responseUser = null;
        Constants.responseCountries = null;
        Constants.responseConversation = null;
        // An empty response rather than null, so screens that read alerts before any fetch find an
        // object.
        Constants.responseAlerte = new ResponseAlerte();
        Constants.users = null;
        Constants.selectedUser = null;
        Constants.updateProfile = false;
        Constants.justRegistered = false;
        Constants.api_key = "";
    }

    /** A new phone number for each account a test makes. */
    protected static String newPhone() {
        // "07" plus eight digits: the microsecond clock plus the counter, kept below 100000000; a
        // sum of 123 gives "0700000123".
        return String.format("07%08d", (System.nanoTime() / 1000 + counter++) % 100000000L);
    }

    /** Makes an account through the app's own Proxy; returns its phone (password "secret"). */
    protected static String register(String nom, String prenom, String sexe, String recherche) {
        String phone = newPhone();
        new Proxy().createAccount(nom, prenom, "1", phone, "", "secret", sexe, recherche, "", "aGVsbG8=", "", "", "");
        return phone;
    }

    protected static void idle() {
        // Runs the tasks already posted to the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void offline() {
        // With no active network, the app's connectivity check sees the device as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** Starts the launcher screen, types the credentials and taps sign-in. */
    protected LoginActivity login(String phone, String password) {
        // setup runs create, start and resume; the idle lets posted work finish before the fields
        // are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        ((TextView) login.findViewById(R.id.phone)).setText(phone);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.Btn_auth).performClick();
        idle();
        return login;
    }

    /** Builds the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        // Each call takes the next started intent off the queue, so intents for other classes are
        // dropped along the way.
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && !type.getName().equals(intent.getComponent() == null ? "" : intent.getComponent().getClassName())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) {
            throw new AssertionError("no " + type.getSimpleName() + " started");
        }
        // Built from the same intent, so its extras reach the new screen.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The visible texts of a view tree, hints in brackets. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A hidden or gone view drops its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A filled text is used; an empty one adds its hint in brackets, and one with neither
            // adds nothing.
            if (text.getText().length() > 0) {
                out.add(text.getText().toString());
            } else if (text.getHint() != null) {
                out.add("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
