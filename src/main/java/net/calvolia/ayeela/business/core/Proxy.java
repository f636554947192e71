/*
 * Implements IProxy as a thin client over a Retrofit 1 Service. The constructor builds one
 * RestAdapter whose interceptor stamps headers on each request. Every method forwards its
 * arguments unchanged to the matching Service call, reads the body as a string and maps it onto a
 * response class with the shared Gson. Because the calls block until the server answers, callers
 * run them off the UI thread. The only state shared between calls is the Service and the Gson,
 * both built once per Proxy.
 */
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
    /**
     * Created once per Proxy; each new Proxy builds its own RestAdapter and Service, so reusing
     * one instance avoids rebuilding them.
     */
    private Service service;
    /**
     * A single Gson serves every method; Gson instances are thread-safe, so concurrent calls on
     * one Proxy can share it.
     */
    private Gson gson = new Gson();


    public Proxy() {
        // Retrofit 1 runs intercept for every request as it is sent, so Constants.api_key is read
        // on each call and a key set after this Proxy is built still reaches later requests.
        final RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // Compared with an empty string, equalsIgnoreCase is true only for an empty key,
                // so an empty key sends no Authorization header at all rather than an empty one.
                if(!Constants.api_key.equalsIgnoreCase("")){
                    request.addHeader("Authorization", Constants.api_key);
                }
                // Sent on every request regardless of device locale, asking the server for French
                // text and a JSON body.
                request.addHeader("Accept-Language", "fr-FR,fr");
                request.addHeader("Accept", "application/json");
            }
        };

        // The endpoint comes from the ayeela.endpoint system property when it is set and from the
        // built-in default otherwise; it is read only here, so changing the property later affects
        // only Proxies built afterwards.
        final RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("ayeela.endpoint", "https://backend.example/api/v1"))
                .setRequestInterceptor(requestInterceptor);

        // BASIC keeps the Authorization header and request bodies out of the log
        builder.setLogLevel(RestAdapter.LogLevel.BASIC);
        // Sends Retrofit's log lines to Logcat under the tag Proxy.
        builder.setLog(new RestAdapter.Log() {
            @Override
            public void log(String s) {
                Log.i("Proxy", s);
            }
        });

        final RestAdapter adapter = builder.build();
        // Retrofit builds the Service implementation from its annotations; only the resulting
        // service is kept, not the adapter.
        service = adapter.create(Service.class);
    }


    @Override
    public ResponseAppVersion getCurrentAppVersion() {
        // A worked case of the shared pattern: if the request throws, json is still null and the
        // log line ends in null; if the body arrives but Gson rejects it, json holds the raw body,
        // the catch sets null, and the log shows the JSON that failed to parse.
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
        // Whether the call succeeds or fails, the object made here is replaced by the parsed value
        // or by null before it is returned.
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
        // Takes no arguments and is a different Service call from getMessages(conversation_id)
        // below, which returns ResponseConversationMessage; its log prefix is distinct so its
        // output can be told apart from the other response lines.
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
    public ResponseMessage createAccount(String nom, String prenom, String country, String contact, String email, String password, String sexe, String recherche, String push_id, String photo, String photo1, String photo2, String photo3) {
        // Starts from null and keeps it when the empty catch swallows the exception, so the
        // outcome matches the methods that assign null explicitly. The thirteen arguments reach
        // Service.createUser in the same order, so both signatures must change together.
        ResponseMessage response=null;
        String json=null;
        try {
            json =   Utilities.getBodyString(service.createUser(nom, prenom, country, contact, email, password, sexe, recherche, push_id, photo, photo1, photo2, photo3));
            response=gson.fromJson(json, ResponseMessage.class);

        }catch (Exception e){

        }
        Log.i("response","Response json--------------->"+ json);
        return response;
    }




    @Override
    public ResponseUser updateAccount(String nom, String prenom, String country, String contact, String email, String sexe, String recherche, String push_id, String photo, String photo1, String photo2, String photo3, String identifiant) {
        // Like createAccount but without a password and with a trailing identifiant; its thirteen
        // arguments go in order to Service.updateAccount, and the body parses as ResponseUser
        // rather than ResponseMessage.
        ResponseUser response=null;
        String json=null;
        try {
            json =   Utilities.getBodyString(service.updateAccount(nom, prenom, country, contact, email, sexe, recherche, push_id, photo, photo1, photo2, photo3, identifiant));
            response=gson.fromJson(json, ResponseUser.class);

        }catch (Exception e){

        }
        Log.i("response","Response json--------------->"+ json);
        return response;
    }





    @Override
    public ResponseUser login(String phone, String password) {
        // A null result covers a network failure and an unparseable body alike, while any JSON
        // object parses into a ResponseUser, so a non-null result alone does not show that the
        // body held a user.
        ResponseUser response=null;

        String json=null;
        try {
            json =   Utilities.getBodyString(service.login(phone, password));
            response=gson.fromJson(json, ResponseUser.class);


        }catch (Exception e){

        }
        Log.i("response","Response json--------------->"+ json);
        return response;
    }



    @Override
    public ResponseMessage resetPassword(String phone) {
        // Only the phone number is sent; the reply parses as a ResponseMessage.
        ResponseMessage response=new ResponseMessage();
        String json=null;
        try {
            json =   Utilities.getBodyString(service.resetPassword(phone));
            response=gson.fromJson(json, ResponseMessage.class);
        }catch (Exception e){
            response=null;
        }
        Log.i("response","Response json--------------->"+ json);
        return response;
    }




    @Override
    public ResponseUsers getUsers(String recherche, String iduser) {

        // Both filters go to the server exactly as given; an empty list of users and a failed call
        // differ only in that the failure returns null.
        ResponseUsers response=new ResponseUsers();

        String json=null;
        try {
            json =   Utilities.getBodyString(service.getUsers(recherche, iduser));
            response=gson.fromJson(json, ResponseUsers.class);

        }catch (Exception e){
            response=null;
        }
        Log.i("response","Response json--------------->"+ json);
        return response;
    }



    @Override
    public ResponseMessage sendMessage(String contenu, String idconversation, String idutilisateur, String destinataire, String typeContenu, String push_id) {
        // Six arguments go in order to Service.sendMessage, so reordering either signature breaks
        // the mapping.
        ResponseMessage response=new ResponseMessage();
        String json=null;
        try {
            json =   Utilities.getBodyString(service.sendMessage(contenu, idconversation, idutilisateur, destinataire, typeContenu, push_id));
            response=gson.fromJson(json, ResponseMessage.class);
        }catch (Exception e){
            response=null;
        }
        Log.i("response","Response json--------------->"+ json);
        return response;
    }



    @Override
    public ResponseConversationMessage getMessages(String conversation_id) {
        // Fetches the messages of one conversation by its id, following the same null-on-failure
        // pattern.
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
        // The id is passed through untouched; a failed delete and an unreadable reply both come
        // back as null.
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
        // Lists the conversations of one user by id, with the same parsing and logging as the
        // other calls.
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
