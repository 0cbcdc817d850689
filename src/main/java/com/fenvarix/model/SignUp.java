/*
 * Holds the parsed reply of a sign-up as plain fields, each with a setter that stores its argument
 * as given and no checks or conversion. It extends Model, so the reply's status and message travel
 * with the profile, location and time zone data. Until a setter runs, each String field stays
 * null, the verification flag false and the time zone id 0. The identity fields of User (email,
 * fameName, id, mobileNo, userName) appear here too, alongside the session token and location
 * data.
 */
package com.fenvarix.model;

/**
 * Reply of a sign up: the session token and the new user's profile, location and viewing
 * preferences.
 */
public class SignUp extends Model {

    /**
     * Session token from the reply, stored as given; nothing here checks it for null or empty.
     */
    private String accessToken;
    private String actualAddress;
    private String city;
    private String country;
    private String email;
    private String fameName;
    /**
     * Kept alongside actualAddress; neither is derived from the other in this class.
     */
    private String formattedAddress;
    private String id;
    private String imageName;
    /**
     * Defaults to false, so a reply that never sets it reads as an unverified account.
     */
    private boolean isAccountVerified;
    /**
     * A single string rather than a list; any splitting into separate roles is left to callers.
     */
    private String roles;
    private String state;
    /**
     * Numeric zone id held apart from timeZoneName; it defaults to 0, so 0 cannot be told apart
     * from a value that was never set.
     */
    private int timeZoneId;
    private String timeZoneName;
    /**
     * City and region ids are strings, so callers compare them as text, not numbers.
     */
    private String userCityId;
    private String userRegionId;
    private String userRegionName;
    /**
     * The viewing location and region are held apart from the user's own region (userRegionId and
     * userRegionName), so the two may differ.
     */
    private String userViewingLocationName;
    private String userViewingRegionId;
    private String dateCreated;
    private String imageFolderName;
    private String mobileNo;
    private String userName;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getActualAddress() {
        return actualAddress;
    }

    public void setActualAddress(String actualAddress) {
        this.actualAddress = actualAddress;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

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

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    /**
     * Getter and setter both carry the Is prefix, so together they form one property named
     * isAccountVerified.
     */
    public boolean getIsAccountVerified() {
        return isAccountVerified;
    }

    public void setIsAccountVerified(boolean accountVerified) {
        this.isAccountVerified = accountVerified;
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getTimeZoneId() {
        return timeZoneId;
    }

    public void setTimeZoneId(int timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public String getTimeZoneName() {
        return timeZoneName;
    }

    public void setTimeZoneName(String timeZoneName) {
        this.timeZoneName = timeZoneName;
    }

    public String getUserCityId() {
        return userCityId;
    }

    public void setUserCityId(String userCityId) {
        this.userCityId = userCityId;
    }

    public String getUserRegionId() {
        return userRegionId;
    }

    public void setUserRegionId(String userRegionId) {
        this.userRegionId = userRegionId;
    }

    public String getUserRegionName() {
        return userRegionName;
    }

    public void setUserRegionName(String userRegionName) {
        this.userRegionName = userRegionName;
    }

    public String getUserViewingLocationName() {
        return userViewingLocationName;
    }

    public void setUserViewingLocationName(String userViewingLocationName) {
        this.userViewingLocationName = userViewingLocationName;
    }

    public String getUserViewingRegionId() {
        return userViewingRegionId;
    }

    public void setUserViewingRegionId(String userViewingRegionId) {
        this.userViewingRegionId = userViewingRegionId;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setImageFolderName(String imageFolderName) {
        this.imageFolderName = imageFolderName;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
