/*
 * Describes one event: its identity, timing, a user name and password, address, language, genres,
 * tags, status, counters, sharing text and aspect ratio, mostly through plain getters and setters.
 * setAspectRatio builds the aspect ratio from a "w:h" string, and isPortrait() is derived from it.
 * A separate portrait flag is kept through setPortrait and getPortrait. Objects can travel through
 * an Android Parcel, but writeToParcel and the Parcel constructor carry only id, uId, name,
 * imageName, description, duration, startTime, userName and password, in that exact order. Every
 * other field comes back at its default after a round trip.
 */
package com.fenvarix.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class EventInfo extends Model implements Parcelable {

    private String uId = null;
    private String name;
    private int id;
    private String imageName;
    private String description;
    private int duration;
    private String startTime;
    /**
     * Starts as an empty list, so getEventUrls returns a non-null list until setEventUrls replaces
     * it, possibly with null.
     */
    private ArrayList<EventUrlInfo> mEventUrlList = new ArrayList<EventUrlInfo>();
    private String userName;
    private String password;
    private boolean isFollowerEvent;
    private int likeCount;
    private int disLikeCount;
    private boolean isPublished;
    private String formattedAddress;
    private String actualAddress;
    private Language mLanguage;
    private ArrayList<Genre> mGenreList;
    private String mPerformerId;
    private String mPerformerName;
    private List<String> tagList;
    private String eventStatus;
    private int remainingTime;
    private boolean isLiveNow;
    private String beamRegionId;
    private String beamRegionName;
    private int viewCount;
    private int commentCount;
    private String sharingImageUrl;
    private String sharingText;
    private String sharingTitle;
    /**
     * Stays null until setAspectRatio runs, and isPortrait() reports false while it is null.
     */
    private AspectRatio aspectRatio;
    private String vodUrl;
    private String mVodContentId;
    /**
     * Boxed Boolean so that null stays distinct from true and false; getIsCommentEnabled returns
     * null when the value was never set.
     */
    private Boolean isCommentEnabled;
    private String vodDuration;
    private int diamondCount;
    /**
     * Read only by getPortrait; isPortrait() ignores this field and looks at aspectRatio instead,
     * so the two can disagree.
     */
    private boolean isPortrait;
    private String fameName;

    /**
     * Leaves every field at its default except uId, which starts null, and mEventUrlList, which
     * starts as an empty list.
     */
    public EventInfo() {}

    public String getFameName() {
        return fameName;
    }
    public void setFameName(String fameName) {
        this.fameName = fameName;
    }

    public String getmVodContentId() {
        return mVodContentId;
    }

    public void setmVodContentId(String mVodContentId) {
        this.mVodContentId = mVodContentId;
    }

    /**
     * Derived from aspectRatio, not from the isPortrait field. Returns false while aspectRatio is
     * null, for example on a fresh object or on one rebuilt from a Parcel.
     */
    public boolean isPortrait() {
        return aspectRatio!=null && aspectRatio.isPortrait();
    }

    public void setPortrait(boolean isPortrait) {
        this.isPortrait = isPortrait;
    }

    /**
     * Returns the flag stored by setPortrait, which may differ from what isPortrait() computes.
     */
    public boolean getPortrait() {
        return isPortrait;
    }
    public String getBeamRegionId() {
        return beamRegionId;
    }

    public void setBeamRegionId(String beamRegionId) {
        this.beamRegionId = beamRegionId;
    }

    public void setBeamRegionName(String beamRegionName) {
        this.beamRegionName = beamRegionName;
    }

    public String getVodUrl() {
        return vodUrl;
    }

    public void setVodUrl(String vodUrl) {
        this.vodUrl = vodUrl;
    }

    public boolean isPublished() {
        return isPublished;
    }

    public void setPublished(boolean isPublished) {
        this.isPublished = isPublished;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public String getActualAddress() {
        return actualAddress;
    }

    public void setActualAddress(String actualAddress) {
        this.actualAddress = actualAddress;
    }

    public Language getmLanguage() {
        return mLanguage;
    }

    public void setmLanguage(Language mLanguage) {
        this.mLanguage = mLanguage;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getSharingImageUrl() {
        return sharingImageUrl;
    }

    public void setSharingImageUrl(String sharingImageUrl) {
        this.sharingImageUrl = sharingImageUrl;
    }

    public String getSharingText() {
        return sharingText;
    }

    public void setSharingText(String sharingText) {
        this.sharingText = sharingText;
    }

    public String getSharingTitle() {
        return sharingTitle;
    }

    public void setSharingTitle(String sharingTitle) {
        this.sharingTitle = sharingTitle;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setDisLikeCount(int disLikeCount) {
        this.disLikeCount = disLikeCount;
    }

    public void setFollowerEvent(boolean isFollowerEvent) {
        this.isFollowerEvent = isFollowerEvent;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getDescription() {
        return description;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUId() {
        return uId;
    }

    public void setUId(String id) {
        this.uId = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public ArrayList<EventUrlInfo> getEventUrls() {
        return mEventUrlList;
    }

    public void setEventUrls(ArrayList<EventUrlInfo> mEventList) {
        this.mEventUrlList = mEventList;
    }

    /**
     * Zero, because the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nine values. The Parcel constructor reads them back in this same order and with the
     * same types, so adding, removing or reordering a write here must be mirrored there, or later
     * fields are read into the wrong members. The flags argument is not used.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(uId);
        out.writeString(name);
        out.writeString(imageName);
        out.writeString(description);
        out.writeInt(duration);
        out.writeString(startTime);
        out.writeString(userName);
        out.writeString(password);
    }

    public String getPerformerName() {
        return mPerformerName;
    }

    public String getPerformerId() {
        return mPerformerId;
    }

    public void setPerformerId(String performerId) {
        this.mPerformerId = performerId;
    }

    public ArrayList<Genre> getGenreList() {
        return mGenreList;
    }

    public void setGenreList(ArrayList<Genre> genreList) {
        this.mGenreList = genreList;
    }

    public List<String> getTagList() {
        return tagList;
    }

    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }

    public String getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(String eventStatus) {
        this.eventStatus = eventStatus;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    public boolean isLiveNow() {
        return isLiveNow;
    }

    public void setIsLiveNow(boolean isLiveNow) {
        this.isLiveNow = isLiveNow;
    }

    public Boolean getIsCommentEnabled() {
        return isCommentEnabled;
    }

    public void setIsCommentEnabled(Boolean isCommentEnabled) {
        this.isCommentEnabled = isCommentEnabled;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Always replaces aspectRatio with a new object, so calling this never leaves it null. A value
     * with a colon is split on it and the first two parts are parsed as integers: "16:9" gives
     * width 16 and height 9, and anything after a second colon is ignored. A null value, or one
     * without a colon such as "16", falls to the 4:3 default. A part that is not a whole number,
     * as in "a:b", throws NumberFormatException. "16:" throws ArrayIndexOutOfBoundsException
     * because split drops the trailing empty part.
     */
    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = new AspectRatio();
        if(aspectRatio!=null && aspectRatio.contains(":")) {
            String[] ratio = aspectRatio.split(":");
            this.aspectRatio.width = Integer.parseInt(ratio[0]);
            this.aspectRatio.height = Integer.parseInt(ratio[1]);
        } else{
            // default to 4:3 when no ratio is given
            this.aspectRatio.width = 4;
            this.aspectRatio.height = 3;
        }
    }

    public String getVodDuration() {
        return vodDuration;
    }

    public void setVodDuration(String vodDuration) {
        this.vodDuration = vodDuration;
    }

    public int getDiamondCount() {
        return diamondCount;
    }

    public void setDiamondCount(int diamondCount) {
        this.diamondCount = diamondCount;
    }

    /* Parcelable interface implementations */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        // Delegates to the Parcel constructor, which does the actual reading.
        public EventInfo createFromParcel(Parcel in) {
            return new EventInfo(in);
        }

        // Returns an array of the requested size with every slot null.
        public EventInfo[] newArray(int size) {
            return new EventInfo[size];
        }
    };

    /**
     * Reads fields in the exact order writeToParcel wrote them. Fields not read here keep their
     * declared defaults: mEventUrlList is an empty list, aspectRatio is null, and counters and
     * flags are zero or false.
     */
    public EventInfo(Parcel in) {
        id = in.readInt();

        uId = in.readString();

        name = in.readString();

        imageName = in.readString();

        description = in.readString();

        duration = in.readInt();

        startTime = in.readString();

        userName = in.readString();

        password = in.readString();
    }
}
