/*
 * Tests the sign-up screen: the countries spinner, a full sign-up that ends signed in, the
 * refusals, and the own-profile tab with its edit screen. fill types a fixed identity into the
 * form, photo returns a picker result, and dialog reads the newest showing dialog. After sign-up
 * the test checks the saved account through Constants, the UserCredentials table in the app's
 * database and the photo the server returns. PickerTest's helpers supply the photos.
 */
package net.calvolia.ayeela;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.calvolia.ayeela.business.core.ApplicationDefault;
import net.calvolia.ayeela.business.utilities.Constants;
import net.calvolia.ayeela.views.activities.LoginActivity;
import net.calvolia.ayeela.views.activities.MainActivity;
import net.calvolia.ayeela.views.activities.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 6, 7, 9, 17: countries then sign-up, sign-up then signed in, own profile tab and its edit. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest extends AppTest {

    /** The texts of the dialog showing last, "" when none shows. */
    static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns "" when no dialog exists or the newest one is dismissed, so tests can call
        // contains on it without null checks; texts are joined with "|".
        return d == null || !d.isShowing() ? "" : String.join("|", texts(d.getWindow().getDecorView()));
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static Spinner spinner(Activity a, int id) {
        // findViewById's generic return type is inferred as Spinner here.
        return a.findViewById(id);
    }

    /** Fills the sign-up form; sexe 2 = femme, recherche 2 = hommes, country = its spinner position. */
    static void fill(RegisterActivity r, String phone, String email, int country) {
        type(r, R.id.lastname, "Diallo");
        type(r, R.id.firstname, "Awa");
        type(r, R.id.phone, phone);
        type(r, R.id.email, email);
        type(r, R.id.password, "motdepasse");
        // The country is a spinner position: 0 is Côte d'Ivoire and 1 is Sénégal, in the order
        // countriesThenSignUpScreen expects.
        spinner(r, R.id.spinner_country).setSelection(country);
        spinner(r, R.id.spinner_sexe).setSelection(2);
        spinner(r, R.id.spinner_recherche).setSelection(2);
    }

    /** A profile photo of 800x400 standing on its side (EXIF 90°) comes back from the picker. */
    static void photo(RegisterActivity r) throws Exception {
        Intent pick = PickerTest.choose(r, R.id.profileImg, 1);
        // Skips ImagePickerActivity: the register screen receives the "path" extra straight away,
        // as if the picker had answered.
        shadowOf(r).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", Uri.fromFile(PickerTest.jpeg("p.jpg", 800, 400, 6))));
    }

    RegisterActivity openRegister(LoginActivity login) {
        login.findViewById(R.id.linearRegister).performClick();
        idle();
        // Tapping linearRegister is expected to start RegisterActivity, which next then returns.
        return next(login, RegisterActivity.class);
    }

    @Test
    public void countriesThenSignUpScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        Constants.responseCountries = null; // the list fetched at start has not come yet
        RegisterActivity register = openRegister(login);
        assertEquals(app.getString(R.string.signup), ((TextView) register.findViewById(R.id.toolbar_title)).getText().toString());
        Spinner countries = spinner(register, R.id.spinner_country);
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < countries.getCount(); i++) {
            names.add(countries.getItemAtPosition(i));
        }
        // Even with the start-up list cleared, the spinner is expected to list these four
        // countries in this order.
        assertEquals(List.of("Côte d'Ivoire", "Sénégal", "Cameroun", "France"), names);

        // Cleared and offline, tapping register is expected to show the connectivity dialog and
        // start nothing.
        Constants.responseCountries = null;
        offline();
        login.findViewById(R.id.linearRegister).performClick();
        idle();
        assertTrue(dialog(), dialog().contains(app.getString(R.string.error_connectivity)));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signUpThenSignedIn() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        idle();
        LoginActivity login = controller.get();
        RegisterActivity register = openRegister(login);
        // Login is paused while the register screen is in front, so resuming it later acts as
        // coming back.
        controller.pause();
        String phone = newPhone();
        fill(register, phone, "awa@exemple.sn", 1);
        photo(register); // covers left out: they are optional
        register.findViewById(R.id.Btn_register).performClick();
        idle();
        // Passing the dialog text as the message shows any refusal if the screen did not finish.
        assertTrue(dialog(), register.isFinishing());

        controller.resume(); // back at login, which signs the new account in
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Country 1 gives Sénégal with +221, and the spinner positions from fill give "Femme" and
        // "Homme".
        assertEquals(Arrays.asList("Sénégal", "+221", "Femme", "Homme", "awa@exemple.sn"), Arrays.asList(Constants.responseUser.getPays(),
                Constants.responseUser.getIndicatif(), Constants.responseUser.getSexe(), Constants.responseUser.getRecherche(), Constants.responseUser.getEmail()));
        // Reads the stored credentials straight from the app's database file; the password is
        // expected exactly as typed.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(ApplicationDefault.EXTRA_DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT phone, password FROM UserCredentials", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(phone + " motdepasse", c.getString(0) + " " + c.getString(1));
        }
        // the photo went out sampled and turned upright, and the backend serves it
        assertNull(Constants.responseUser.getPhoto1());
        // The 800x400 photo tagged 6 is expected from the server as 400x800: turning it upright
        // swaps width and height.
        assertEquals("[400, 800]", Arrays.toString(PickerTest.size(new URL(Constants.responseUser.getPhoto()).openStream())));
    }

    @Test
    public void signUpRefusals() throws Exception {
        String taken = register("Kone", "Issa", "Homme", "Femme");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        RegisterActivity register = openRegister(login);
        // A phone already registered, an empty email and country 0; the first tap, with no photo
        // yet, is expected to be refused as missing data.
        fill(register, taken, "", 0);
        register.findViewById(R.id.Btn_register).performClick(); // no photo yet
        idle();
        assertTrue(dialog(), dialog().contains(app.getString(R.string.error_no_data_entered)));
        photo(register);
        register.findViewById(R.id.Btn_register).performClick();
        idle();
        // With a photo, the taken phone is refused and the screen stays open.
        assertTrue(dialog(), dialog().contains("Ce numéro de téléphone est déjà utilisé par un autre compte"));
        assertFalse(register.isFinishing());

        // A fresh phone leaves the blank endpoint as the only cause of failure.
        type(register, R.id.phone, newPhone());
        System.setProperty("ayeela.endpoint", " "); // the call fails before it is sent
        register.findViewById(R.id.Btn_register).performClick();
        idle();
        assertTrue(dialog(), dialog().contains(app.getString(R.string.error_message)));
        assertFalse(register.isFinishing());
        // justRegistered is expected to stay false after the failed call.
        assertFalse(Constants.justRegistered);
    }

    @Test
    public void profileTabThenEdit() {
        // The first name holds a space, which the signature shows with an underscore.
        String phone = register("Kouassi", "Ama Grace", "Femme", "Homme");
        MainActivity main = next(login(phone, "secret"), MainActivity.class);
        main.findViewById(R.id.tab_profile).performClick();
        idle();
        List<String> shown = texts(main.findViewById(R.id.main_container));
        // The phone is expected with the +225 prefix of Côte d'Ivoire.
        assertTrue(shown.toString(), shown.containsAll(List.of("Kouassi Ama Grace", "+225 " + phone, "@Kouassi_Ama_Grace")));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.cover1).getVisibility()); // no covers

        // On the own-profile tab, the chat view is expected to open RegisterActivity in edit mode.
        main.findViewById(R.id.chat).performClick();
        idle();
        RegisterActivity edit = next(main, RegisterActivity.class);
        assertEquals(app.getString(R.string.update_account), ((TextView) edit.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("Kouassi", ((TextView) edit.findViewById(R.id.lastname)).getText().toString());
        assertEquals("Côte d'Ivoire", spinner(edit, R.id.spinner_country).getSelectedItem());
        // In edit mode the country and phone are expected to be locked.
        assertFalse(spinner(edit, R.id.spinner_country).isEnabled());
        assertFalse(edit.findViewById(R.id.phone).isEnabled());

        type(edit, R.id.lastname, "Yao");
        // An email of "abc" is expected to be refused and the screen to stay open.
        type(edit, R.id.email, "abc");
        edit.findViewById(R.id.Btn_register).performClick();
        idle();
        assertTrue(dialog(), dialog().contains("Adresse email invalide"));
        assertFalse(edit.isFinishing());
        type(edit, R.id.email, "ama@exemple.ci");
        edit.findViewById(R.id.Btn_register).performClick();
        idle();
        assertTrue(dialog(), edit.isFinishing());
        assertEquals("Yao", Constants.responseUser.getNom());

        // Reopening the tab is expected to show the new name, the new email and a signature
        // rebuilt from the new name.
        main.findViewById(R.id.tab_profile).performClick();
        idle();
        shown = texts(main.findViewById(R.id.main_container));
        assertTrue(shown.toString(), shown.containsAll(List.of("Yao Ama Grace", "ama@exemple.ci", "@Yao_Ama_Grace")));
    }
}
