/*
 * Collects share inputs through chained setters, and build() turns them into a PopMenuShare. Most
 * setters only store a value, but eventStartTime converts its input to local time and a display
 * form straight away. getmPrepopulatedText and getmCanonicalIdentifier are not plain getters: each
 * reads "sType" from the deep-link map, recomputes its text from the stored fields and caches it.
 * So every setter they depend on must be called before build().
 */
package com.fenvarix.utility;

import android.content.Context;

import com.fenvarix.R;

import java.util.Calendar;
import java.util.HashMap;

public class PopMenuShareBuilder {
    private Context mContext;
    private HashMap<String, String> mDeepLinkingHashMap;
    /**
     * No setter changes mMenuId or mShareType, so build() always passes 0 and IMAGE.
     */
    private int mMenuId = 0;
    private AppConstants.SHARE_TYPE mShareType = AppConstants.SHARE_TYPE.IMAGE;
    private String mSharingTitle = "";
    private String mSharingDescription = "";
    private String mSharingImageUrl = "";
    /**
     * Refilled from the map's "sType" entry by each of the two computing getters.
     */
    private String sType = "";
    private String mPerformerId = "";
    private String mEventStartTime = "";
    private String mPerformerName = "";
    private String mPrepopulatedText = "";
    private String mEventTitle = "";
    /**
     * Pattern of the GMT time string that eventStartTime passes to the local-time conversion.
     */
    private final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private String mCanonicalIdentifier = "";
    private boolean isLiveEarlier = false;

    public PopMenuShareBuilder(Context context, HashMap<String, String> deepLinkingHashMap) {
        this.mContext = context;
        this.mDeepLinkingHashMap = deepLinkingHashMap;
    }

    public PopMenuShareBuilder sharingTitle(String sharingTitle) {
        this.mSharingTitle = sharingTitle;
        return this;
    }

    public PopMenuShareBuilder eventTitle(String eventTitle) {
        this.mEventTitle = eventTitle;
        return this;
    }

    public PopMenuShareBuilder sharingImageUrl(String sharingImageUrl) {
        this.mSharingImageUrl = sharingImageUrl;
        return this;
    }

    public PopMenuShareBuilder sharingDescription(String sharingDescription) {
        this.mSharingDescription = sharingDescription;
        return this;
    }

    public PopMenuShareBuilder performerId(String performerId) {
        this.mPerformerId = performerId;
        return this;
    }

    /**
     * Stores the input after two steps, conversion from GMT to local time and then to the sharing
     * format; getmPrepopulatedText later splits this value at commas into a date and a time.
     */
    public PopMenuShareBuilder eventStartTime(String eventStartTime) {
        String beamTime = setTimeInLocale(eventStartTime);
        this.mEventStartTime = CalenderUtility.getDateinSharingFormat(beamTime);
        return this;
    }

    public PopMenuShareBuilder performerName(String performerName) {
        this.mPerformerName = performerName;
        return this;
    }

    public PopMenuShare build() {
        return new PopMenuShare(this);
    }

    public int getmMenuId() {
        return mMenuId;
    }

    public AppConstants.SHARE_TYPE getmShareType() {
        return mShareType;
    }

    public String getmSharingTitle() {
        return mSharingTitle;
    }

    public String getmSharingImageUrl() {
        return mSharingImageUrl;
    }

    public String getmSharingDescription() {
        return mSharingDescription;
    }

    public Context getmContext() {
        return mContext;
    }

    public HashMap<String, String> getmDeepLinkingHashMap() {
        return mDeepLinkingHashMap;
    }

