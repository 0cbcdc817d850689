/*
 * Holds an accepted flag and an account-verified flag, both as Strings stored exactly as received
 * and null until set.
 */
package com.fenvarix.model;

public class FetchTermsandConditionModel extends Model {

    String isAccepted;
    String isAccountVerified;


    public String getIsAccepted() {
        return isAccepted;
    }

    public void setIsAccepted(String isAccepted) {
        this.isAccepted = isAccepted;
    }


    public void setIsAccountVerified(String isAccountVerified) {
        this.isAccountVerified = isAccountVerified;
    }
}
