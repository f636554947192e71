package net.calvolia.ayeela.business.core;

import android.util.Log;

import com.google.gson.Gson;

import dev.yvessoro_toolkit.Utility.Utilities;

import net.calvolia.ayeela.business.interfaces.IProxy;
import net.calvolia.ayeela.business.utilities.Constants;
import net.calvolia.ayeela.data.ResponseAlerte;
import net.calvolia.ayeela.data.ResponseAppVersion;
import net.calvolia.ayeela.data.ResponseConversation;
import net.calvolia.ayeela.data.ResponseConversationMessage;
import net.calvolia.ayeela.data.ResponseCountries;
import net.calvolia.ayeela.data.ResponseMessage;
import net.calvolia.ayeela.data.ResponseUser;
import net.calvolia.ayeela.data.ResponseUsers;
import net.calvolia.ayeela.service.Service;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

/**
 * Every call below follows one pattern. It runs a blocking Retrofit call, parses the body with
 * Gson and logs the raw JSON. On any failure the caller gets null, which it shows as an error;
 * json stays null, so the log shows "null".
 */
public class Proxy implements IProxy {
    private Service service;
    private Gson gson = new Gson();


    public Proxy() {
        final RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // Runs on every request, so a change to Constants.api_key affects the next call
                // without rebuilding the adapter. While the key is empty, no Authorization header
                // is sent.
                if(!Constants.api_key.equalsIgnoreCase("")){
                    request.addHeader("Authorization", Constants.api_key);
                }
                // French is the only language requested; the server's localized messages depend on
                // it.
                request.addHeader("Accept-Language", "fr-FR,fr");
                request.addHeader("Accept", "application/json");
            }
        };

        final RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("ayeela.endpoint", "https://backend.example/api/v1"))
                .setRequestInterceptor(requestInterceptor);

        // BASIC keeps the Authorization header and request bodies out of the log
        builder.setLogLevel(RestAdapter.LogLevel.BASIC);
        // Routes Retrofit's log lines to Logcat under the "Proxy" tag.
        builder.setLog(new RestAdapter.Log() {
            @Override
            public void log(String s) {
                Log.i("Proxy", s);
            }
        });

        final RestAdapter adapter = builder.build();
        // Build the service once here; every method below reuses it.
        service = adapter.create(Service.class);
    }


    @Override
    public ResponseAppVersion getCurrentAppVersion() {
        ResponseAppVersion response=new ResponseAppVersion();
        String json=null;
        try {
            json =   Utilities.getBodyString(service.getCurrentAppVersion());
            response=gson.fromJson(json, ResponseAppVersion.class);
        }catch (Exception e){
            response=null;
        }
        Log.i("response","Response json--------------->"+ json);
        return response;
    }

    @Override
    public ResponseCountries getCountries() {
        ResponseCountries response=new ResponseCountries();
        String json=null;
        try {
            json =   Utilities.getBodyString(service.getCountries());
            response=gson.fromJson(json, ResponseCountries.class);
        }catch (Exception e){
            response=null;
        }
        Log.i("response","Response json--------------->"+ json);
        return response;
    }







    @Override
    public ResponseAlerte GetMessages() {
        ResponseAlerte response=new ResponseAlerte();

        String json=null;
        try {
            json =   Utilities.getBodyString(service.GetMessages());
            response=gson.fromJson(json, ResponseAlerte.class);
        }catch (Exception e){
            response=null;
        }
        Log.i("response","GetMessages response json--------------->"+ json);
        return response;
    }





    /**
     * Returns null on any failure, like every method here.
     */
    @Override
    public ResponseMessage createAccount(String u_firstname, String u_lastname, String u_birth_date, String u_country, String u_email, String u_phone, String u_tels, String u_password, String u_update_password, String u_mac_address, String u_connect_by, String u_is_notifiable, String u_type) {
        ResponseMessage response=null;
        String json=null;
        try {
            json =   Utilities.getBodyString(service.createUser(u_firstname, u_lastname, u_birth_date, u_country, u_email, u_phone, u_tels, u_password, u_update_password, u_mac_address, u_connect_by, u_is_notifiable, u_type));
            response=gson.fromJson(json, ResponseMessage.class);

        }catch (Exception e){

        }
        Log.i("response","Response json--------------->"+ json);
        return response;
    }




    /**
     * Returns null on any failure, like createAccount and login.
     */
    @Override
    public ResponseUser updateAccount(String u_id, String u_firstname, String u_lastname, String u_birth_date, String u_country, String u_email, String u_phone, String u_tels, String u_password, String u_mac_address, String u_connect_by, String u_is_notifiable, String u_type) {
        ResponseUser response=null;
        String json=null;
        try {
            json =   Utilities.getBodyString(service.updateAccount(u_id,u_firstname, u_lastname, u_birth_date, u_country, u_email, u_phone, u_tels, u_password, u_mac_address, u_connect_by, u_is_notifiable, u_type));
            response=gson.fromJson(json, ResponseUser.class);

        }catch (Exception e){

        }
        Log.i("response","Response json--------------->"+ json);
        return response;
    }





    @Override
    public ResponseUser login(String u_mail, String u_password) {
        // Returns null when the call or parsing fails; callers cannot rely on a default object.
        ResponseUser response=null;

        String json=null;
        try {
            json =   Utilities.getBodyString(service.login(u_mail, u_password));
            response=gson.fromJson(json, ResponseUser.class);


        }catch (Exception e){

        }
        Log.i("response","Response json--------------->"+ json);
        return response;
    }



    @Override
    public ResponseMessage resetPassword(String u_mail) {
        ResponseMessage response=new ResponseMessage();
        String json=null;
        try {
            json =   Utilities.getBodyString(service.resetPassword(u_mail));
            response=gson.fromJson(json, ResponseMessage.class);
        }catch (Exception e){
            response=null;
        }
        Log.i("response","Response json--------------->"+ json);
        return response;
    }




    @Override
    public ResponseUsers getUsers(String view, String from) {

        ResponseUsers response=new ResponseUsers();

        String json=null;
        try {
            json =   Utilities.getBodyString(service.getUsers(view, from));
            response=gson.fromJson(json, ResponseUsers.class);

        }catch (Exception e){
            response=null;
        }
        Log.i("response","Response json--------------->"+ json);
        return response;
    }



    @Override
    public ResponseMessage sendMessage(String u_id, String d_id, String subject, String msg, String images, String statut) {
        ResponseMessage response=new ResponseMessage();
        String json=null;
        try {
            json =   Utilities.getBodyString(service.sendMessage(u_id, d_id, subject, msg, images, statut));
            response=gson.fromJson(json, ResponseMessage.class);
        }catch (Exception e){
            response=null;
        }
        Log.i("response","Response json--------------->"+ json);
        return response;
    }



    @Override
    public ResponseConversationMessage getMessages(String conversation_id) {
        ResponseConversationMessage response=new ResponseConversationMessage();
        String json=null;
        try {
            json =   Utilities.getBodyString(service.getMessages(conversation_id));
            response=gson.fromJson(json, ResponseConversationMessage.class);
        }catch (Exception e){
            response=null;
        }
        Log.i("response","Response json--------------->"+ json);
        return response;
    }




    @Override
    public ResponseMessage deleteMessage(String idParam) {
        ResponseMessage response=new ResponseMessage();
        String json=null;
        try {
            json =   Utilities.getBodyString(service.deleteMessage(idParam));
            response=gson.fromJson(json, ResponseMessage.class);
        }catch (Exception e){
            response=null;
        }
        Log.i("response","Response json--------------->"+ json);
        return response;
    }



    @Override
    public ResponseConversation getConversations(String user_id) {
        ResponseConversation response=new ResponseConversation();
        String json=null;
        try {
            json =   Utilities.getBodyString(service.getConversations(user_id));
            response=gson.fromJson(json, ResponseConversation.class);
        }catch (Exception e){
            response=null;
        }
        Log.i("response","Response json--------------->"+ json);
        return response;
    }




}
