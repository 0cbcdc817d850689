/*
 * Holds one city suggestion as plain strings with a getter and setter for each; nothing is parsed
 * or checked, so ids stay text and any field left unset is null.
 */
package com.fenvarix.model;

/**
 * One city suggestion from the city list: city and region ids, names and the formatted address.
 */
public class City {

    /**
     * The city and region ids are separate strings, and setting one never updates the other or the
     * names.
     */
    private String cityId;
    private String formattedAddress;
    private String regionId;
    private String regionName;
    private String userLocationName;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getUserLocationName() {
        return userLocationName;
    }

    public void setUserLocationName(String userLocationName) {
        this.userLocationName = userLocationName;
    }
}
