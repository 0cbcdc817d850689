package com.fenvarix.model;

/**
 * The raw reply of one HTTP call: its body, its HTTP status, and whether it failed (with why).
 */
public class Response extends Model {
    private String response;
    private boolean error;
    private String errorMsg;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
