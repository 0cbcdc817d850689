/*
 * Holds the saved profile location from an update reply as ten plain strings, each with a getter
 * and setter and no checks. Two groups sit side by side: the user's own location (address parts,
 * city id, region id and name, formatted address) and a separate viewing location (name and region
 * id). Neither group is derived from the other or kept in step with it.
 */
package com.fenvarix.model;

/**
 * Reply of a profile update: the user's saved location and viewing preference.
 */
public class EditProfileModel extends Model {

    /**
     * Address parts are stored as given, and nothing combines them into formattedAddress.
     */
    private String actualAddress;
    private String city;
    private String country;
    private String formattedAddress;
    private String state;
    /**
     * City and region ids are text, not numbers, and are not checked against userRegionName.
     */
    private String userCityId;
    private String userRegionId;
    private String userRegionName;
    private String userViewingLocationName;
    /**
     * The viewing location has only a region id and a name; there is no viewing city id field
     * here.
     */
    private String userViewingRegionId;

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

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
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
}
