/*
 * Declares the server calls as plain methods that return their answer directly, with no callback.
 * Each takes its inputs as strings and returns the matching Response data type, which carries an
 * error flag. createAccount and updateAccount both take the profile fields and four photo strings.
 * The chat calls go by conversation and user ids.
 */
package net.calvolia.ayeela.business.interfaces;

import net.calvolia.ayeela.data.ResponseAlerte;
import net.calvolia.ayeela.data.ResponseAppVersion;
import net.calvolia.ayeela.data.ResponseConversation;
import net.calvolia.ayeela.data.ResponseConversationMessage;
import net.calvolia.ayeela.data.ResponseCountries;
import net.calvolia.ayeela.data.ResponseMessage;
import net.calvolia.ayeela.data.ResponseUser;
import net.calvolia.ayeela.data.ResponseUsers;

/**
 * The calls the app makes to the server.
 */
public interface IProxy {
    ResponseAppVersion getCurrentAppVersion();

    ResponseCountries getCountries();

    /**
     * GetMessages fetches the administrators' alerts, while getMessages reads the messages of one
     * conversation.
     */
    ResponseAlerte GetMessages();

    ResponseMessage createAccount(String nom, String prenom, String country, String contact, String email, String password, String sexe, String recherche, String push_id, String photo, String photo1, String photo2, String photo3);

    /**
     * Unlike createAccount, this answers with a ResponseUser, so the caller gets the user back
     * rather than a plain message.
     */
    ResponseUser updateAccount(String nom, String prenom, String country, String contact, String email, String sexe, String recherche, String push_id, String photo, String photo1, String photo2, String photo3, String identifiant);

    ResponseUser login(String phone, String password);

    ResponseMessage resetPassword(String phone);

    ResponseUsers getUsers(String recherche, String iduser);

    ResponseMessage sendMessage(String contenu, String idconversation, String idutilisateur, String destinataire, String typeContenu, String push_id);

    ResponseConversationMessage getMessages(String conversation_id);

    ResponseMessage deleteMessage(String idParam);

    ResponseConversation getConversations(String user_id);
}
