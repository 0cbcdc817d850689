/*
 * Mutable record of one chat entry: sender fame name and picture, text or sticker details,
 * timestamp, message type and status, and like, dislike, view and diamond counts. Identity rests
 * on messageId alone, through equals and hashCode, so collections treat two instances with the
 * same id as one message even when their counts or text differ. Boolean flags record viewer or
 * admin mode, anonymity, isBasic and isSameLastFamename.
 */
package com.fenvarix.model;

import com.fenvarix.utility.ApiDetails;

/**
 * Suppresses unused warnings for members nothing here reads, such as messageStatus and
 * diamondQuantity, which have setters only.
 */
@SuppressWarnings("unused")
public class ChatMessage {
    String messageId;
    String fameName;
    String message;
    String stickerImageName;
    String stickerName;
    String profilePic;
    /**
     * A long with no unit fixed in this class; 0 until set.
     */
    long timeStamp;
    String messageStatus;
    /**
     * Enum from ApiDetails; null until set.
     */
    ApiDetails.CHAT_MESSAGE_TYPE chatMessageType;
    String uuid;
    /**
     * The four int counts start at 0 and accept any int, negatives included.
     */
    int viewCount;
    int likeCount;
    int diamondsCount;
    int dislikeCount;
    int diamondQuantity;
    boolean chatUserType = false;//Present User type (false for in viewer mode, true for in admin mode)
    /**
     * Defaults to false and changes only through setIsSameLastFamename.
     */
    boolean isSameLastFamename = false;
    boolean isAnonymousUser;
    boolean isBasic;
    String stickerDisplayName;
    public void setDiamondQuantity(int diamondQuantity) {
        this.diamondQuantity = diamondQuantity;
    }

    public boolean isSameLastFamename() {
        return isSameLastFamename;
    }

    public void setIsSameLastFamename(boolean sameUserName) {
        this.isSameLastFamename = sameUserName;
    }

    @Override
    public boolean equals(Object obj) {
        // A null obj or one of another type gives false. this.messageId must be non-null or a
        // NullPointerException is thrown, while a null id on obj just compares unequal. For
        // example, two messages with id "m1" but like counts 3 and 5 are equal, so List.remove
        // drops whichever comes first.
        if (obj instanceof ChatMessage) {
            if (this.messageId.equals(((ChatMessage) obj).getMessageId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash comes from messageId only, matching equals; counts do not affect it.
        return messageId == null ? 0 : messageId.hashCode();
    }

    public boolean isChatUserType() {
        return chatUserType;
    }

    public void setChatUserType(boolean chatUserType) {
        this.chatUserType = chatUserType;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getFameName() {
        return fameName;
    }

    public void setFameName(String fameName) {
        this.fameName = fameName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setMessageStatus(String messageStatus) {
        this.messageStatus = messageStatus;
    }

    public ApiDetails.CHAT_MESSAGE_TYPE getChatMessageType() {
        return chatMessageType;
    }

    public void setChatMessageType(ApiDetails.CHAT_MESSAGE_TYPE chatMessageType) {
        this.chatMessageType = chatMessageType;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getDiamondsCount() {
        return diamondsCount;
    }

    public void setDiamondsCount(int diamondsCount) {
        this.diamondsCount = diamondsCount;
    }

    public int getDislikeCount() {
        return dislikeCount;
    }

    public void setDislikeCount(int dislikeCount) {
        this.dislikeCount = dislikeCount;
    }

    public boolean isAnonymousUser() {
        return isAnonymousUser;
    }
    public void setIsAnonymousUser(boolean isAnonymousUser) {
        this.isAnonymousUser = isAnonymousUser;
    }

    public String getStickerImageName() {
        return stickerImageName;
    }

    public void setStickerImageName(String stickerImageName) {
        this.stickerImageName = stickerImageName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getStickerName() {
        return stickerName;
    }

    public void setStickerName(String stickerName) {
        this.stickerName = stickerName;
    }

    public boolean isBasic() {
        return isBasic;
    }

    public void setIsBasic(boolean basic) {
        isBasic = basic;
    }

    public String getStickerDisplayName() {
        return stickerDisplayName;
    }

    public void setStickerDisplayName(String stickerDisplayName) {
        this.stickerDisplayName = stickerDisplayName;
    }
}
