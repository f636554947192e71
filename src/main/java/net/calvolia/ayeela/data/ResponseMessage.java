package net.calvolia.ayeela.data;

/**
 * The server's plain answer: an error flag and a message to show.
 */
public class ResponseMessage {
    private boolean error;
    private String message;

    public boolean getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
