/*
 * Holds the fields of a previous beam as read from a reply, each set and read on its own with no
 * checks between them. The language appears three ways, as a code, a name and a Language object,
 * and none is derived from another.
 */
package com.fenvarix.model;

import java.util.List;

/**
 * Reply of the last beam lookup: the user's previous beam, used to prefill a new one.
 */
public class LastBeamDetail extends Model {

    /**
     * actualAddress and beamFormattedAddress are two separate strings; neither is built from the
     * other.
     */
    private String actualAddress;
    /**
     * City and region ids are strings, not numbers.
     */
    private String beamCityId;
    private String beamFormattedAddress;
    private String beamRegionId;
    private String beamRegionName;
    /**
     * Duration is an int defaulting to 0; its unit is not set in this class.
     */
    private int duration;
    /**
     * Genres here are plain strings, not Genre objects, so Genre equality by id does not apply to
     * them.
     */
    private List<String> genreList;
    private String imageName;
    /**
     * The lower-case c in languagecode and n in languagename give the accessor names
     * getLanguagecode, setLanguagecode and setLanguagename; renaming a field means renaming its
     * accessors to match.
     */
    private String languagecode;
    private String name;
    private List<String> tagsList;
    /**
     * The is prefix makes the accessors isPortrait and setIsPortrait.
     */
    private boolean isPortrait;
    private Language language;
    private String languagename;

    public String getActualAddress() {
        return actualAddress;
    }

    public void setActualAddress(String actualAddress) {
        this.actualAddress = actualAddress;
    }

    public String getBeamCityId() {
        return beamCityId;
    }

    public void setBeamCityId(String beamCityId) {
        this.beamCityId = beamCityId;
    }

    public String getBeamFormattedAddress() {
        return beamFormattedAddress;
    }

    public void setBeamFormattedAddress(String beamFormattedAddress) {
        this.beamFormattedAddress = beamFormattedAddress;
    }

    public String getBeamRegionId() {
        return beamRegionId;
    }

    public void setBeamRegionId(String beamRegionId) {
        this.beamRegionId = beamRegionId;
    }

    public String getBeamRegionName() {
        return beamRegionName;
    }

    public void setBeamRegionName(String beamRegionName) {
        this.beamRegionName = beamRegionName;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public List<String> getGenreList() {
        return genreList;
    }

    public void setGenreList(List<String> genreList) {
        this.genreList = genreList;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getLanguagecode() {
        return languagecode;
    }

    public void setLanguagecode(String languagecode) {
        this.languagecode = languagecode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getTagsList() {
        return tagsList;
    }

    public void setTagsList(List<String> tagsList) {
        this.tagsList = tagsList;
    }

    public boolean isPortrait() {
        return isPortrait;
    }

    public void setIsPortrait(boolean portrait) {
        this.isPortrait = portrait;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public void setLanguagename(String languagename) {
        this.languagename = languagename;
    }
}
