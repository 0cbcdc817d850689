/*
 * Holds the image host settings from the configuration reply as plain strings, one getter and
 * setter each, with no defaults, parsing or checks. Every field is null until its setter runs, so
 * a value missing from the reply reaches whoever reads it as null.
 */
package com.fenvarix.model;

/**
 * The image host settings from the configuration reply: account, folders and image sizes.
 */
public class CloudinaryConfiguration {

    private String albumFolderName;
    private String apiKey;
    private String apiSecret;
    private String baseUrl;
    private String cloudName;
    /**
     * Sizes are kept as text, not numbers, so code that needs a width or height must parse them
     * and handle a null or malformed value.
     */
    private String eventPosterSize;
    /**
     * The folder fields are independent strings, and none is derived from another or from baseUrl,
     * so each must be set on its own.
     */
    private String flagFolder;
    private String folder;
    /**
     * The mime type is stored exactly as given and is not checked here.
     */
    private String mimeType;
    private String userImageFolder;
    private String userImageSize;

    public String getAlbumFolderName() {
        return albumFolderName;
    }

    public void setAlbumFolderName(String albumFolderName) {
        this.albumFolderName = albumFolderName;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getApiSecret() {
        return apiSecret;
    }

    public void setApiSecret(String apiSecret) {
        this.apiSecret = apiSecret;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getCloudName() {
        return cloudName;
    }

    public void setCloudName(String cloudName) {
        this.cloudName = cloudName;
    }

    public String getEventPosterSize() {
        return eventPosterSize;
    }

    public void setEventPosterSize(String eventPosterSize) {
        this.eventPosterSize = eventPosterSize;
    }

    public String getFlagFolder() {
        return flagFolder;
    }

    public void setFlagFolder(String flagFolder) {
        this.flagFolder = flagFolder;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getUserImageFolder() {
        return userImageFolder;
    }

    public void setUserImageFolder(String userImageFolder) {
        this.userImageFolder = userImageFolder;
    }

    public String getUserImageSize() {
        return userImageSize;
    }

    public void setUserImageSize(String userImageSize) {
        this.userImageSize = userImageSize;
    }
}
