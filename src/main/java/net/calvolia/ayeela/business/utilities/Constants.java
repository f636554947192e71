package net.calvolia.ayeela.business.utilities;

import android.app.Activity;

import net.calvolia.ayeela.data.ResponseAlerte;
import net.calvolia.ayeela.data.ResponseConversation;
import net.calvolia.ayeela.data.ResponseConversationMessage;
import net.calvolia.ayeela.data.ResponseCountries;
import net.calvolia.ayeela.data.ResponseMessage;
import net.calvolia.ayeela.data.ResponseUser;
import net.calvolia.ayeela.data.ResponseUsers;
import net.calvolia.ayeela.data.User;

/**
 * State shared by the screens: the main activity hosting the fragments, the signed-in user, the
 * last server answers and the flags passed from one screen to the next.
 */
public class Constants {
    public static Activity activity;
    public static String api_key = "";
    public static String push_id = "";
    public static String cguURL = "https://backend.example/cgu";

    public static ResponseUser responseUser;
    public static ResponseCountries responseCountries;
    // Read by AlertesActivity before any fetch, so it starts with an empty list.
    public static ResponseAlerte responseAlerte = new ResponseAlerte();
    public static ResponseConversation responseConversation;
    public static ResponseConversationMessage responseConversationMessage;
    public static ResponseMessage responseMessage;
    public static ResponseUsers users;
    public static User selectedUser;

    public static boolean updateProfile = false;
    public static boolean justRegistered = false;
    public static String justRegisteredPhone = "";
    public static String justRegisteredPwd = "";
    public static boolean fromMessage = false;
    public static boolean commentFocus = false;
    public static boolean refresh = false;
}
