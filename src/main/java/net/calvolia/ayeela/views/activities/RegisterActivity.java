/*
 * Shows a form that either creates a new account or edits the current one, chosen by the shared
 * Constants.updateProfile flag when the toolbar title is set, when the views are filled in and
 * when the button is pressed. onCreate builds the toolbar and views, stores the push id and asks
 * for permissions up front. Tapping the profile image or one of the three cover slots sets
 * selectedCover; after permission is granted, pickImg runs and onActivityResult stores the picture
 * as Base64 in the matching strPhoto field. The button calls register() or update(), which copy
 * the form into the string fields, check them and start RegisterThread or UpdateThread. Those
 * tasks call the proxy off the UI thread, then write the result into Constants and finish the
 * screen.
 */
package net.calvolia.ayeela.views.activities;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.onesignal.OneSignal;

import de.hdodenhof.circleimageview.CircleImageView;

import dev.yvessoro_toolkit.Utility.Utilities;

import java.io.IOException;
import java.util.List;

import net.calvolia.ayeela.R;
import net.calvolia.ayeela.business.core.ApplicationActivity;
import net.calvolia.ayeela.business.utilities.Constants;
import net.calvolia.ayeela.business.utilities.Utils;
import net.calvolia.ayeela.data.Country;
import net.calvolia.ayeela.data.ResponseMessage;
import net.calvolia.ayeela.data.ResponseUser;
import net.calvolia.ayeela.views.custom.CustomEditText;
import net.calvolia.ayeela.views.custom.CustomTextViewRegular;

public class RegisterActivity extends ApplicationActivity {

    CardView btnRegister;
    CircleImageView profile;

    CustomEditText editLastname,editFirstname,editEmail,editPhone,editPwd;
    CustomTextViewRegular txtRegister, cgu;
    LinearLayout linearLogin;
    LinearLayout content;
    Spinner spinner_country, spinner_sexe, spinner_recherche;

    ProgressDialog pDialog;
    /**
     * All of these start empty, and register() and update() treat an empty strPhoto as missing
     * data, so no request is sent until a profile picture is set; in update mode fillViews fills
     * strPhoto from the user's photo file.
     */
    String strLastname = "", strFirstname = "", strPhone = "", strEmail = "", strPwd = "", strPhoto = "";
    ImageView cover1, cover2, cover3;
    CustomTextViewRegular  toolbarTitle;
    /**
     * Set to true only when the profile picture is replaced in update mode, and reset after a
     * successful update.
     */
    boolean updatePhoto = false;

    LinearLayout linearAddCover, linearAddCover1, linearAddCover2, linearAddCover3;
    // 0 = profile photo, 1-3 = cover photos
    int selectedCover = 0;
/**
 * Each cover value is either Base64 from the picker or the getPhotoFileN value from fillViews, and
 * is sent as-is to the proxy; an untouched slot is sent as an empty string.
 */
String strPhoto1 = "", strPhoto2 = "", strPhoto3 = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initializeToolbar and initializeComponents because both
        // look up views; context is only assigned afterwards, so calls made from those methods
        // pass this or Constants.activity directly.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initializeToolbar();
        initializeComponents();
        context = this;
        changeStatusBarColor(getResources().getColor(R.color.colorPrimary));
        getPreferenceManager(context);

        // A push id is stored only when it is non-empty; otherwise the value saved earlier stays
        // in preferences, and onResume loads it back into Constants.push_id.
        String pushId = OneSignal.getDeviceState().getUserId();
        Log.i("push_id","---> "+pushId);
        if (pushId != null && !pushId.isEmpty()){
            Constants.push_id =pushId;
            prefManager.savePushID(Constants.push_id);
        }

