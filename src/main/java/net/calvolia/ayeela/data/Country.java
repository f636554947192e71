package net.calvolia.ayeela.data;

/**
 * A country of GET /country/list, with its dialling code.
 */
public class Country {
    private String id;
    private String nom;
    private String indicatif;

    public String getId() {
        return id;
    }

    public String getNom() {
        return nom;
    }

    public String getIndicatif() {
        return indicatif;
    }
}
