/*
 * Describes one giver on a beam: id, name, image URL and gift count, all kept as strings. The id
 * has a setter but no getter. Because the fields are package-private, classes in
 * com.fenvarix.model can still read it directly.
 */
package com.fenvarix.model;

public class GiftonBeamModel {
    String giftedById;
    String giftedByName;
    String giftedByImageUrl;
    String giftCount;

    public void setGiftedById(String giftedById)
    {
        this.giftedById = giftedById;
    }

    public String getGiftedByName()
    {
        return giftedByName;
    }

    public void setGiftedByName(String giftedByName)
    {
        this.giftedByName = giftedByName;
    }

    public String getGiftedByImageUrl()
    {
        return giftedByImageUrl;
    }

    public void setGiftedByImageUrl(String giftedByImageUrl)
    {
        this.giftedByImageUrl = giftedByImageUrl;
    }

    public String getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(String giftCount) {
        this.giftCount = giftCount;
    }
}
