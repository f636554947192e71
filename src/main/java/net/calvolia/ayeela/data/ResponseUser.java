package net.calvolia.ayeela.data;

/**
 * The signed-in user as login and update answer it (error and message tell a refusal). The photos
 * are URLs, the photoFile fields the file names the server keeps them under. Also a SQLite row.
 */
public class ResponseUser {
    private String id;
    private boolean error;
    private String message;
    private String api_key;
    private String nom;
    private String prenom;
    private String pays;
    private String idpays;
    private String indicatif;
    private String phone;
    private String email;
    private String sexe;
    private String recherche;
    private String photo;
    private String photo1;
    private String photo2;
    private String photo3;
    private String photoFile;
    private String photoFile1;
    private String photoFile2;
    private String photoFile3;
    private String push_id;

    public String getId() {
        return id;
    }

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getApi_key() {
        return api_key;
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

    public String getPhotoFile() {
        return photoFile;
    }

    public String getPhotoFile1() {
        return photoFile1;
    }

    public String getPhotoFile2() {
        return photoFile2;
    }

    public String getPhotoFile3() {
        return photoFile3;
    }

    public String getPush_id() {
        return push_id;
    }
}
