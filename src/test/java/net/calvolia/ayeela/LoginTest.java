/*
 * Drives LoginActivity under Robolectric against the test server and checks sign-in, sign-in from
 * stored credentials, the error messages, the password reset dialog, the slide timer's lifecycle
 * and the update prompt. Each test registers its own account with the AppTest helpers, then checks
 * views, started activities, static fields of Constants and the newest dialog. The ayeela.endpoint
 * system property is pointed at an unusable value to force a failed call, and set back to
 * server.url() before the next sign-in. publishVersion changes what the server reports, and a
 * finally block restores its default for later tests.
 */
package net.calvolia.ayeela;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Set;

import net.calvolia.ayeela.business.core.Proxy;
import net.calvolia.ayeela.business.utilities.Constants;
import net.calvolia.ayeela.views.activities.LoginActivity;
import net.calvolia.ayeela.views.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2 to 5: sign-in, sign-in from stored credentials, password reset, update check. */
public class LoginTest extends AppTest {

    /**
     * Joins the texts found under the newest dialog's decor view with newlines, and fails the test
     * if no dialog was ever created; the tests pass the result both as the assertion message and
     * as the text they search.
     */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return String.join("\n", texts(dialog.getWindow().getDecorView()));
    }

    @Test
    public void signInStoresCredentialsAndOpensMainThenSignsInAgainByItself() {
        // The phone returned by register is the login, and "secret" is the password these tests
        // sign in with.
        String phone = register("Kone", "Ali", "Homme", "Femme");
        LoginActivity login = login(phone, "secret");
        next(login, MainActivity.class);
        assertEquals(phone, Constants.responseUser.getPhone());
        // Constants holds the session as static state, so these checks read what sign-in stored,
        // not anything kept on the activity.
        assertFalse(Constants.api_key.isEmpty());

        // job 3: a new start finds the stored credentials and signs in without typing
        Constants.responseUser = null;
        // Because responseUser was cleared just before, the final phone check can only pass if
        // this second activity signed in again by itself.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        // A hidden login_content shows the form was skipped while the stored credentials were
        // used.
        assertEquals(View.GONE, again.findViewById(R.id.login_content).getVisibility());
        next(again, MainActivity.class);
        assertEquals(phone, Constants.responseUser.getPhone());
    }

    @Test
    public void signInErrorsShowTheirMessage() {
        String phone = register("Kone", "Binta", "Femme", "Homme");
        // A wrong password for a known phone is expected to give the credentials error, keep the
        // form visible and start nothing.
        LoginActivity login = login(phone, "wrong");
        TextView error = login.findViewById(R.id.error_message);
        assertEquals(login.getString(R.string.error_credentials), error.getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_content).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());

        // With an empty phone, both the message and an error on the phone field are expected.
        login = login("", "secret");
        assertEquals("Renseignez vos identifiants svp", ((TextView) login.findViewById(R.id.error_message)).getText().toString());
        assertNotNull(((EditText) login.findViewById(R.id.phone)).getError());

        // a call that fails before it reaches the server is no sign-in either
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        // A blank endpoint makes the call fail before sending, and server.url() is set back once
        // the checks are done so that the offline case below reaches the test server.
        System.setProperty("ayeela.endpoint", " ");
        ((TextView) login.findViewById(R.id.phone)).setText(phone);
        ((TextView) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.Btn_auth).performClick();
        idle();
        assertEquals(login.getString(R.string.error_connexion_unsuccessful), ((TextView) login.findViewById(R.id.error_message)).getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        System.setProperty("ayeela.endpoint", server.url());

        // Offline, the same sign-in is expected to report the connectivity error instead of the
        // connection failure.
        offline();
        login = login(phone, "secret");
        assertEquals(login.getString(R.string.error_connectivity), ((TextView) login.findViewById(R.id.error_message)).getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void resetPasswordFromTheDialog() {
        String phone = register("Diallo", "Moussa", "Homme", "Femme");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();

        // Confirming while the phone field is still empty is expected to put an error on that
        // field.
        login.findViewById(R.id.txtPwdRecover).performClick();
        AlertDialog reset = (AlertDialog) ShadowDialog.getLatestDialog();
        reset.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull(((EditText) reset.findViewById(R.id.editResetPhone)).getError());

        // The dialog is opened again for each round, so getLatestDialog returns the one just
        // shown.
        login.findViewById(R.id.txtPwdRecover).performClick();
        reset = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) reset.findViewById(R.id.editResetPhone)).setText(phone);
        reset.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(dialogText(), dialogText().contains("Un nouveau mot de passe vous a été envoyé"));
        // After the reset, the old password is checked straight through Proxy, so no activity
        // state takes part in the result.
        assertTrue(new Proxy().login(phone, "secret").isError());

        login.findViewById(R.id.txtPwdRecover).performClick();
        reset = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) reset.findViewById(R.id.editResetPhone)).setText("0000000000");
        reset.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(dialogText(), dialogText().contains("Aucun compte"));
    }

    /** The live "Timer-" threads that are not in the given set. */
    static long timersBesides(Set<Thread> old) {
        // Matches by name prefix and leaves out every thread in the snapshot, so timers started
        // before the snapshot are not counted.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && !old.contains(t)).count();
    }

    @Test
    public void backgroundSlidesRunOnlyWhileTheScreenShows() throws Exception {
        // Snapshot taken before the activity exists, so timers left by earlier tests do not count.
        Set<Thread> old = Thread.getAllStackTraces().keySet();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        idle();
        // Exactly one new timer is expected once the screen shows.
        assertEquals(1, timersBesides(old));
        // Repeated pause and resume must not pile up timers; only the count after destroy is
        // checked.
        controller.pause().resume().pause().resume();
        controller.pause().stop().destroy();
        // Timer threads end asynchronously, so this polls every 10 ms for at most 200 rounds,
        // about 2 s, before the final check.
        for (int wait = 0; wait < 200 && timersBesides(old) > 0; wait++) {
            Thread.sleep(10);
        }
        assertEquals(0, timersBesides(old));
    }

    @Test
    public void updateDialogOnlyWhenTheServerCodeDiffers() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        idle();
        // With the server's default version published, no dialog is expected.
        assertNull(ShadowDialog.getLatestDialog());

        // The finally block restores version "1.0", code "1" and empty notes, so tests that run
        // later start without the update prompt.
        server.publishVersion("1.1", "2", "Corrections");
        try {
            Robolectric.buildActivity(LoginActivity.class).setup();
            idle();
            assertTrue(dialogText(), dialogText().contains("Nouvelle mise à jour disponible sur Play Store"));
            assertTrue(dialogText().contains("Corrections"));
        } finally {
            server.publishVersion("1.0", "1", "");
        }
    }
}
