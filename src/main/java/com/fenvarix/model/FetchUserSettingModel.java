/*
 * Holds one boxed Boolean subscription flag, which is null until set and so stays distinct from
 * false.
 */
package com.fenvarix.model;

public class FetchUserSettingModel extends Model {

    Boolean isSubscribed;


    public Boolean getIsSubscribed() {
        return isSubscribed;
    }

    public void setIsSubscribed(Boolean isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

}
