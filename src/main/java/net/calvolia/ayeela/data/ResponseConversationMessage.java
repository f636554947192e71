/*
 * Server answer for one conversation: an error flag and its list of ConversationMessage entries.
 */
package net.calvolia.ayeela.data;

import java.util.List;

public class ResponseConversationMessage {
    private boolean error;
    private List<ConversationMessage> messages;

    public boolean isError() {
        return error;
    }

    public List<ConversationMessage> getMessages() {
        return messages;
    }
}
