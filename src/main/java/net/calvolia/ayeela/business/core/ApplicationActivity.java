/*
 * Shared base for the app's activities, giving subclasses local storage, navigation, update
 * checking, image picking, profile spinners and background fetches. User and credential rows go
 * through a SQLite connection looked up by the name ApplicationDefault registers, and every CRUD
 * call reopens it first. Each AsyncTask builds a fresh Proxy on the worker thread, then on the UI
 * thread either shows a dialog or stores the result in a static Constants field that other screens
 * read. Image picking runs a permission check, then the options dialog, then ImagePickerActivity
 * under request code 6. Dialogs, picker intents and checkUpdates use the protected context field
 * rather than this, so it must hold a live context before they run.
 */
package net.calvolia.ayeela.business.core;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.rilixtech.Country;

import dev.yvessoro_toolkit.Utility.Utilities;

import istat.android.data.access.sqlite.SQLite;

import java.util.ArrayList;
import java.util.List;

import net.calvolia.ayeela.R;
import net.calvolia.ayeela.business.utilities.Constants;
import net.calvolia.ayeela.data.AppVersion;
import net.calvolia.ayeela.data.ResponseAlerte;
import net.calvolia.ayeela.data.ResponseAppVersion;
import net.calvolia.ayeela.data.ResponseConversation;
import net.calvolia.ayeela.data.ResponseCountries;
import net.calvolia.ayeela.data.ResponseUser;
import net.calvolia.ayeela.data.UserCredentials;
import net.calvolia.ayeela.views.activities.AlertesActivity;
import net.calvolia.ayeela.views.activities.ImagePickerActivity;
import net.calvolia.ayeela.views.activities.LoginActivity;
import net.calvolia.ayeela.views.activities.MainActivity;
import net.calvolia.ayeela.views.activities.MessagesActivity;
import net.calvolia.ayeela.views.activities.RegisterActivity;

public abstract class ApplicationActivity extends AppCompatActivity {
    /**
     * Context for dialogs, picker intents and the online check; nothing in this class assigns it.
     */
    protected Context context;
    /**
     * Holds the most recent Proxy made by getProxy; every task replaces it before fetching.
     */
    protected Proxy proxy;
    protected ApplicationPreferenceManager prefManager;
    /**
     * Connection handle, reassigned by openDBConnection at the start of each CRUD method.
     */
    SQLite.SQL sql;
    /**
     * Progress dialog shown and dismissed by GetCountriesAsyncTask.
     */
    ProgressDialog pDialog;
    /**
     * Id of the country chosen in the spinner wired by fillSpinnerCountry; stays empty until a
     * real entry is picked.
     */
    protected String idpays = "";
    protected String selectedSexe = "";
    protected String selectedRecherche = "";
    protected List<String> dataCountries = new ArrayList<>();
    protected List<String> sexeDataList = new ArrayList<>();
    protected List<String> rechercheDataList = new ArrayList<>();
    protected Country selectedCountry;
    protected MediaRecorder mediaRecorder;
    protected String AudioSavePathInDevice;
    protected MediaPlayer mediaPlayer;
    /**
     * Set by checkUpdates before the version task starts, and read by that task's onPostExecute.
     */
    protected AppVersion localVersion;


    /**
     * Builds a new Proxy on every call and also stores it in the field, so the field always
     * matches the latest instance returned.
     */
    protected Proxy getProxy() {
        return proxy = new Proxy();
    }

    /**
     * Delegates to getInstance and keeps the returned manager in prefManager.
     */
    protected ApplicationPreferenceManager getPreferenceManager(Context context) {
        return prefManager = ApplicationPreferenceManager.getInstance(context);
    }

