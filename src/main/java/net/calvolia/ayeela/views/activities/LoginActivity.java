/*
 * Runs the login screen, including automatic login, manual login, password reset and a rotating
 * background. onCreate checks for updates, saves the OneSignal push id, starts a background
 * country download, and logs in automatically if credentials were stored earlier. The background
 * tasks read the strPhone and strCode fields instead of taking arguments, so those fields must be
 * set before a task is executed. LoginThread puts the server reply in Constants.responseUser. On
 * success it replaces the stored user and credentials and opens the main activity. onResume either
 * logs in with freshly registered credentials or starts the slideshow timer, and onPause cancels
 * that timer.
 */
package net.calvolia.ayeela.views.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.crystal.crystalpreloaders.widgets.CrystalPreloader;
import com.onesignal.OneSignal;

import dev.yvessoro_toolkit.Utility.Utilities;

import java.util.Timer;
import java.util.TimerTask;

import net.calvolia.ayeela.R;
import net.calvolia.ayeela.business.core.ApplicationActivity;
import net.calvolia.ayeela.business.utilities.Constants;
import net.calvolia.ayeela.data.ResponseMessage;
import net.calvolia.ayeela.data.ResponseUser;
import net.calvolia.ayeela.data.UserCredentials;
import net.calvolia.ayeela.views.custom.CustomEditText;
import net.calvolia.ayeela.views.custom.CustomTextViewRegular;

/**
 * *****************************************************************************
 * Description: This Activity is responsible for Applying the authentication on
 * the app.
 * *****************************************************************************
 */
public class LoginActivity extends ApplicationActivity {

    ProgressDialog pDialog;
    LinearLayout content, linearRegister;
    CrystalPreloader loader;
    CardView btnAuth;
    CustomEditText editPhone, editCode, editResetPhone;
    CustomTextViewRegular error_message, txtPwdRecover;
    /**
     * Shared with LoginThread and ResetPasswordThread, which read these fields on their background
     * threads.
     */
    String strPhone = "", strCode = "";
    LinearLayout linearBackground;
    /**
     * Index of the next background image in the slideshow, wrapped back to 0 after the last entry
     * of image.
     */
    int i = 0;

    /**
     * Background drawables the slideshow cycles through in this order.
     */
    int[] image = {R.drawable.bg_login, R.drawable.bg_login_a, R.drawable.bg_login_b};
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initializeComponents();
        context = LoginActivity.this;
        checkUpdates();
        getPreferenceManager(context);
        // The push id is stored only when OneSignal has already assigned a non-empty one.
        // Otherwise the earlier value in Constants.push_id is kept.
        String idPush = OneSignal.getDeviceState().getUserId();
        Log.i("push_id", "---> " + idPush);
        if(null != idPush &&  !idPush.isEmpty() ) {
            Constants.push_id = idPush;
            prefManager.savePushID(Constants.push_id);
        }

        //download countries
        new GetBackgroundCountriesAsyncTask().execute();

