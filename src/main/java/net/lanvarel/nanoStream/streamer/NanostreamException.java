/*
 * Wraps a numeric code with a message; a null message is stored as empty text for toString, while
 * getMessage still returns the value given to super.
 */
package net.lanvarel.nanoStream.streamer;

public class NanostreamException extends Exception {

    private String message;
    private int code;

    @SuppressWarnings("unused")
    private NanostreamException() {
    }

    public NanostreamException(int code, String message) {
        super(message);
        if(null != message) {
            this.message = message;
        } else {
            this.message = "";
        }
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return message;
    };

}