        // Both callbacks are empty, so the outcome of this startup request changes nothing here;
        // each photo slot asks again before opening the picker.
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {

            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {

            }
        };
        // The denied message, settings button and close button shown on refusal are all supplied
        // by the permission library builder.
        TedPermission.with(this)
                .setPermissionListener(permissionListener)
                .setDeniedMessage("Si vous refusez ces permissions, certaines fonctionnalités ne seront pas accessible\n\nAutoriser dans les paramètres.")
                .setGotoSettingButtonText("Paramètres")
                .setDeniedCloseButtonText("Fermer")
                .setPermissions(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE, CAMERA)
                .check();

    }

    @Override
    protected void onResume() {
        // Runs after onCreate on every return to the screen, replacing Constants.push_id with the
        // saved value; this is the id register and update send.
        super.onResume();
        getPreferenceManager(context);
        Constants.push_id = prefManager.getPushID();
        Log.i("saved push_id","---> "+Constants.push_id);
    }

    /**
     * Sets the back arrow and a title that depends on the mode; the arrow's clicks arrive in
     * onOptionsItemSelected as android.R.id.home.
     */
    private void initializeToolbar(){
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(mToolbar);

        // getSupportActionBar can return null, so the up button is enabled only when an action bar
        // exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbarTitle = findViewById(R.id.toolbar_title);
        if (!Constants.updateProfile) {
            toolbarTitle.setText(getResources().getString(R.string.signup));
        } else {
            toolbarTitle.setText(getResources().getString(R.string.update_account));
        }

        toolbarTitle.setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Finds every view, wires the click handlers and fills the three spinners; in update mode it
     * finishes by pre-filling the form through fillViews.
     */
    void initializeComponents() {
        editLastname = findViewById(R.id.lastname);
        editFirstname = findViewById(R.id.firstname);
        editPhone = findViewById(R.id.phone);
        editEmail = findViewById(R.id.email);
        editPwd = findViewById(R.id.password);
        btnRegister = findViewById(R.id.Btn_register);
        txtRegister = findViewById(R.id.txtRegister);
        linearLogin = findViewById(R.id.linearLogin);

        // One button serves both modes; the flag is read at click time rather than when the
        // listener is attached.
        btnRegister.setOnClickListener((View view) -> {
            if (!Constants.updateProfile) {
                register();
            } else {
                update();
            }
        });

        linearLogin.setOnClickListener((View v) -> {
            onBackPressed();
        });

        cgu = findViewById(R.id.cgu);
        cgu.setMovementMethod(LinkMovementMethod.getInstance());
        // Tapping the terms text opens Constants.cguURL in whatever app handles ACTION_VIEW for
        // it; LinkMovementMethod also makes any links in the appended string resource clickable.
        cgu.setOnClickListener((View v) -> {
            Intent openURL = new Intent(android.content.Intent.ACTION_VIEW);
            openURL.setData(Uri.parse(Constants.cguURL));
            startActivity(openURL);
        });

        // The terms sentence is built from four coloured fragments in this order, with the app
        // name split across two colours.
        cgu.append(getColoredString(this,"En vous inscrivant sur ", getResources().getColor(R.color.md_black_1000)));
        cgu.append(getColoredString(this,"Aye", getResources().getColor(R.color.colorPrimary)));
        cgu.append(getColoredString(this,"ela ", getResources().getColor(R.color.colorPrimaryDark)));

        cgu.append(getColoredString(this,getResources().getText(R.string.register_cgu), getResources().getColor(R.color.md_black_1000)));

        // spinner - country
        spinner_country = findViewById(R.id.spinner_country);
        // The list is cleared before refilling so that a repeated call does not add every country
        // twice.
        if (dataCountries != null && dataCountries.size() > 0){
            dataCountries.clear();
        }
        // The names are added in the same order as Constants.responseCountries.getCountries(),
        // which register() depends on when it turns the spinner position back into a country id;
        // with no countries loaded the spinner stays empty.
        if (Constants.responseCountries != null && Constants.responseCountries.getCountries().size() > 0){
            List<Country> countries = Constants.responseCountries.getCountries();
            if (countries != null && countries.size() > 0){
                for (Country data : countries){
                    dataCountries.add(data.getNom());
                }
                if (dataCountries != null && dataCountries.size() > 0){
                    fillSpinnerCountry(this, dataCountries, spinner_country);
                }
            }
        }

        // spinner - sexe
        spinner_sexe = findViewById(R.id.spinner_sexe);
        // fillViews later finds the user's labels with indexOf in these same lists, so both must
        // stay filled in the same order.
        fillSexe(sexeDataList, spinner_sexe);

        // spinner - recherche
        spinner_recherche = findViewById(R.id.spinner_recherche);
        fillRecherche(rechercheDataList, spinner_recherche);

        // Five tap targets share one pattern: set the slot number, ask for storage and camera
        // permission, and open the picker only on grant; this one and the profile image both
        // target slot 0.
        linearAddCover = findViewById(R.id.linearAddCover);
        linearAddCover.setOnClickListener((View view) -> {
            // The slot is set before the permission dialog, so if several slots are tapped before
            // a picture comes back, the last tap decides where onActivityResult stores it.
            selectedCover = 0;
            PermissionListener permissionListener = new PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    pickImg(true,false);
                }

                @Override
                public void onPermissionDenied(List<String> deniedPermissions) {

                }
            };
            TedPermission.with(RegisterActivity.this)
                    .setPermissionListener(permissionListener)
                    .setDeniedMessage("Si vous refusez cette permission, cette fonctionnalité ne sera pas accessible\n\nAutoriser dans les paramètres.")
                    .setGotoSettingButtonText("Paramètres")
                    .setDeniedCloseButtonText("Fermer")
                    .setPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA)
                    .check();
        });

        // Slot 1 is shown in cover1 and stored in strPhoto1.
        linearAddCover1 = findViewById(R.id.linearAddCover1);
        linearAddCover1.setOnClickListener((View view) -> {
            selectedCover = 1;
            PermissionListener permissionListener = new PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    pickImg(true,false);
                }

                @Override
                public void onPermissionDenied(List<String> deniedPermissions) {

                }
            };
            TedPermission.with(RegisterActivity.this)
                    .setPermissionListener(permissionListener)
                    .setDeniedMessage("Si vous refusez cette permission, cette fonctionnalité ne sera pas accessible\n\nAutoriser dans les paramètres.")
                    .setGotoSettingButtonText("Paramètres")
                    .setDeniedCloseButtonText("Fermer")
                    .setPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA)
                    .check();
        });

        // Slot 2 is shown in cover2 and stored in strPhoto2.
        linearAddCover2 = findViewById(R.id.linearAddCover2);
        linearAddCover2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedCover = 2;
                PermissionListener permissionListener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        pickImg(true,false);
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {

                    }
                };
                TedPermission.with(RegisterActivity.this)
                        .setPermissionListener(permissionListener)
                        .setDeniedMessage("Si vous refusez cette permission, cette fonctionnalité ne sera pas accessible\n\nAutoriser dans les paramètres.")
                        .setGotoSettingButtonText("Paramètres")
                        .setDeniedCloseButtonText("Fermer")
                        .setPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA)
                        .check();
            }
        });

        // Slot 3 is shown in cover3 and stored in strPhoto3.
        linearAddCover3 = findViewById(R.id.linearAddCover3);
        linearAddCover3.setOnClickListener((View view) -> {
            selectedCover = 3;
            PermissionListener permissionListener = new PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    pickImg(true,false);
                }

                @Override
                public void onPermissionDenied(List<String> deniedPermissions) {

                }
            };
            TedPermission.with(RegisterActivity.this)
                    .setPermissionListener(permissionListener)
                    .setDeniedMessage("Si vous refusez cette permission, cette fonctionnalité ne sera pas accessible\n\nAutoriser dans les paramètres.")
                    .setGotoSettingButtonText("Paramètres")
                    .setDeniedCloseButtonText("Fermer")
                    .setPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA)
                    .check();
        });

        // Tapping the round profile image picks the profile picture, the same as linearAddCover.
        profile = findViewById(R.id.profileImg);
        profile.setOnClickListener((View view) -> {
            selectedCover = 0;
            PermissionListener permissionListener = new PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    pickImg(true,false);
                }

                @Override
                public void onPermissionDenied(List<String> deniedPermissions) {

                }
            };
            TedPermission.with(RegisterActivity.this)
                    .setPermissionListener(permissionListener)
                    .setDeniedMessage("Si vous refusez cette permission, cette fonctionnalité ne sera pas accessible\n\nAutoriser dans les paramètres.")
                    .setGotoSettingButtonText("Paramètres")
                    .setDeniedCloseButtonText("Fermer")
                    .setPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA)
                    .check();
        });

        cover1 = findViewById(R.id.cover1);
        cover2 = findViewById(R.id.cover2);
        cover3 = findViewById(R.id.cover3);

        // Pre-filling happens last because fillViews writes to cover1–cover3 and profile, which
        // are only found just above.
        if (Constants.updateProfile == true){
            fillViews(Constants.responseUser);
        }
    }

    /**
     * Turns the signup form into an edit form: the terms text, login link and password field are
     * hidden, while country and phone are shown but cannot be edited.
     */
    void fillViews(ResponseUser responseUser){
        cgu.setVisibility(View.GONE);
        linearLogin.setVisibility(View.GONE);
        editLastname.setText(responseUser.getNom());
        editFirstname.setText(responseUser.getPrenom());
        // The country is matched by display name, so the user's pays must exactly equal one
        // Country nom in dataCountries.
        spinner_country.setSelection(dataCountries.indexOf(responseUser.getPays()));
        spinner_country.setEnabled(false);
        // The stored sexe and recherche codes are turned into spinner labels with getLabelSexe and
        // getLabelRecherche, then looked up by position in the label lists.
        spinner_sexe.setSelection(sexeDataList.indexOf(getLabelSexe(responseUser.getSexe())));
        spinner_recherche.setSelection(rechercheDataList.indexOf(getLabelRecherche(responseUser.getRecherche())));
        editPhone.setText(responseUser.getPhone());
        editPhone.setBackgroundColor(getResources().getColor(R.color.md_grey_200));
        editPhone.setEnabled(false);
        if (responseUser.getEmail() != null){
            editEmail.setText(responseUser.getEmail());
        }

        // strPhoto gets the stored photo file value rather than Base64, so update() accepts the
        // form without a new picture and sends that value unless the user picks another image.
        strPhoto  = responseUser.getPhotoFile();
        // A cover is shown from getPhotoN, while its file value from getPhotoFileN is what gets
        // sent back on update.
        if (responseUser.getPhoto1() != null){
            strPhoto1 = responseUser.getPhotoFile1();
            Utils.showCover(Constants.activity, responseUser.getPhoto1(), cover1);
        }
        if (responseUser.getPhoto2() != null){
            strPhoto2 = responseUser.getPhotoFile2();
            Utils.showCover(Constants.activity, responseUser.getPhoto2(), cover2);
        }
        if (responseUser.getPhoto3() != null){
            strPhoto3 = responseUser.getPhotoFile3();
            Utils.showCover(Constants.activity, responseUser.getPhoto3(), cover3);
        }

        Utils.showUserCover(Constants.activity, responseUser.getPhoto(), profile);
        editPwd.setVisibility(View.GONE);
        txtRegister.setText("Mettre à jour");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 6 and RESULT_OK is handled; the chosen image's Uri is
        // read from the "path" extra.
        if (requestCode == 6 && resultCode == RESULT_OK) {
            Uri imageUri = data.getParcelableExtra("path");
            try {
                // The bitmap is decoded with sampling and rotation correction before Base64
                // encoding, while the ImageView shows the raw Uri; on IOException nothing is
                // stored and the slot keeps its earlier value.
                Bitmap bitmap = Utils.handleSamplingAndRotationBitmap(context, imageUri);
                // Both branches store pictures the same way; the only difference is that a new
                // profile picture in update mode also sets updatePhoto.
                if (!Constants.updateProfile) {
                    if (selectedCover == 0) {
                        profile.setImageURI(imageUri);
                        strPhoto = Utils.BitMapToBase64(bitmap);
                    } else if (selectedCover == 1) {
                        cover1.setImageURI(imageUri);
                        strPhoto1 = Utils.BitMapToBase64(bitmap);
                    } else if (selectedCover == 2) {
                        cover2.setImageURI(imageUri);
                        strPhoto2 = Utils.BitMapToBase64(bitmap);
                    } else if (selectedCover == 3) {
                        cover3.setImageURI(imageUri);
                        strPhoto3 = Utils.BitMapToBase64(bitmap);
                    }
                }else {
                    if (selectedCover == 0) {
                        profile.setImageURI(imageUri);
                        strPhoto = Utils.BitMapToBase64(bitmap);
                        updatePhoto = true;
                    }else if (selectedCover == 1) {
                        cover1.setImageURI(imageUri);
                        strPhoto1 = Utils.BitMapToBase64(bitmap);
                    } else if (selectedCover == 2) {
                        cover2.setImageURI(imageUri);
                        strPhoto2 = Utils.BitMapToBase64(bitmap);
                    } else if (selectedCover == 3) {
                        cover3.setImageURI(imageUri);
                        strPhoto3 = Utils.BitMapToBase64(bitmap);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow behaves like the system back key; the item is still passed to
        // super.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies the trimmed form values into fields that RegisterThread reads later; email, search
     * preference and covers are optional, while last name, first name, phone, password, country,
     * sex and profile picture are required.
     */
    void register(){
        strLastname = editLastname.getText().toString().trim();
        strFirstname = editFirstname.getText().toString().trim();
        strPhone = editPhone.getText().toString().trim();
        strEmail = editEmail.getText().toString().trim();
        strPwd = editPwd.getText().toString().trim();
        selectedSexe = getSelectedSexe(spinner_sexe);
        selectedRecherche = getSelectedRecherche(spinner_recherche);
        // The spinner position is used as an index into getCountries(), for example position 2
        // gives getCountries().get(2).getId(), which works because both lists share the same
        // order.
        idpays = Constants.responseCountries.getCountries().get(spinner_country.getSelectedItemPosition()).getId();
        // The connectivity check comes before field checks, so an offline user sees the
        // connectivity dialog even if the form is incomplete.
        if (Utilities.isOnline(context)) {
            // Each equalsIgnoreCase("") check tests for an empty value after trimming, so
            // whitespace-only input counts as missing.
            if (!strLastname.equalsIgnoreCase("") && !strFirstname.equalsIgnoreCase("") && !strPhone.equalsIgnoreCase("")
                    && !strPwd.equalsIgnoreCase("") && !idpays.equalsIgnoreCase("") && !selectedSexe.equalsIgnoreCase("")
            && !strPhoto.equalsIgnoreCase("")) {
                hideKeyboard(context, content);
                // The task reads the fields only when it runs, so they must not change between
                // here and doInBackground.
                new RegisterThread().execute();
            } else {
                Utilities.Dialog(context, getResources().getString(R.string.signup), getResources().getString(R.string.error_no_data_entered), getResources().getString(R.string.app_dialog_close),
                        R.mipmap.ic_launcher, null, getResources().getColor(R.color.colorPrimary));
            }
        } else {
            Utilities.Dialog(context, getResources().getString(R.string.signup), getResources().getString(R.string.error_connectivity), getResources().getString(R.string.app_dialog_close),
                    R.mipmap.ic_launcher, null, getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Unlike register(), this skips the password and country; UpdateThread sends the country and
     * phone of Constants.responseUser, so the phone read here only takes part in validation.
     */
    void update(){
        strLastname = editLastname.getText().toString().trim();
        strFirstname = editFirstname.getText().toString().trim();
        strPhone = editPhone.getText().toString().trim();
        strEmail = editEmail.getText().toString().trim();
        selectedSexe = getSelectedSexe(spinner_sexe);
        selectedRecherche = getSelectedRecherche(spinner_recherche);
        if (Utilities.isOnline(context)) {
            // strPhoto is normally already filled by fillViews, so this check fails only when the
            // stored user has no photo file and none was picked.
            if (!strLastname.equalsIgnoreCase("") && !strFirstname.equalsIgnoreCase("") && !strPhone.equalsIgnoreCase("")
                    && !selectedSexe.equalsIgnoreCase("") && !strPhoto.equalsIgnoreCase("")) {
                hideKeyboard(context, content);
                new UpdateThread().execute();
            } else {
                Utilities.Dialog(context, getResources().getString(R.string.update_account), getResources().getString(R.string.error_no_data_entered), getResources().getString(R.string.app_dialog_close),
                        R.mipmap.ic_launcher, null, getResources().getColor(R.color.colorPrimary));
            }
        } else {
            Utilities.Dialog(context, getResources().getString(R.string.signup), getResources().getString(R.string.error_connectivity), getResources().getString(R.string.app_dialog_close),
                    R.mipmap.ic_launcher, null, getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Sends the edited profile and, on success, replaces the cached Constants.responseUser; a null
     * responseUser means the call threw.
     */
    class UpdateThread extends AsyncTask<String, String, String> {

        ResponseUser responseUser;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            pDialog = new ProgressDialog(RegisterActivity.this);
            pDialog.setMessage(getResources().getString(R.string.text_updating));
            pDialog.setIndeterminate(false);
            pDialog.setIcon(R.mipmap.ic_launcher);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                getProxy();
                // Country id, phone and user id come from the cached user rather than the form,
                // which is why those fields are disabled in update mode.
                responseUser = proxy.updateAccount(strLastname, strFirstname, Constants.responseUser.getIdpays(),
                        Constants.responseUser.getPhone(), strEmail, selectedSexe, selectedRecherche, Constants.push_id, strPhoto, strPhoto1, strPhoto2, strPhoto3, Constants.responseUser.getId());

            } catch (final Exception e) {
                // Any exception, including a network failure, becomes null and leads to the
                // generic error dialog.
                responseUser = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            pDialog.dismiss();
            //Showing results on screen
            runOnUiThread(() -> {
                if (responseUser != null) {
                    if (!responseUser.isError()) {
                        // On success the cached user is replaced and the mode flag cleared, so
                        // this screen opens in signup mode next time; finish() then closes it.
                        Constants.responseUser = responseUser;
                        Constants.updateProfile = false;
                        updatePhoto = false;
                        finish();
                    } else {
                        // A server-side error shows the message returned by the server instead of
                        // the generic one.
                        Utilities.Dialog(context, getResources().getString(R.string.update_account), responseUser.getMessage(), getResources().getString(R.string.app_dialog_close),
                                R.mipmap.ic_launcher, null, getResources().getColor(R.color.colorPrimary));
                    }
                } else {
                    Utilities.Dialog(context, getResources().getString(R.string.update_account), getResources().getString(R.string.error_message), getResources().getString(R.string.app_dialog_close),
                            R.mipmap.ic_launcher, null, getResources().getColor(R.color.colorPrimary));
                }
            });
        }
    }

    /**
     * Creates the account and leaves the server reply in the shared Constants.responseMessage for
     * other screens to read.
     */
    class RegisterThread extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(RegisterActivity.this);
            pDialog.setMessage(getResources().getString(R.string.text_register));
            pDialog.setIndeterminate(false);
            pDialog.setIcon(R.mipmap.ic_launcher);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                getProxy();
                // Constants.responseMessage is first given an empty object, then replaced by the
                // server reply, or by null if the call throws.
                Constants.responseMessage = new ResponseMessage();
                Constants.responseMessage = proxy.createAccount(strLastname, strFirstname, idpays, strPhone, strEmail, strPwd, selectedSexe, selectedRecherche, Constants.push_id, strPhoto, strPhoto1, strPhoto2, strPhoto3);

            } catch (final Exception e) {
                Constants.responseMessage = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            pDialog.dismiss();
            //Showing results on screen
            runOnUiThread(() -> {
                if (Constants.responseMessage != null) {
                    if (!Constants.responseMessage.getError()) {
                        // On success the phone and password just used are placed in shared
                        // Constants together with the justRegistered flag before the screen
                        // closes.
                        Constants.justRegistered = true;
                        Constants.justRegisteredPhone = strPhone;
                        Constants.justRegisteredPwd = strPwd;
                        finish();
                    } else {
                        Utilities.Dialog(context, getResources().getString(R.string.signup), Constants.responseMessage.getMessage(), getResources().getString(R.string.app_dialog_close),
                                R.mipmap.ic_launcher, null, getResources().getColor(R.color.colorPrimary));
                    }
                } else {
                    Utilities.Dialog(context, getResources().getString(R.string.signup), getResources().getString(R.string.error_message), getResources().getString(R.string.app_dialog_close),
                            R.mipmap.ic_launcher, null, getResources().getColor(R.color.colorPrimary));
                }
            });
        }
    }

}
