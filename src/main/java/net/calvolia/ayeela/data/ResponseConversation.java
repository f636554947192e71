/*
 * Server answer for the conversation list: an error flag and the chats.
 */
package net.calvolia.ayeela.data;

import java.util.List;

public class ResponseConversation {
    private boolean error;
    private List<Conversation> chats;

    public boolean isError() {
        return error;
    }

    public List<Conversation> getChats() {
        return chats;
    }
}
