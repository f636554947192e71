package net.calvolia.ayeela.data;

import java.util.List;

/**
 * A chat between two users, as POST /user/chat/list lists it.
 */
public class Conversation {
    private String id;
    private List<User> users;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<User> getUsers() {
        return users;
    }
}