    /**
     * Returns a fixed local version, name 1.0 and code 1; only the code, as a string, is compared
     * with the server value.
     */
    public static AppVersion getApplicationVersionName() {
        AppVersion appVersion = new AppVersion();
        try {
            appVersion.setName("1.0");
            appVersion.setCode(String.valueOf(1));
            Log.i("MAJ", "----> local version code :" + appVersion.getCode());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appVersion;
    }

    protected void changeStatusBarColor(int color) {
        // The status bar color setter exists from API 21; on older devices the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    protected void hideKeyboard(Context context, View view) {
        // A null view has no window token to release, so the keyboard is left as it is.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    void openDBConnection() {
        try {
            // Looks up the connection that ApplicationDefault.createDB registered under this name;
            // on failure the exception is printed and sql keeps whatever it held before.
            sql = SQLite.fromConnection(ApplicationDefault.EXTRA_DB_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // CRUD USER ----
    protected void saveUser(ResponseUser responseUser) {
        // Reopens the connection first so sql is set even if no other CRUD method ran in this
        // activity.
        openDBConnection();
        sql.insert(responseUser).execute();    // insert new row
    }

    public List<ResponseUser> getUserList() {
        openDBConnection();
        // Sorted by id descending, so index 0 holds the row with the largest id.
        List<ResponseUser> responseUserList = sql.select(ResponseUser.class)
                .orderByDesc("id")
                .execute();
        return responseUserList;
    }

    protected void removeUser(ResponseUser user) {
        openDBConnection();
        // Rows are matched only by id; the other fields of the passed user play no part.
        sql.deleteById(ResponseUser.class, user.getId());    // delete by id
    }

    public void launchMainActivity(Context context) {
        // The context argument only builds the intent; the launch itself goes through this
        // activity.
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
    }

    public void launchMessageActivity(Context context) {
        Intent intent = new Intent(context, MessagesActivity.class);
        startActivity(intent);
    }

    public void launchNotificationActivity(Context context) {
        Intent intent = new Intent(context, AlertesActivity.class);
        startActivity(intent);
    }

    public void launchUpdateActivity(Context context) {
        // Update reuses the registration screen, with no extra added to tell it apart from a new
        // registration.
        Intent intent = new Intent(context, RegisterActivity.class);
        startActivity(intent);
    }

    // Whatever the length of the string is, start with position 0 and end with the string's.
    protected Spannable getColoredString(Context context, CharSequence text, int color) {
        Spannable spannable = new SpannableString(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE means text later inserted at either end does not take the
        // color.
        spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    protected void checkUpdates() {
        // localVersion is set before the task runs because its onPostExecute reads it; when
        // offline no task starts and no dialog appears.
        localVersion = ApplicationActivity.getApplicationVersionName();
        if (Utilities.isOnline(context)) {
            new GetOnlineVersionAsyncTask().execute();
        }
    }

    /**
     * Fetches the server's version list on a worker thread and, back on the UI thread, offers the
     * update dialog when the first entry's code differs from the local one.
     */
    public class GetOnlineVersionAsyncTask extends AsyncTask<Void, Void, Void> {
        ResponseAppVersion responseAppVersion;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... voids) {
            proxy = getProxy();
            responseAppVersion = proxy.getCurrentAppVersion();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // All four checks must pass: a response, no error flag, a list, and at least one
            // entry; only entry 0 is used.
            if (responseAppVersion != null && !responseAppVersion.isError() && responseAppVersion.getAppVersions() != null && responseAppVersion.getAppVersions().size() > 0) {
                // Any difference triggers the dialog, not only a higher code: local 1 against
                // server 3 shows it, and so does server 0, while server 1 shows nothing.
                if (!localVersion.getCode().equalsIgnoreCase(responseAppVersion.getAppVersions().get(0).getCode())) {
                    Log.i("MAJ", "----> new version code :" + responseAppVersion.getAppVersions().get(0).getCode());
                    showAppUpdateNotificationDialog(context, responseAppVersion.getAppVersions().get(0).getDescription());
                }
            }
        }
    }

    public void showAppUpdateNotificationDialog(Context context, String description) {
        // Create dialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Not cancelable, so back presses and outside taps do not close it; one of the two buttons
        // must be pressed.
        builder.setCancelable(false);
        builder.setIcon(getResources().getDrawable(R.drawable.ic_playstore));
        builder.setTitle("Nouvelle mise à jour disponible sur Play Store");
        // The description is rendered as HTML, so tags in the server text show as formatting.
        builder.setMessage(formatFromHtml(description));

        // Navigate to Google Play
        builder.setPositiveButton("Mettre à jour", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Uses the context passed to this method, not the field.
                ApplicationActivity.redirectToPlayStore(context);
            }
        });

        // Go back to your activity
        builder.setNegativeButton("Plus tard", new DialogInterface.OnClickListener() {
            // The handler does nothing more; the button's default behavior closes the dialog.
            public void onClick(DialogInterface dialog, int which) {
                // close dialog
            }
        });

        // Show the dialog
        AlertDialog mDialog = builder.create();
        mDialog.show();
    }

    // Converts the given html string to a Spanned.
    public static Spanned formatFromHtml(String html) {
        // From API 24 the overload taking a mode flag is used; older devices get the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    public static void redirectToPlayStore(Context context) {
        String appPackageName = context.getPackageName();
        try {
            // The market scheme opens the store app; if no app handles it,
            // ActivityNotFoundException falls through to the Google Play web page for the same
            // package.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public void pickImg(boolean isProfile, boolean isMessage) {
        // Requests camera and storage write together; the listener gets one combined report.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            // isProfile and isMessage pass through unchanged to choose the
                            // launcher.
                            showImagePickerOptions(isProfile, isMessage);
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues at once without showing a rationale, so the system prompt is
                        // shown again.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * isMessage wins over isProfile: for messages both sources use the message settings, and
     * isProfile only matters for a non-message gallery pick.
     */
    public void showImagePickerOptions(boolean isProfile, boolean isMessage) {
        ImagePickerActivity.showImagePickerOptions(this, new ImagePickerActivity.PickerOptionListener() {
            @Override
            public void onTakeCameraSelected() {
                if (isMessage) {
                    launchCameraIntentForMessage();
                } else {
                    launchCameraIntent();
                }
            }

            @Override
            public void onChooseGallerySelected() {
                if (isMessage) {
                    launchGalleryIntentForMessage();
                } else {
                    launchGalleryIntent(isProfile);
                }
            }
        });
    }

    private void launchCameraIntent() {
        Intent intent = new Intent(context, ImagePickerActivity.class);
        // Option 0 is sent for the camera choice and 1 for the gallery choice.
        intent.putExtra("image_picker_option", 0);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", false);

        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", false);

        // Request code 6 is shared by all four launchers, so a result from any of them comes back
        // under the same code.
        startActivityForResult(intent, 6);
    }

    private void launchGalleryIntent(boolean isProfile) {
        Intent intent = new Intent(context, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);

        // setting aspect ratio
        if (isProfile) {
            intent.putExtra("lock_aspect_ratio", true);
            intent.putExtra("aspect_ratio_x", 1); // 16x9, 1x1, 3:4, 3:2
            intent.putExtra("aspect_ratio_Y", 1);

            startActivityForResult(intent, 6);
        } else {
            intent.putExtra("lock_aspect_ratio", true);
            intent.putExtra("aspect_ratio_x", 16);
            intent.putExtra("aspect_ratio_Y", 9);

            startActivityForResult(intent, 6);
        }
    }

    private void launchCameraIntentForMessage() {
        Intent intent = new Intent(context, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", false);
        // Ratio values are sent but the lock is off, so they are passed without being enforced by
        // this flag.
        intent.putExtra("aspect_ratio_x", 16); // 16x9, 1x1, 3:4, 3:2
        intent.putExtra("aspect_ratio_Y", 9);

        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        // Both sides are capped at 1200 because set_bitmap_max_width_height is true.
        intent.putExtra("max_width", 1200);
        intent.putExtra("max_height", 1200);

        startActivityForResult(intent, 6);
    }

    private void launchGalleryIntentForMessage() {
        // Same extras as the camera message variant, except option 1.
        Intent intent = new Intent(context, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", false);
        intent.putExtra("aspect_ratio_x", 16); // 16x9, 1x1, 3:4, 3:2
        intent.putExtra("aspect_ratio_Y", 9);

        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1200);
        intent.putExtra("max_height", 1200);

        startActivityForResult(intent, 6);
    }

    private void showSettingsDialog() {
        // Reached only after a permanent denial; the positive button leads to this app's settings
        // page.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Grant Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", (dialog, which) -> {
            dialog.cancel();
            openSettings();
        });
        builder.setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> dialog.cancel());
        builder.show();
    }

    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI targets this app's own details screen; the return comes back under
        // request code 101.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    // CRUD CREDENTIALS ----
    protected void saveCredentials(UserCredentials userCredentials) {
        openDBConnection();
        // Same insert pattern as saveUser, for login credential rows.
        sql.insert(userCredentials).execute();    // insert new row
    }

    protected List<UserCredentials> getcredentialsList() {
        openDBConnection();
        // Largest id first, like getUserList.
        List<UserCredentials> userCredentialsList = sql.select(UserCredentials.class)
                .orderByDesc("id")
                .execute();
        return userCredentialsList;
    }

    protected void removeCredentials(UserCredentials userCredentials) {
        openDBConnection();
        sql.deleteById(UserCredentials.class, userCredentials.getId());    // delete by id
    }

    /**
     * Removes every stored credential row, then opens the login screen; with no rows it goes
     * straight to login.
     */
    protected void logout(Context context) {
        // read the list once so that deleting rows does not shift the indices
        List<UserCredentials> credentialsList = getcredentialsList();
        if (credentialsList.size() > 0) {
            for (int i = 0; i < credentialsList.size(); i++) {
                removeCredentials(credentialsList.get(i));
            }
        }

        launchLoginActivity(context);
    }

    protected void launchLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        startActivity(intent);
    }

    protected void launchRegisterActivity(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        startActivity(intent);
    }

    // get countries
    public class GetCountriesAsyncTask extends AsyncTask<Void, Void, Void> {
        ResponseCountries responseCountries;

        @Override
        protected void onPreExecute() {
            // A modal, non-cancelable progress dialog covers the screen while the countries load,
            // held in the shared pDialog field.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("récupération des pays...");
            pDialog.setIndeterminate(true);
            pDialog.setIcon(R.mipmap.ic_launcher);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            proxy = getProxy();
            responseCountries = proxy.getCountries();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Dismissed before any branch, so it closes whether the fetch succeeded or not.
            pDialog.dismiss();

            if (responseCountries != null) {
                if (!responseCountries.isError() && responseCountries.getCountries() != null && responseCountries.getCountries().size() > 0) {
                    // Cached statically so the listener in fillSpinnerCountry can map spinner
                    // positions back to country ids.
                    Constants.responseCountries = responseCountries;
                    launchRegisterActivity(context);
                } else {
                    // An error flag or an empty list gets the same dialog as no response at all.
                    Utilities.Dialog(context, "Erreur"
                            , getResources().getString(R.string.error_message)
                            , getResources().getString(R.string.app_dialog_close), R.mipmap.ic_launcher, null, getResources().getColor(R.color.colorPrimary));
                }
            } else {
                Utilities.Dialog(context, "Erreur"
                        , getResources().getString(R.string.error_message)
                        , getResources().getString(R.string.app_dialog_close), R.mipmap.ic_launcher, null, getResources().getColor(R.color.colorPrimary));
            }
        }
    }

    // get countries
    public class GetBackgroundCountriesAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Silent variant with no progress or error dialog; a failed fetch leaves any earlier
         * cached list in place.
         */
        ResponseCountries responseCountries;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... voids) {
            proxy = getProxy();
            responseCountries = proxy.getCountries();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (responseCountries != null && !responseCountries.isError() && responseCountries.getCountries() != null && responseCountries.getCountries().size() > 0) {
                Constants.responseCountries = responseCountries;
            }
        }
    }

