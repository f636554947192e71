/*
 * Server answer for getUsers: an error flag and the listed users.
 */
package net.calvolia.ayeela.data;

import java.util.List;

public class ResponseUsers {
    private boolean error;
    private List<User> users;

    public boolean isError() {
        return error;
    }

    public List<User> getUsers() {
        return users;
    }
}
