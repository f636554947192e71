package net.calvolia.ayeela.data;

/**
 * One message of a chat. contenu is the text, or the URL of the file for an "Image" or "Audio"
 * typeContenu; idutilisateur is the sender's id and createdAt the date it was sent.
 */
public class ConversationMessage {
    private String id;
    private String idutilisateur;
    private String contenu;
    private String typeContenu;
    private String createdAt;

    public String getId() {
        return id;
    }

    public String getIdutilisateur() {
        return idutilisateur;
    }

    public String getContenu() {
        return contenu;
    }

    public String getTypeContenu() {
        return typeContenu;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
