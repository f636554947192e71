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

    ResponseAlerte GetMessages();

    ResponseMessage createAccount(String u_firstname, String u_lastname, String u_birth_date, String u_country, String u_email, String u_phone, String u_tels, String u_password, String u_update_password, String u_mac_address, String u_connect_by, String u_is_notifiable, String u_type);

    ResponseUser updateAccount(String u_id, String u_firstname, String u_lastname, String u_birth_date, String u_country, String u_email, String u_phone, String u_tels, String u_password, String u_mac_address, String u_connect_by, String u_is_notifiable, String u_type);

    ResponseUser login(String u_mail, String u_password);

    ResponseMessage resetPassword(String u_mail);

    ResponseUsers getUsers(String view, String from);

    ResponseMessage sendMessage(String u_id, String d_id, String subject, String msg, String images, String statut);

    ResponseConversationMessage getMessages(String conversation_id);

    ResponseMessage deleteMessage(String idParam);

    ResponseConversation getConversations(String user_id);
}
