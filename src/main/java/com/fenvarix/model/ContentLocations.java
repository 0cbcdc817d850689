/*
 * Holds a list of content-location entries, each pairing a content location string with a region
 * id. The list and its entries are plain mutable holders: setters fill them and getters read them
 * back.
 */
package com.fenvarix.model;

import java.util.List;

public class ContentLocations extends Model{
    private List<ContentLocationInfo> contentLocationInfoList;

    public List<ContentLocationInfo> getContentLocationInfoList() {
        return contentLocationInfoList;
    }

    public void setContentLocationInfoList(List<ContentLocationInfo> contentLocationInfoList) {
        this.contentLocationInfoList = contentLocationInfoList;
    }

    /**
     * One entry of the list; each field stays null until its setter is called.
     */
    public static class ContentLocationInfo{
        private String contentLocation;
        private String regionId;

        public String getContentLocation() {
            return contentLocation;
        }

        public void setContentLocation(String contentLocation) {
            this.contentLocation = contentLocation;
        }

        public String getRegionId() {
            return regionId;
        }

        public void setRegionId(String regionId) {
            this.regionId = regionId;
        }
    }
}
