/*
 * Describes a live or scheduled event: identity, timing, address, language, performer, genre,
 * tags, status, reminder, counters and three sets of stream URLs, each set holding a landscape and
 * a portrait playback URL. getLiveStreamUrl picks one URL from those sets, based on whether the
 * beam is portrait and on the device's current orientation. The object can travel through an
 * Android Parcel, but writeToParcel and CREATOR carry only the portrait flag, id, uId, name,
 * imageName, description, duration, startTime, userName and password, in that order. Stream URLs,
 * counters and every other field come back at their defaults.
 */
package com.fenvarix.model;

import android.content.res.Configuration;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class EventInfoLive extends Model implements Parcelable {

    private String uId = null;
    private String name;
    private int id;
    private String imageName;
    private String description;
    private int duration;
    private String startTime;
    private ArrayList<EventUrlInfo> mLiveEventUrlList = new ArrayList<EventUrlInfo>();
    private ArrayList<EventUrlInfo> mEventUrlList = new ArrayList<EventUrlInfo>();
    private String userName;
    private String password;
    private boolean isFollowerEvent;
    private int likeCount;
    private int disLikeCount;
    private int stickerCount;
    private int reportCount;
    private String formattedAddress;
    private String actualAddress;
    private Language mLanguage;
    private String mPerformerId;
    private String mPerformerName;
    private List<String> tagList;
    private String eventStatus;
    private int remainingTime;
    private boolean isLiveNow;
    private String beamRegionId;
    private String sharingImageUrl;
    private String sharingText;
    private String sharingTitle;
    private int subscribers;
    private String mGenre;
    private boolean isEventTrailerExist;
    private String timezone;
    private int performerFanCount;
    private boolean isFavorite;
    private String userImageUrl;
    /**
     * Set by setIsPortrait and carried through a Parcel as an int, 1 for true and 0 for false.
     */
    private boolean isPortrait;
    private String mReminderTime = null;
    private String mReminderId = null;

    /**
     * landscapeUrls and portraitUrls are read by getLiveStreamUrl; when the set a branch needs is
     * null, that branch returns null.
     */
    private StreamUrl landscapeUrls;
    private StreamUrl portraitUrls;
    private StreamUrl originalUrls;


    /**
     * Stores the set that getLiveStreamUrl uses for non-portrait beams; passing null makes those
     * lookups return null.
     */
    public void setLandscapeUrls(StreamUrl landscapeUrls) {
        this.landscapeUrls = landscapeUrls;
    }

    public void setPortraitUrls(StreamUrl portraitUrls) {
        this.portraitUrls = portraitUrls;
    }

    public void setOriginalUrls(StreamUrl originalUrls) {
        this.originalUrls = originalUrls;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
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

    public String getBeamRegionId() {
        return beamRegionId;
    }

    public void setBeamRegionId(String beamRegionId) {
        this.beamRegionId = beamRegionId;
    }

    public void setStickerCount(int stickerCount) {
        this.stickerCount = stickerCount;
    }

    public void setReportCount(int reportCount) {
        this.reportCount = reportCount;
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

    public void setSubscribers(int subscribers) {
        this.subscribers = subscribers;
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

    public void setReminderId(String reminderId) {
        this.mReminderId = reminderId;
    }

    public void setReminderTime(String reminderTime) {
        this.mReminderTime = reminderTime;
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

    public void setDescription(String description) {
        this.description = description;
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
     * Zero, because no file descriptors are written.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the portrait flag first as an int, then nine fields. CREATOR below must read the same
     * types in the same order, so any change here has to be mirrored there. The flags argument is
     * not used.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(isPortrait ? 1 : 0);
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

    public void setIsPortrait(boolean isPortrait) {
        this.isPortrait = isPortrait;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public String getPerformerName() {
        return mPerformerName;
    }

    public void setPerformerName(String performerName) {
        this.mPerformerName = performerName;
    }

    public String getPerformerId() {
        return mPerformerId;
    }

    public void setPerformerId(String performerId) {
        this.mPerformerId = performerId;
    }

    public String getGenre() {
        return mGenre;
    }

    public void setGenre(String genre) {
        this.mGenre = genre;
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

    public void setEventTrailerExist(boolean isEventTrailerExist) {
        this.isEventTrailerExist = isEventTrailerExist;
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public int getPerformerFanCount() {
        return performerFanCount;
    }

    public void setPerformerFanCount(int performerFanCount) {
        this.performerFanCount = performerFanCount;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setIsLiveNow(boolean isLiveNow) {
        this.isLiveNow = isLiveNow;
    }

    /**
     * Chooses a URL from two inputs, with no fallback between sets. For a portrait beam it returns
     * portraitUrls' landscape playback URL, whatever the orientation. Otherwise, when
     * currentOrietation equals Configuration.ORIENTATION_PORTRAIT, it returns landscapeUrls'
     * portrait playback URL; any other orientation value, landscape or undefined alike, gets
     * landscapeUrls' landscape playback URL. Example: with isPortraitBeam false and a portrait
     * orientation it takes the landscapeUrls portrait URL. If landscapeUrls or that URL is null,
     * it returns null rather than trying another one.
     */
    public String getLiveStreamUrl(boolean isPortraitBeam, int currentOrietation) {
        if (isPortraitBeam) {
            // Checks both the set and its URL, so a missing set never throws NullPointerException;
            // if either is missing, control drops to the final return null.
            if (portraitUrls != null && portraitUrls.getLandscapePlaybackUrl() != null)
                return portraitUrls.getLandscapePlaybackUrl();
        } else {
            // Orientation is compared only against the portrait constant; every other value goes
            // to the else branch.
            if (currentOrietation == Configuration.ORIENTATION_PORTRAIT) {
                if (landscapeUrls != null && landscapeUrls.getPortraitPlaybackUrl() != null)
                    return landscapeUrls.getPortraitPlaybackUrl();
            } else if (landscapeUrls != null && landscapeUrls.getLandscapePlaybackUrl() != null)
                return landscapeUrls.getLandscapePlaybackUrl();
        }

        // Reached when the chosen set or its URL is missing, so callers must handle null.
        return null;
    }

    /**
     * Builds a fresh object with the implicit no-arg constructor and fills it by reading in
     * writeToParcel's order: first the int flag, where any non-zero value means portrait, then id,
     * uId, name, imageName, description, duration, startTime, userName and password.
     */
    public static final Creator CREATOR = new Creator() {
        public EventInfoLive createFromParcel(Parcel in) {
            EventInfoLive event = new EventInfoLive();
            // Must be read first because writeToParcel writes it first; reading it later would
            // shift every following field.
            event.isPortrait = in.readInt() != 0;
            event.id = in.readInt();
            event.uId = in.readString();
            event.name = in.readString();
            event.imageName = in.readString();
            event.description = in.readString();
            event.duration = in.readInt();
            event.startTime = in.readString();
            event.userName = in.readString();
            event.password = in.readString();
            return event;
        }

        // Returns an array of the given size whose slots are all null.
        public EventInfoLive[] newArray(int size) {
            return new EventInfoLive[size];
        }
    };

    /**
     * A pair of playback URLs. getLiveStreamUrl reads the portrait URL only from landscapeUrls,
     * and the landscape URL from either landscapeUrls or portraitUrls.
     */
    public static class StreamUrl {
        private String landscapePlaybackUrl;
        private String portraitPlaybackUrl;

        public String getPortraitPlaybackUrl() {
            return portraitPlaybackUrl;
        }

        public void setPortraitPlaybackUrl(String mPortraitPlaybackUrl) {
            this.portraitPlaybackUrl = mPortraitPlaybackUrl;
        }

        public String getLandscapePlaybackUrl() {
            return landscapePlaybackUrl;
        }

        public void setLandscapePlaybackUrl(String mLandscapePlaybackUrl) {
            this.landscapePlaybackUrl = mLandscapePlaybackUrl;
        }
    }

}
