package net.calvolia.ayeela.data;

/**
 * A published version of the app, as GET /version/current lists it.
 */
public class AppVersion {
    private String name;
    private String code;
    private String description;

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }
}
