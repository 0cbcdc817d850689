/*
 * Collects the reply to creating or scheduling a beam as plain mutable fields, each set by its
 * setter and read back unchanged. Location comes in two groups: the raw address parts
 * (actualAddress, city, state, country) and the beam's chosen city and region ids and names, and
 * the class never derives one group from the other. The live stream details arrive as a nested
 * LiveNowBeamInfo object. eventId and eventUId are separate strings with no link between them
 * here.
 */
package com.fenvarix.model;

/**
 * Reply of creating or scheduling a beam: the beam ids, its sharing content, its location and
 * language preference and, for a live now request, its live stream info.
 */
public class CreateEvent extends Model {

    /**
     * Address parts are kept as given, and nothing here joins them into beamFormattedAddress.
     */
    private String actualAddress;
    /**
     * The beam's city and region ids are strings and are not checked against the region name.
     */
    private String beamCityId;
    private String beamFormattedAddress;
    private String beamRegionId;
    private String beamRegionName;
    private String city;
    private String country;
    private String eventId;
    private String name;
    /**
     * The sharing image url, text and title are kept as given, and this class builds no share text
     * itself.
     */
    private String sharingImageUrl;
    private String sharingText;
    private String sharingTitle;
    private String state;
    private String description;
    private String eventUId;
    private String imageFolder;
    private String imageName;
    /**
     * Defaults to false unless setIsPortrait is called.
     */
    private boolean isPortrait;
    /**
     * The language code and name are two independent strings, and nothing keeps them in step.
     */
    private String languagecode;
    private String languagename;
    /**
     * Null until setLiveNowBeamInfo runs, so readers of getLiveNowBeamInfo must allow for null;
     * the setter stores the given object itself, not a copy.
     */
    private LiveNowBeamInfo liveNowBeamInfo;
    private String password;
    private String userName;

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

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSharingImageUrl() {
        return sharingImageUrl;
    }

    public void setSharingImageUrl(String sharingImageUrl) {
        this.sharingImageUrl = sharingImageUrl;
    }

    public String getSharingText() {
        return sharingText;
    }

    public void setSharingText(String sharingText) {
        this.sharingText = sharingText;
    }

    public String getSharingTitle() {
        return sharingTitle;
    }

    public void setSharingTitle(String sharingTitle) {
        this.sharingTitle = sharingTitle;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEventUId(String eventUId) {
        this.eventUId = eventUId;
    }

    public void setImageFolder(String imageFolder) {
        this.imageFolder = imageFolder;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setIsPortrait(boolean portrait) {
        this.isPortrait = portrait;
    }

    public void setLanguagecode(String languagecode) {
        this.languagecode = languagecode;
    }

    public void setLanguagename(String languagename) {
        this.languagename = languagename;
    }

    public void setLiveNowBeamInfo(LiveNowBeamInfo liveNowBeamInfo) {
        this.liveNowBeamInfo = liveNowBeamInfo;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEventUId() {
        return eventUId;
    }

    public LiveNowBeamInfo getLiveNowBeamInfo() {
        return liveNowBeamInfo;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
