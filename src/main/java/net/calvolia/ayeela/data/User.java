/*
 * Holds a user's profile as plain strings with getters only, so an instance is never changed
 * through its own methods. ResponseUser extends it with the signed-in account's fields.
 */
package net.calvolia.ayeela.data;

/**
 * Another user, as the server lists them (user list, chat participants); the photos are URLs.
 */
public class User {
    private String id;
    private String nom;
    private String prenom;
    private String pays;
    private String idpays;
    private String indicatif;
    private String phone;
    private String email;
    /**
     * sexe and recherche match the same-named arguments of createAccount and updateAccount;
     * recherche is also the first argument of getUsers.
     */
    private String sexe;
    private String recherche;
    /**
     * The four photo fields match the four photo arguments of createAccount and updateAccount.
     */
    private String photo;
    private String photo1;
    private String photo2;
    private String photo3;
    private String push_id;

    public String getId() {
        return id;
    }

    public String getNom() {
        return nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public String getPays() {
        return pays;
    }

    public String getIdpays() {
        return idpays;
    }

    public String getIndicatif() {
        return indicatif;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getSexe() {
        return sexe;
    }

    public String getRecherche() {
        return recherche;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPhoto1() {
        return photo1;
    }

    public String getPhoto2() {
        return photo2;
    }

    public String getPhoto3() {
        return photo3;
    }

    public String getPush_id() {
        return push_id;
    }
}
