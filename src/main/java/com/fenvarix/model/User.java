/*
 * Holds a user's identity as five plain strings, each null until its setter runs. It extends
 * Model, so the reply's status and message travel with them. SignUp carries the same five fields
 * and adds the session and location data.
 */
package com.fenvarix.model;

/**
 * A user's identity: id, user name, fame name, email and mobile number.
 */
public class User extends Model {

    private String email;
    private String fameName;
    /**
     * A string id; nothing here checks its format or that it is present.
     */
    private String id;
    private String mobileNo;
    private String userName;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFameName() {
        return fameName;
    }

    public void setFameName(String fameName) {
        this.fameName = fameName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
