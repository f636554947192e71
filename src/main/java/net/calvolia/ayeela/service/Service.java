/*
 * Declares the app's remote API as a Retrofit 1.x interface, with one method per HTTP endpoint and
 * each returning the raw retrofit.client.Response. Methods marked @FormUrlEncoded send their
 * @Field arguments as form-encoded key/value pairs in the request body. The plain @GET methods
 * send no parameters. Field keys such as nom, prenom, sexe and recherche are the exact names the
 * server reads, so renaming a key changes the wire format. The Java parameter names do not.
 */
package net.calvolia.ayeela.service;

import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

/*******************************************************************************
 *  Description: Service is used to fetch and control remote data.
 *
 *******************************************************************************
 */
public interface Service {

    /**
     * Login posts the phone number and password as the form fields phone and password.
     */
    @FormUrlEncoded
    @POST("/user/login")
    Response login(@Field("phone") String phone,
                   @Field("password") String password
    );

    @GET("/country/list")
    Response getCountries();

    /**
     * Registration sends every profile value, including the four photo slots, as plain string form
     * fields rather than a multipart upload.
     */
    @FormUrlEncoded
    @POST("/user/register")
    Response createUser(@Field("nom") String nom,
                        @Field("prenom") String prenom,
                        @Field("country") String country,
                        @Field("contact") String contact,
                        @Field("email") String email,
                        @Field("password") String password,
                        @Field("sexe") String sexe,
                        @Field("recherche") String recherche,
                        @Field("push_id") String push_id,
                        @Field("photo") String photo,
                        @Field("photo1") String photo1,
                        @Field("photo2") String photo2,
                        @Field("photo3") String photo3
    );

    /**
     * The user id is substituted into the {id} segment of the URL, and it is not sent as a form
     * field. Unlike registration, no password field is sent here.
     */
    @FormUrlEncoded
    @PUT("/user/update/{id}")
    Response updateAccount(@Field("nom") String nom,
                           @Field("prenom") String prenom,
                           @Field("country") String country,
                           @Field("contact") String contact,
                           @Field("email") String email,
                           @Field("sexe") String sexe,
                           @Field("recherche") String recherche,
                           @Field("push_id") String push_id,
                           @Field("photo") String photo,
                           @Field("photo1") String photo1,
                           @Field("photo2") String photo2,
                           @Field("photo3") String photo3,
                           @Path("id") String identifiant
    );

    @GET("/messages")
    Response GetMessages();

    @GET("/version/current")
    Response getCurrentAppVersion();

    /**
     * Posts the recherche value together with the calling user's id as iduser.
     */
    @FormUrlEncoded
    @POST("/user/list")
    Response getUsers(
                        @Field("recherche") String recherche,
                        @Field("iduser") String iduser
    );

    @FormUrlEncoded
    @POST("/user/chat/list")
    Response getConversations(
                                @Field("id") String id
    );

    /**
     * The conversation id travels under the form key id, not idconversation.
     */
    @FormUrlEncoded
    @POST("/user/chat/message/list")
    Response getMessages(
                @Field("id") String idconversation
    );

    @FormUrlEncoded
    @POST("/user/chat/message/delete")
    Response deleteMessage(
            @Field("id") String idmessage
    );

    /**
     * The message text goes in contenu, its kind in typeContenu, and the sender and recipient as
     * idutilisateur and destinataire. A push_id form field is sent alongside them.
     */
    @FormUrlEncoded
    @POST("/user/chat/message/new")
    Response sendMessage(
                        @Field("contenu") String contenu,
                        @Field("idconversation") String idconversation,
                        @Field("idutilisateur") String idutilisateur,
                        @Field("destinataire") String destinataire,
                        @Field("typeContenu") String typeContenu,
                        @Field("push_id") String push_id
    );

    /**
     * Password reset needs only the phone number, sent as the phone field.
     */
    @FormUrlEncoded
    @POST("/user/resetpassword")
    Response resetPassword(@Field("phone") String phone);
}
