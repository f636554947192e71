package net.calvolia.ayeela.data;

/**
 * A notification published by the administrators (GET /messages). Also a SQLite row: the ones
 * the user has read are stored.
 */
public class MessageAlerte {
    private String id;
    private String texte;
    private String publishedAt;

    public String getId() {
        return id;
    }

    public String getTexte() {
        return texte;
    }

    public String getPublishedAt() {
        return publishedAt;
    }
}
