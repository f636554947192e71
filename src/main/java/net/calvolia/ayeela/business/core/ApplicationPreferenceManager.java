/*
 * Keeps three app flags in one private SharedPreferences file: a first-launch flag, a logged-in
 * flag and a push id. Every instance reads the same file, so a value written through one instance
 * is seen by all of them. Each setter opens a fresh editor and writes with apply.
 */
package net.calvolia.ayeela.business.core;

import android.content.Context;
import android.content.SharedPreferences;

public class ApplicationPreferenceManager {
    private static final String PREF_NAME = "10_pref";

    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String IS_LOGGED = "IsLogged";
    private static final String PUSH_ID = "push_id";

    private SharedPreferences _pref;
    private SharedPreferences.Editor _editor;
    private ApplicationPreferenceManager(Context context) {
      this._pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Builds a new wrapper on each call instead of caching one; this is cheap because the platform
     * keeps one SharedPreferences object per file name.
     */
    public static ApplicationPreferenceManager getInstance(Context context){
        return new ApplicationPreferenceManager(context);
    }

    public boolean isFirstRun() {
        // Defaults to true while the key is unset, so a fresh install reads as a first run until
        // setFirstRun(false) is called.
        return _pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
    public void setFirstRun(boolean value){
        _editor = _pref.edit();
        _editor.putBoolean(IS_FIRST_TIME_LAUNCH, value);
        // apply updates the in-memory map at once and writes to disk in the background, so the
        // getters see the new value immediately.
        _editor.apply();
    }


    public boolean isLogged() {
        return _pref.getBoolean(IS_LOGGED, false);
    }
    public void setLogged(boolean value){
        _editor = _pref.edit();
        _editor.putBoolean(IS_LOGGED, value);
        _editor.apply();
    }


    public void savePushID(String value){
        _editor = _pref.edit();
        _editor.putString(PUSH_ID, value);
        _editor.apply();
    }

    public String getPushID() {
        // Returns an empty string when no id is saved; saving null removes the key, so this also
        // yields an empty string rather than null.
        return _pref.getString(PUSH_ID, "");
    }


}
