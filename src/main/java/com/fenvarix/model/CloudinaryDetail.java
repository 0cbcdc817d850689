package com.fenvarix.model;

/**
 * Reply of an image host call. An upload gives the stored image's public id, version, format and
 * urls; a destroy gives only its result.
 */
public class CloudinaryDetail extends Model {

    private String publicId;

    private String version;

    private String format;

    private String url;

    private String secureUrl;

    public String getPublicId() {
        return publicId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSecureUrl(String secureUrl) {
        this.secureUrl = secureUrl;
    }
}