    /**
     * countriesData must start with one placeholder followed by the countries in the same order as
     * Constants.responseCountries, since positions are shifted by one.
     */
    protected void fillSpinnerCountry(Context context, List<String> countriesData, Spinner spinnerCountry) {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, countriesData);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCountry.setAdapter(dataAdapter);
        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the placeholder entry
                if (position > 0) {
                    // Position p maps to country index p - 1: picking position 3 stores the id of
                    // country 2, and position 0 keeps the previous idpays.
                    idpays = Constants.responseCountries.getCountries().get(position - 1).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Clears the given list and puts the placeholder first, then appends the getSexes labels to
     * the sexeDataList field and binds that field; passing sexeDataList itself gives placeholder,
     * man, woman in that order.
     */
    protected void fillSexe(List sexes_list, Spinner spinnerSexe) {
        if (sexes_list != null) {
            sexes_list.clear();
        }
        sexes_list.add("Je suis...");

        // sexe
        List<String> sexes = getSexes();
        if (sexes != null && sexes.size() > 0) {
            for (String sexe : sexes) {
                sexeDataList.add(sexe);
            }
        }

        if (sexeDataList != null && sexeDataList.size() > 0) {
            fillSpinner(sexeDataList, spinnerSexe);
        }
    }

    protected List<String> getSexes() {
        List<String> data = new ArrayList<>();
        data.add("Je suis un homme");
        data.add("Je suis une femme");
        return data;
    }

    protected String getSelectedSexe(Spinner spinnerSexe) {
        // Maps the shown label to the stored value Homme or Femme, ignoring case; the placeholder
        // or any other text gives an empty string.
        return spinnerSexe.getSelectedItem().toString().equalsIgnoreCase("Je suis un homme") ? "Homme" : spinnerSexe.getSelectedItem().toString().equalsIgnoreCase("Je suis une femme") ? "Femme" : "";
    }

    protected String getLabelSexe(String sexe) {
        // Inverse of getSelectedSexe for showing a saved value; anything other than Homme or Femme
        // shows the placeholder.
        return sexe.equalsIgnoreCase("Homme") ? "Je suis un homme" : sexe.equalsIgnoreCase("Femme") ? "Je suis une femme" : "Je suis...";
    }

    /**
     * Same pattern as fillSexe, with the interest labels and the rechercheDataList field.
     */
    protected void fillRecherche(List recherches_list, Spinner spinnerRecherche) {
        if (recherches_list != null) {
            recherches_list.clear();
        }
        recherches_list.add("intéressé par...");

        // recherche
        List<String> recherches = getRecherche();
        if (recherches != null && recherches.size() > 0) {
            for (String recherche : recherches) {
                rechercheDataList.add(recherche);
            }
        }

        if (rechercheDataList != null && rechercheDataList.size() > 0) {
            fillSpinner(rechercheDataList, spinnerRecherche);
        }
    }

    protected List<String> getRecherche() {
        List<String> data = new ArrayList<>();
        data.add("intéressé(e) par les femmes");
        data.add("intéressé(e) par les hommes");
        data.add("intéressé(e) par les deux");
        return data;
    }

    protected String getSelectedRecherche(Spinner spinnerRecherche) {
        // Matches by text, not position, so the order in getRecherche does not affect it; both
        // maps to Tout and no match gives an empty string.
        return spinnerRecherche.getSelectedItem().toString().equalsIgnoreCase("intéressé(e) par les hommes") ? "Homme" : spinnerRecherche.getSelectedItem().toString().equalsIgnoreCase("intéressé(e) par les femmes") ? "Femme" : spinnerRecherche.getSelectedItem().toString().equalsIgnoreCase("intéressé(e) par les deux") ? "Tout" : "";
    }

    protected String getLabelRecherche(String recherche) {
        // Inverse mapping; an unknown value falls back to the placeholder text.
        return recherche.equalsIgnoreCase("Homme") ? "intéressé(e) par les hommes" : recherche.equalsIgnoreCase("Femme") ? "intéressé(e) par les femmes" : recherche.equalsIgnoreCase("Tout") ? "intéressé(e) par les deux" : "intéressé par...";
    }

    protected void fillSpinner(List<String> data, Spinner spinner) {
        // Builds the adapter from this activity, not the context field.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, data);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
    }

    // check for new notification
    public class GetNotificationsAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Any exception from the fetch is swallowed, leaving this null so nothing is cached.
         */
        ResponseAlerte responseAlerte;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                proxy = getProxy();
                responseAlerte = proxy.GetMessages();
            } catch (Exception ignored) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Cached only when there is at least one message; unlike the other tasks the error
            // flag is not consulted.
            if (responseAlerte != null && responseAlerte.getMessages().size() > 0) {
                Constants.responseAlerte = responseAlerte;
            }
        }
    }

    // get conversation
    public class GetBackgroundUserConversationsAsyncTask extends AsyncTask<Void, Void, Void> {
        ResponseConversation responseConversation;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... voids) {
            proxy = getProxy();
            // Reads the user id from Constants.responseUser, so that field must be set before this
            // task executes.
            responseConversation = proxy.getConversations(Constants.responseUser.getId());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A failed or empty result leaves the previously cached conversations untouched.
            if (responseConversation != null && !responseConversation.isError() && responseConversation.getChats() != null && responseConversation.getChats().size() > 0) {
                Constants.responseConversation = responseConversation;
            }
        }
    }
}
