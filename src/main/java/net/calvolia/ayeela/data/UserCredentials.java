package net.calvolia.ayeela.data;

/**
 * The phone and password the user signed in with; a SQLite row, so the app can sign in again by
 * itself.
 */
public class UserCredentials {
    private String id;
    private String phone;
    private String password;

    public String getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
