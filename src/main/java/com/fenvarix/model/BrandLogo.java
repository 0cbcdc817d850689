/*
 * Holds three logo strings for the top-right, bottom-left and bottom-right positions, each null
 * until its setter runs.
 */
package com.fenvarix.model;

public class BrandLogo extends Model {

    private String topRightLogo;
    private String bottomLeftLogo;
    private String bottomRightLogo;
    /**
     * The no-arg constructor leaves all three logos null.
     */
    public BrandLogo() {
    }

    public String getTopRightLogo() {
        return topRightLogo;
    }

    public void setTopRightLogo(String topRightLogo) {
        this.topRightLogo = topRightLogo;
    }

    public String getBottomLeftLogo() {
        return bottomLeftLogo;
    }

    public void setBottomLeftLogo(String bottomLeftLogo) {
        this.bottomLeftLogo = bottomLeftLogo;
    }

    public String getBottomRightLogo() {
        return bottomRightLogo;
    }

    public void setBottomRightLogo(String bottomRightLogo) {
        this.bottomRightLogo = bottomRightLogo;
    }
}
