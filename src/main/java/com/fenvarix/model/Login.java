/*
 * Holds the values of a sign-in reply through plain getters and setters; it extends the shared
 * reply base, so status and message sit beside the token and profile. No field is derived from
 * another, and none is checked when set.
 */
package com.fenvarix.model;

/**
 * Reply of a sign in: the session token and the signed in user's profile, location and viewing
 * preferences.
 */
public class Login extends Model {

    /**
     * Held as given; nothing in this class clears, hides or refreshes it.
     */
    private String accessToken;
    /**
     * Address comes as actualAddress, formattedAddress and the city, state and country parts, each
     * set on its own.
     */
    private String actualAddress;
    private String city;
    private String country;
    private String email;
    private String fameName;
    private String formattedAddress;
    private String imageName;
    /**
     * This flag is separate from accountVerified in the base class, so the two can hold different
     * values at once.
     */
    private boolean isAccountVerified;
    /**
     * Roles arrive as one string, not a list; it is not split here.
     */
    private String roles;
    private String state;
    /**
     * The time zone comes as an int id plus a name, set independently.
     */
    private int timeZoneId;
    private String timeZoneName;
    /**
     * userChannel is a plain string; nothing here builds or checks its form.
     */
    private String userChannel;
    /**
     * Location comes in two sets, where the user is (city and region ids and region name) and
     * where the user views from (viewing region id and location name); they are set separately and
     * may differ.
     */
    private String userCityId;
    private String userId;
    private String userRegionId;
    private String userRegionName;
    private String userViewingLocationName;
    private String userViewingRegionId;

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

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    /**
     * Uses the get form rather than is, unlike isAccountVerified in the base class.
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

    public String getUserChannel() {
        return userChannel;
    }

    public void setUserChannel(String userChannel) {
        this.userChannel = userChannel;
    }

    public String getUserCityId() {
        return userCityId;
    }

    public void setUserCityId(String userCityId) {
        this.userCityId = userCityId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
}
