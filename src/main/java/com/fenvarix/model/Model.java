/*
 * Shared base for parsed replies: each subclass shown that extends it inherits status, message,
 * code, HTTP status and the verified flag with plain accessors.
 */
package com.fenvarix.model;

/**
 * Base of every parsed server reply: status (1 success), message, code, the HTTP status and the
 * account-verified flag some replies carry.
 */
public class Model {
    /**
     * An int defaulting to 0, so a reply that never sets it reads as not 1.
     */
    private int status;
    private String message;
    private int code;
    /**
     * Kept apart from code, so the server's own code and the HTTP status can differ.
     */
    private int httpStatusCode;
    private boolean accountVerified;

    public Model() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public void setHttpStatusCode(int httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }

    public boolean isAccountVerified() {
        return accountVerified;
    }

    public void setAccountVerified(boolean accountVerified) {
        this.accountVerified = accountVerified;
    }
}
