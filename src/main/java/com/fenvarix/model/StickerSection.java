/*
 * Groups a list of Sticker objects with the section's own name, image, position and ids.
 * getStickerList returns the stored list itself, so changes a caller makes to it show up in the
 * section.
 */
package com.fenvarix.model;

import java.util.List;

/**
 * One section of chat stickers.
 */
public class StickerSection {

    /**
     * Null until setStickerList runs; callers must check before iterating.
     */
    private List<Sticker> stickerList;
    private String displayName;
    private int id;
    private String imageUrl;
    private String name;
    /**
     * Defaults to 0 when the reply gives no position.
     */
    private int position;
    private String uuid;

    public List<Sticker> getStickerList() {
        return stickerList;
    }

    public void setStickerList(List<Sticker> stickerList) {
        this.stickerList = stickerList;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
