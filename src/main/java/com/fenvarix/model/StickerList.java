/*
 * Carries a list of sticker sections. The setter stores the caller's list reference and the getter
 * returns that same reference.
 */
package com.fenvarix.model;

import java.util.List;

public class StickerList extends Model {

    List<StickerSection> stickerSectionList;

    public List<StickerSection> getStickerSectionList() {
        return stickerSectionList;
    }

    public void setStickerSectionList(List<StickerSection> stickers) {
        this.stickerSectionList = stickers;
    }
}
