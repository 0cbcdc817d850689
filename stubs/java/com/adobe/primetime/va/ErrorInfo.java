// Stand-in for the Adobe Primetime video heartbeat library (com.adobe.primetime.*), which no
// registry serves. There is no heartbeat server: the plugins keep the player state they are told
// and write what they would send to the log when debug logging is on.
package com.adobe.primetime.va;

public class ErrorInfo {
    private final String mMessage;
    private final String mDetails;

    public ErrorInfo(String message, String details) {
        mMessage = message;
        mDetails = details;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getDetails() {
        return mDetails;
    }
}
