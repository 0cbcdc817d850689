/*
 * Carries a user's viewing location name and region id alongside a formatted address, city id and
 * region name and id. The viewing pair has getters and setters. The other four fields are written
 * through setters, and their package-private fields stay readable from the same package.
 */
package com.fenvarix.model;

public class UpdateUserPrefferedLocationModel extends Model {


    /**
     * The viewing pair is separate from userRegionName and userRegionId below. Setting one pair
     * leaves the other unchanged.
     */
    String userViewingLocationName;
    String userViewingRegionId;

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



    /**
     * Has no default, so it stays null unless setFormattedAddress is called.
     */
    String formattedAddress;


    String userCityId;
    String userRegionName;
    String userRegionId;


    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }


    public void setUserCityId(String userCityId) {
        this.userCityId = userCityId;
    }


    public void setUserRegionId(String userRegionId) {
        this.userRegionId = userRegionId;
    }



    public void setUserRegionName(String userRegionName) {
        this.userRegionName = userRegionName;
    }



}
