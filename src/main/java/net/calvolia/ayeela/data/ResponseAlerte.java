/*
 * Server answer holding the alerts list, which starts empty rather than null.
 */
package net.calvolia.ayeela.data;

import java.util.ArrayList;
import java.util.List;

public class ResponseAlerte {
    private boolean error;
    private List<MessageAlerte> messages = new ArrayList<>();

    public List<MessageAlerte> getMessages() {
        return messages;
    }
}
