/*
 * Groups fifteen named String values, each a package-private field beside its own getter and
 * setter. None has a default, so every getter returns null until its setter runs. The class does
 * not extend Model, unlike most models here. Each value is set and read on its own, and no
 * accessor reads or changes any other field.
 */
package com.fenvarix.model;

public class Url {

    /**
     * Each field sits directly above or beside its accessor pair rather than in one block at the
     * top. When adding a value, keep this layout so each name stays next to its getter and setter.
     */
    String elasticSearchV1Url;
    String eventLogo;

    public String getEventLogo() {
        return eventLogo;
    }

    public void setEventLogo(String eventLogo) {
        this.eventLogo = eventLogo;
    }

    public String getElasticSearchV1Url() {
        return elasticSearchV1Url;
    }

    public void setElasticSearchV1Url(String elasticSearchV1Url) {
        this.elasticSearchV1Url = elasticSearchV1Url;
    }

    /**
     * fetchSeasonStatus and fetchSeasonDetail are independent. Setting one does not affect the
     * other.
     */
    String fetchSeasonStatus;
    public String getFetchSeasonStatus() {
        return fetchSeasonStatus;
    }
    public void setFetchSeasonStatus(String fetchSeasonStatus) {
        this.fetchSeasonStatus = fetchSeasonStatus;
    }

    String fetchSeasonDetail;
    public String getFetchSeasonDetail() {
        return fetchSeasonDetail;
    }

    public void setFetchSeasonDetail(String fetchSeasonDetail) {
        this.fetchSeasonDetail = fetchSeasonDetail;
    }


    /**
     * The daily, monthly and top famestars values are three unrelated fields. Each must be set
     * separately, and none falls back to another when null.
     */
    String seasonDailyFamestars;

    public String getSeasonDailyFamestars() {
        return seasonDailyFamestars;
    }

    public void setSeasonDailyFamestars(String seasonDailyFamestars) {
        this.seasonDailyFamestars = seasonDailyFamestars;
    }

    String seasonMonthlyFamestars;

    public String getSeasonMonthlyFamestars() {
        return seasonMonthlyFamestars;
    }

    public void setSeasonMonthlyFamestars(String seasonMonthlyFamestars) {
        this.seasonMonthlyFamestars = seasonMonthlyFamestars;
    }

    String seasonTopFamestars;

    public String getSeasonTopFamestars() {
        return seasonTopFamestars;
    }

    public void setSeasonTopFamestars(String seasonTopFamestars) {
        this.seasonTopFamestars = seasonTopFamestars;
    }

    /**
     * A single String. Any structure the value may have is not interpreted here.
     */
    String userSetting;

    public String getUserSetting() {
        return userSetting;
    }

    public void setUserSetting(String userSetting) {
        this.userSetting = userSetting;
    }



    /**
     * contentVodDetails, contentVodHomeScreen and fetchUserVodDetails are three distinct fields.
     * Reading one never returns another's value.
     */
    String contentVodDetails;

    public String getContentVodDetails() {
        return contentVodDetails;
    }
    public void setContentVodDetails(String contentVodDetails) {
        this.contentVodDetails = contentVodDetails;
    }
    /**
     * The fetch and post beam comment values are kept apart, so they can hold different strings.
     */
    String fetchBeamComment;

    public String getFetchBeamComment() {
        return fetchBeamComment;
    }

    public void setFetchBeamComment(String fetchBeamComment) {
        this.fetchBeamComment = fetchBeamComment;
    }


    String postBeamComment;

    public String getPostBeamComment() {
        return postBeamComment;
    }
    public void setPostBeamComment(String postBeamComment) {
        this.postBeamComment = postBeamComment;
    }
    /**
     * fetchBeamDetail and beamScreen are likewise independent fields with their own accessor
     * pairs.
     */
    String fetchBeamDetail;

    public String getFetchBeamDetail() {
        return fetchBeamDetail;
    }
    public void setFetchBeamDetail(String fetchBeamDetail) {
        this.fetchBeamDetail = fetchBeamDetail;
    }
    String beamScreen;

    public String getBeamScreen() {
        return beamScreen;
    }
    public void setBeamScreen(String beamScreen) {
        this.beamScreen = beamScreen;
    }
    String contentVodHomeScreen;

    public String getContentVodHomeScreen() {
        return contentVodHomeScreen;
    }
    public void setContentVodHomeScreen(String contentVodHomeScreen) {
        this.contentVodHomeScreen = contentVodHomeScreen;
    }


    String fetchUserVodDetails;

    public String getFetchUserVodDetails() {
        return fetchUserVodDetails;
    }

    public void setFetchUserVodDetails(String fetchUserVodDetails) {
        this.fetchUserVodDetails = fetchUserVodDetails;
    }
}