    /**
     * The text depends on sType. FAMESTAR_PROFILE and BEAM_UPCOMING use the "my" wording when the
     * stored "userId" preference equals the performer id, and otherwise name the performer. VOD
     * and BEAM_PAST use the event title, and BEAM_LIVE uses the performer name and title. Any
     * other sType keeps the last value, which is "" on the first call.
     */
    public String getmPrepopulatedText() {
        sType = mDeepLinkingHashMap.get("sType");
        //___________ Get User Id
        String userId = SharedPreference.getString(mContext, "userId");

        //________ Check Screen type
        if (sType.equals(AppConstants.SCREEN_TYPE.FAMESTAR_PROFILE.name())) {
            // The stored id comes from the login preferences and reads as "" when none is stored.
            if (userId.equals(mPerformerId))
                mPrepopulatedText = mContext.getResources().getString(R.string.my_fameStar_share_text);
            else
                mPrepopulatedText = String.format(mContext.getResources().getString(R.string.other_fameStar_share_text), mPerformerName);

        } else if (sType.equals(AppConstants.SCREEN_TYPE.VOD.name()) || sType.equals(AppConstants.SCREEN_TYPE.BEAM_PAST.name())) {
            mPrepopulatedText = String.format(mContext.getResources().getString(R.string.vod_share_text), mEventTitle);
        } else if (sType.equals(AppConstants.SCREEN_TYPE.BEAM_LIVE.name())) {
            mPrepopulatedText = String.format(mContext.getResources().getString(R.string.live_beam_share_text), mPerformerName, mEventTitle);
        } else if (sType.equals(AppConstants.SCREEN_TYPE.BEAM_UPCOMING.name())) {
            String date = "";
            String time = "";

            // For a stored value "A,B", date is "A" and time is "B"; an empty value leaves both ""
            // in the formatted text.
            if (!mEventStartTime.isEmpty()) {
                String dateTime[] = mEventStartTime.split(",");
                date = dateTime[0];
                time = dateTime[1];
            }
            if (userId.equals(mPerformerId))
                mPrepopulatedText = String.format(mContext.getResources().getString(R.string.my_upcoming_event_share_text), date, time);
            else
                mPrepopulatedText = String.format(mContext.getResources().getString(R.string.upcoming_event_share_text), mPerformerName, date, time);
        }
        return mPrepopulatedText;
    }

    /**
     * Builds type/id from the map: FAMESTAR_PROFILE uses "famestarId" with "profile/", VOD uses
     * "vodId" with "vod/", and the three beam types use "beamId" with "beam/". For sType VOD and
     * vodId "42" the result is "vod/42"; an empty id or any other sType gives "". The result also
     * replaces the cached field.
     */
    public String getmCanonicalIdentifier() {
        String canonicalIdentifier = "";
        sType = mDeepLinkingHashMap.get("sType");
        if (sType.equals(AppConstants.SCREEN_TYPE.FAMESTAR_PROFILE.name())) {
            if (!mDeepLinkingHashMap.get("famestarId").isEmpty())
                canonicalIdentifier = "profile/" + mDeepLinkingHashMap.get("famestarId");
        } else if (sType.equals(AppConstants.SCREEN_TYPE.VOD.name())) {
            if (!mDeepLinkingHashMap.get("vodId").isEmpty())
                canonicalIdentifier = "vod/" + mDeepLinkingHashMap.get("vodId");
        } else if (sType.equals(AppConstants.SCREEN_TYPE.BEAM_PAST.name()) || sType.equals(AppConstants.SCREEN_TYPE.BEAM_UPCOMING.name()) || sType.equals(AppConstants.SCREEN_TYPE.BEAM_LIVE.name())) {
            if (!mDeepLinkingHashMap.get("beamId").isEmpty())
                canonicalIdentifier = "beam/" + mDeepLinkingHashMap.get("beamId");
        }
        this.mCanonicalIdentifier = canonicalIdentifier;
        return mCanonicalIdentifier;
    }

    /**
     * Converts using the current Calendar instance; a null input returns null without calling the
     * converter.
     */
    private String setTimeInLocale(String eventTime) {

        String dateTime;
        Calendar calendar = Calendar.getInstance();
        dateTime = (eventTime != null) ? Utility.fromGMTtoLocalDateTime(calendar, DATE_FORMAT,
                eventTime) : null;
        return dateTime;
    }


}
