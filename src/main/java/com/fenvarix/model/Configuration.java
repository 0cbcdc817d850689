/*
 * Gathers the app's configuration values: nested objects for constraints, URLs, monetization,
 * regionalization, a CloudinaryConfiguration and chat URLs, plus keys, policy links, upgrade
 * flags, the default country and timing values. It only stores values: setters keep whatever they
 * are given without checks, and getters return the same references. A change made through a
 * returned nested object is therefore seen by every holder of this Configuration.
 */
package com.fenvarix.model;

public class Configuration extends Model {
    private Constraints constraints;
    private Url url;
    /**
     * expiry and lastUpdatedGenreTimeStamp are strings; nothing here parses or compares them.
     */
    private String expiry;
    private MonetizationUrl monetizationUrl;
    /**
     * defaultScreen has a setter only; nothing in this class reads it back.
     */
    private String defaultScreen;
    /**
     * publishKey and subscribeKey are stored and returned as given, and are null until set.
     */
    private String publishKey;
    private String subscribeKey;
    private String privacyPolicyUrl;
    /**
     * Both upgrade flags are primitives and read false until set; their getters use the is prefix.
     */
    private boolean forceUpgrade;
    private boolean recommendUpgrade;
    /**
     * A primitive int, so an unset id reads 0 rather than null; defaultCountryName and
     * defaultCountryCode are strings and read null until set.
     */
    private int defaultCountryId;
    private String defaultCountryName;
    private String defaultCountryCode;
    private String lastUpdatedGenreTimeStamp;
    private String termsAndConditionUrl;
    private CloudinaryConfiguration cloudinary;
    /**
     * An int that is 0 until set; Constraints holds eventSlotDuration as a string, so the two
     * durations use different types.
     */
    private int eventDuration;
    private RegionalizationUrl regionalizationUrl;
    /**
     * The ChatUrl object that carries the chat URL strings; null until setChatUrl runs.
     */
    private ChatUrl chatUrl;

    public ChatUrl getChatUrl() {
        return chatUrl;
    }

    public void setChatUrl(ChatUrl chatUrl) {
        this.chatUrl = chatUrl;
    }

    public RegionalizationUrl getRegionalizationUrl() {
        return regionalizationUrl;
    }

    public void setRegionalizationUrl(RegionalizationUrl regionalizationUrl) {
        this.regionalizationUrl = regionalizationUrl;
    }

    public int getEventDuration() {
        return eventDuration;
    }

    public void setEventDuration(int eventDuration) {
        this.eventDuration = eventDuration;
    }

    public int getDefaultCountryId() {
        return defaultCountryId;
    }

    public void setDefaultCountryId(int defaultCountryId) {
        this.defaultCountryId = defaultCountryId;
    }

    public String getTermsAndConditionUrl() {
        return termsAndConditionUrl;
    }

    public void setTermsAndConditionUrl(String termsAndConditionUrl) {
        this.termsAndConditionUrl = termsAndConditionUrl;
    }

    public CloudinaryConfiguration getCloudinary() {
        return cloudinary;
    }

    public void setCloudinary(CloudinaryConfiguration cloudinary) {
        this.cloudinary = cloudinary;
    }

    public String getDefaultCountryName() {
        return defaultCountryName;
    }

    public void setDefaultCountryName(String defaultCountryName) {
        this.defaultCountryName = defaultCountryName;
    }

    public void setDefaultScreen(String defaultScreen) {
        this.defaultScreen = defaultScreen;
    }

    public String getDefaultCountryCode() {
        return defaultCountryCode;
    }

    public void setDefaultCountryCode(String defaultCountryCode) {
        this.defaultCountryCode = defaultCountryCode;
    }

    public String getPublishKey() {
        return publishKey;
    }

    public void setPublishKey(String publishKey) {
        this.publishKey = publishKey;
    }

    public String getSubscribeKey() {
        return subscribeKey;
    }

    public void setSubscribeKey(String subscribeKey) {
        this.subscribeKey = subscribeKey;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public boolean isForceUpgrade() {
        return forceUpgrade;
    }

    public void setForceUpgrade(boolean forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    public boolean isRecommendUpgrade() {
        return recommendUpgrade;
    }

    public void setRecommendUpgrade(boolean recommendUpgrade) {
        this.recommendUpgrade = recommendUpgrade;
    }

    public String getLastUpdatedGenreTimeStamp() {
        return lastUpdatedGenreTimeStamp;
    }

    public void setLastUpdatedGenreTimeStamp(String lastUpdatedGenreTimeStamp) {
        this.lastUpdatedGenreTimeStamp = lastUpdatedGenreTimeStamp;
    }

    /**
     * The no-arg constructor sets nothing, leaving objects null, ints 0 and booleans false.
     */
    public Configuration() {
    }

    public Url getUrl() {
        return url;
    }

    public void setUrl(Url url) {
        this.url = url;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }
    public Constraints getConstraints() {
        return constraints;
    }

    public void setConstraints(Constraints constraints) {
        this.constraints = constraints;
    }

    public MonetizationUrl getMonetizationUrl() {
        return monetizationUrl;
    }

    public void setMonetizationUrl(MonetizationUrl monetizationUrl) {
        this.monetizationUrl = monetizationUrl;
    }
}