        // Automatic login uses the first stored credential. It hides the form and shows the loader
        // before the request starts.
        if (getcredentialsList().size() > 0){
            loader.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
            linearRegister.setVisibility(View.GONE);
            strPhone = getcredentialsList().get(0).getPhone();
            strCode = getcredentialsList().get(0).getPassword();
            hideKeyboard(LoginActivity.this, content);
            // When offline, the form stays hidden and only the connectivity error is shown.
            if (Utilities.isOnline(LoginActivity.this)){
                new LoginThread().execute();
            }else {
                error_message.setVisibility(View.VISIBLE);
                error_message.setText(getResources().getString(R.string.error_connectivity));
            }
        }
    }

    void initializeComponents() {
        loader = findViewById(R.id.loader);
        content = findViewById(R.id.login_content);
        error_message = findViewById(R.id.error_message);
        editPhone = findViewById(R.id.phone);
        editCode = findViewById(R.id.password);
        btnAuth = findViewById(R.id.Btn_auth);
        linearRegister = findViewById(R.id.linearRegister);
        txtPwdRecover = findViewById(R.id.txtPwdRecover);

        btnAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Input is trimmed, so values made only of spaces count as empty in login().
                strPhone = editPhone.getText().toString().trim();
                strCode = editCode.getText().toString().trim();
                login(strPhone, strCode);
            }
        });

        linearRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The register screen opens only if the country list has already been loaded.
                // Otherwise the list is fetched first when online, and an error dialog is shown
                // when offline.
                if (Constants.responseCountries != null && Constants.responseCountries.getCountries() != null && Constants.responseCountries.getCountries().size() > 0){

                    launchRegisterActivity(context);
                }else{
                    if (Utilities.isOnline(LoginActivity.this)){
                        new GetCountriesAsyncTask().execute();
                    }else{
                        Utilities.Dialog(context,
                                getResources().getString(R.string.auth_title),
                                getResources().getString(R.string.error_connectivity),
                                getResources().getString(R.string.app_dialog_close),
                                R.mipmap.ic_launcher,
                                null,
                                getResources().getColor(R.color.colorPrimary)
                        );
                    }
                }
            }
        });

        txtPwdRecover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showResetDialog(context);
            }
        });

        linearBackground = findViewById(R.id.linearBackgroundlogin);

    }

    void login(String phone, String code){

        // Each empty field gets its own inline error, and the general message is shown as well.
        if (!Utilities.IsCredentialsEntered(phone, code)){

            if (phone.isEmpty()){
                editPhone.setError(getResources().getString(R.string.error_no_data_entered));
            }

            if (code.isEmpty()){
                editCode.setError(getResources().getString(R.string.error_no_data_entered));
            }

            error_message.setVisibility(View.VISIBLE);
            error_message.setText("Renseignez vos identifiants svp");
        }else{
            // The form is swapped for the loader before the request so the user cannot submit
            // again while it runs.
            if (Utilities.isOnline(LoginActivity.this)){
                loader.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
                linearRegister.setVisibility(View.GONE);
                hideKeyboard(LoginActivity.this, content);
                // Clearing the flag stops onResume from starting a second login with the
                // registration credentials.
                Constants.justRegistered = false;
                //login
                new LoginThread().execute();
            }else {
                error_message.setVisibility(View.VISIBLE);
                error_message.setText(getResources().getString(R.string.error_connectivity));
            }
        }
    }


    /**
     * Builds the reset dialog from dialog_for_password_reset. The phone view is kept in a field so
     * the button handler can read it.
     */
    void showResetDialog(Context context){

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_for_password_reset,  null);
        builder.setView(v);

        editResetPhone = v.findViewById(R.id.editResetPhone);

        builder.setPositiveButton(R.string.reinitialisation, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // The reset phone overwrites strPhone, because ResetPasswordThread reads that
                // field. Unlike the login input, it is not trimmed.
                strPhone = editResetPhone.getText().toString();
                if (strPhone.equalsIgnoreCase("")) {
                    editResetPhone.setError(getResources().getString(R.string.error_no_data_entered));
                } else {
                    if (Utilities.isOnline(context)){
                        new ResetPasswordThread().execute();
                    }else{
                        Utilities.Dialog(context,
                                getResources().getString(R.string.auth_title),
                                getResources().getString(R.string.error_connectivity),
                                getResources().getString(R.string.app_dialog_close),
                                R.mipmap.ic_launcher,
                                null,
                                getResources().getColor(R.color.colorPrimary)
                        );
                    }
                }
            }
        });
        builder.setNegativeButton(R.string.app_dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Right after registration, the new phone and password log the user in automatically
        // instead of starting the slideshow.
        if(Constants.justRegistered){
            strPhone = Constants.justRegisteredPhone;
            strCode = Constants.justRegisteredPwd;
            login(strPhone, strCode);
        }else{
            slides();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // slides() starts a new timer on each resume
        if (timer != null) {
            // Stops the slideshow timer, which is recreated by slides() on the next resume.
            timer.cancel();
        }
    }

    /**
     * Starts a timer that fires immediately and then every 2000 ms. With three images, i goes
     * 0→1→2→3, is reset to 0, and the backgrounds repeat a, b, c.
     */
    void slides(){

        timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // TimerTask runs on the timer's own thread, so changing the background view has to
                // be posted to the UI thread.
                LoginActivity.this.runOnUiThread(() -> {
                    if(i <= image.length){
                        linearBackground.setBackgroundResource(image[i]);
                        i++;
                        if(i > image.length-1){
                            i = 0;
                        }
                    }
                });
            }
        }, 0, 2000);
    }

    class ResetPasswordThread extends AsyncTask<String, String, String> {
        /**
         * Before starting background thread
         * Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable progress dialog covers the request until onPostExecute dismisses
            // it.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getResources().getString(R.string.text_reinitialisation));
            pDialog.setIndeterminate(false);
            pDialog.setIcon(R.mipmap.ic_launcher);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(String... args) {
            try {
                // getProxy() is called before proxy is used in the background call.
                getProxy();

                Constants.responseMessage = new ResponseMessage();
                // Any exception leaves responseMessage null, and onPostExecute shows that as the
                // generic error message.
                Constants.responseMessage = proxy.resetPassword(strPhone);

            } catch (Exception e) {
                Constants.responseMessage = null;
            }

            return null;
        }
        protected void onPostExecute(String file_url) {
            pDialog.dismiss();
            // onPostExecute already runs on the UI thread, so runOnUiThread runs this block
            // immediately.
            runOnUiThread(new Runnable() {
                public void run() {

                    // A non-null reply shows the server's own message text in the reset dialog.
                    if (Constants.responseMessage != null){

                        Utilities.Dialog(context,
                                getResources().getString(R.string.reset),
                                Constants.responseMessage.getMessage(),
                                getResources().getString(R.string.app_dialog_close),
                                R.mipmap.ic_launcher,
                                null,
                                getResources().getColor(R.color.colorPrimary)
                        );
                    }else{
                        Utilities.Dialog(context,
                                getResources().getString(R.string.reset),
                                getResources().getString(R.string.error_message),
                                getResources().getString(R.string.app_dialog_close),
                                R.mipmap.ic_launcher,
                                null,
                                getResources().getColor(R.color.colorPrimary)
                        );
                    }
                }
            });
        }
    }

    class LoginThread extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        protected String doInBackground(String... args) {
            try {
                // The proxy is prepared on the background thread, just before the blocking login
                // call.
                getProxy();

                Constants.responseUser = new ResponseUser();
                // The login uses the strPhone and strCode values set by the caller before
                // execute().
                Constants.responseUser = proxy.login(strPhone, strCode);

            } catch (Exception e) {
                // A network or parsing failure is recorded as a null response rather than being
                // thrown.
                Constants.responseUser = null;
            }

            return null;
        }
        protected void onPostExecute(String file_url) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (Constants.responseUser != null) {
                        // Success is decided by the reply's error flag, not by HTTP status.
                        if (!Constants.responseUser.isError()) {

                            // The API key from the reply is kept in Constants for later
                            // authenticated calls.
                            Constants.api_key = Constants.responseUser.getApi_key();

                            if (getUserList().size() > 0) {

                                // Previously stored users are removed before the new one is saved.
                                for (int i = 0; i < getUserList().size(); i++) {
                                    removeUser(getUserList().get(i));
                                }
                            }

                            if (getcredentialsList().size() > 0){
                                for (int i = 0; i < getcredentialsList().size(); i++){
                                    removeCredentials(getcredentialsList().get(i));
                                }
                            }

                            // The credentials that just worked are saved, and onCreate reads the
                            // first of them for the next automatic login.
                            UserCredentials credentials = new UserCredentials();
                            credentials.setPhone(strPhone);
                            credentials.setPassword(strCode);
                            saveCredentials(credentials);

                            saveUser(Constants.responseUser);

                            launchMainActivity(LoginActivity.this);
                        }else{
                            // The server rejected the credentials, so the form and register link
                            // are restored and the credentials error is shown.
                            loader.setVisibility(View.GONE);
                            content.setVisibility(View.VISIBLE);
                            linearRegister.setVisibility(View.VISIBLE);
                            error_message.setVisibility(View.VISIBLE);
                            error_message.setText(getResources().getString(R.string.error_credentials));
                        }
                    }else{
                        // A null reply means the request itself failed, so the form comes back
                        // with a connection-failure message.
                        loader.setVisibility(View.GONE);
                        content.setVisibility(View.VISIBLE);
                        error_message.setVisibility(View.VISIBLE);
                        error_message.setText(getResources().getString(R.string.error_connexion_unsuccessful));
                    }
                }
            });
        }
    }
}
