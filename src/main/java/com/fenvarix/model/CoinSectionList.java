/*
 * Holds stickers and paid sticker sections.
 */
package com.fenvarix.model;

import java.util.ArrayList;
import java.util.List;

public class CoinSectionList extends Model {
    List<Sticker> stickerList;
    /**
     * Starts as an empty list, so the getter returns non-null unless setPaidStickerSections is
     * given null; stickerList starts null and has no setter.
     */
    List<PaidStickerSection> paidStickerSections = new ArrayList<>();

    public List<Sticker> getStickerList() {
        return stickerList;
    }


    public List<PaidStickerSection> getPaidStickerSections() {
        return paidStickerSections;
    }

    public void setPaidStickerSections(List<PaidStickerSection> paidStickerSections) {
        this.paidStickerSections = paidStickerSections;
    }


}
