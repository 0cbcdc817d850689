/*
 * Builds and shows a Branch share sheet for one piece of content, then reports the user's channel
 * choice to analytics. shareMenu is the only public entry point: it adds Twitter card keys to the
 * deep-link map, then showShareSheet turns the title, description, image, that map and a canonical
 * URL into a BranchUniversalObject and opens the sheet. The deep-link map is shared with the
 * caller and changed in place. getScreenType reads the map's "sType" value and decides which
 * analytics calls run when a channel is picked.
 */
package com.fenvarix.utility;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvarix.R;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.analytics.AppsFlyerUtils;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.SharingHelper;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;

import java.util.HashMap;

public class PopMenuShare {

    private Context mContext;
    private HashMap<String, String> mDeepLinkingHashmap;
    AppConstants.SHARE_TYPE shareType = AppConstants.SHARE_TYPE.IMAGE;
    int mMenuId;
    private String mSharingTitle = "";
    private String mSharingDescription = "";
    private String mPrepopulatedText = "";
    private String mImageUrl = "";
    /**
     * Appended to the event_link_prefix string to form the canonical URL; the map-only constructor
     * leaves it "", so that URL is then the prefix alone.
     */
    private String mCanonicalIdentifier = "";

    /**
     * Map-only form: the description and the prefilled share text both come from the map's
     * "sharingContent" entry, while the title and image URL stay "".
     */
    public PopMenuShare(Context mContext, HashMap<String, String> DeepLinkingHashmap, AppConstants.SHARE_TYPE shareType) {
        this.mContext = mContext;
        this.mDeepLinkingHashmap = DeepLinkingHashmap;
        this.shareType = shareType;
        mSharingDescription = this.mDeepLinkingHashmap.get("sharingContent");
        mPrepopulatedText = this.mDeepLinkingHashmap.get("sharingContent");
    }

    /**
     * Reads every value from the builder once; getmPrepopulatedText and getmCanonicalIdentifier
     * compute their results during this call, so builder setters called after build() do not reach
     * this object.
     */
    public PopMenuShare(PopMenuShareBuilder popMenuShareBuilder) {
        this.mMenuId = popMenuShareBuilder.getmMenuId();
        this.shareType = popMenuShareBuilder.getmShareType();
        this.mContext = popMenuShareBuilder.getmContext();
        this.mDeepLinkingHashmap = popMenuShareBuilder.getmDeepLinkingHashMap();
        this.mSharingTitle = popMenuShareBuilder.getmSharingTitle();
        this.mImageUrl = popMenuShareBuilder.getmSharingImageUrl();
        this.mSharingDescription = popMenuShareBuilder.getmSharingDescription();
        this.mPrepopulatedText = popMenuShareBuilder.getmPrepopulatedText();
        this.mCanonicalIdentifier = popMenuShareBuilder.getmCanonicalIdentifier();
    }

    /**
     * The context must be an Activity, because showShareSheet casts it to one to open the sheet.
     */
    public void shareMenu() {
        addTwitterSpecificParameter();
    }


    /**
     * Must run before showShareSheet, since addContentMetadata takes the map into the share
     * object; the keys are written into the caller's map, and a repeat call overwrites the same
     * five keys.
     */
    private void addTwitterSpecificParameter() {
        mDeepLinkingHashmap.put("$twitter_card", "summary_large_image");
        mDeepLinkingHashmap.put("$twitter_title", mSharingTitle);
        mDeepLinkingHashmap.put("$twitter_description", mSharingDescription);
        mDeepLinkingHashmap.put("$twitter_site", "@SampleChannel");
        mDeepLinkingHashmap.put("$twitter_app_country", "Singapore");
        showShareSheet();
    }


    private void showShareSheet() {
        BranchUniversalObject buo = new BranchUniversalObject();
        // The canonical URL is the link prefix resource followed by the identifier, e.g. the
        // prefix plus "vod/42" when the builder found vodId 42.
        buo.
                setTitle(mSharingTitle).
                setContentDescription(mSharingDescription).
                setContentImageUrl(mImageUrl).
                addContentMetadata(mDeepLinkingHashmap).
                setCanonicalUrl(mContext.getString(R.string.event_link_prefix) + mCanonicalIdentifier).
                listOnGoogleSearch(mContext);
        LinkProperties lp = new LinkProperties();
        String body = mPrepopulatedText;
        // The sheet title is the sharing title and its message is the prefilled text with outer
        // whitespace trimmed; the four addPreferredSharingOption calls set the preferred channels.
        ShareSheetStyle shareSheetStyle = new ShareSheetStyle(mContext, mSharingTitle, body.trim()).
                setCopyUrlStyle(mContext.getResources().getDrawable(android.R.drawable.ic_menu_send), "Copy", "Added to clipboard").
                setMoreOptionStyle(mContext.getResources().getDrawable(android.R.drawable.ic_menu_search), "More Options")
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.FACEBOOK)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.WHATS_APP)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.TWITTER)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.EMAIL);
        buo.showShareSheet((Activity) mContext, lp, shareSheetStyle,
                new Branch.BranchLinkShareListener() {

                    @Override
                    public void onShareLinkDialogLaunched() {
                    }

                    @Override
                    public void onShareLinkDialogDismissed() {
                    }

                    @Override
                    public void onLinkShareResponse(String sharedLink, String sharedChannel, BranchError error) {
                        Logger.e("PopMenuShare", "onLinkShareResponse() called with: " + "sharedLink = [" + sharedLink + "], sharedChannel = [" + sharedChannel + "], error = [" + error + "]");

                    }

                    @Override
                    public void onChannelSelected(String channelName) {
                        Logger.e("PopMenuShare", "onChannelSelected() called with: " + "channelName = [" + channelName + "]");
                        // Each pick records exactly one AppsFlyerUtils "Share" event:
                        // tagShareFacebookEvent tracks it when the screen type is known, and the
                        // check below tracks it when getScreenType returns "", so the two never
                        // both fire.
                        tagShareFacebookEvent(channelName);
                        if (TextUtils.isEmpty(getScreenType())) {
                            AppsFlyerUtils.trackEvent(mContext, "Share", (AppsFlyerUtils.deltaScore(1.0, 1.0)));
                        }
                        // Runs on every channel pick, whatever the screen type.
                        AdobeAnalytics.TimedAction.endShareAttemptTimeTracking();
                    }
                });
    }

    /**
     * Only for screen types that getScreenType recognises, this logs the Facebook share event with
     * channel, screen label and login flag, plus the "Share" tracking event; otherwise it only
     * writes a log line.
     */
    private void tagShareFacebookEvent(String channel) {
        String sType = getScreenType();
        Logger.e("PopMenuShare", "tagShareFacebookEvent() called with: " + "channel = [" + channel + "]");
        if (!TextUtils.isEmpty(sType)) {
            Logger.e("PopMenuShare", "tagShareFacebookEvent() shared");
            Bundle parameters = new Bundle();
            parameters.putString(mContext.getString(R.string.share_content), channel);
            parameters.putString(mContext.getString(R.string.share_screen), sType);
            parameters.putString(mContext.getString(R.string.user_logged_in), Utility.isFbRegistered(mContext));
            FacebookHelper.logEvent(mContext, mContext.getString(R.string.share_event), parameters);
            AppsFlyerUtils.trackEvent(mContext, "Share", (AppsFlyerUtils.deltaScore(1.0, 1.0)));
        }
    }

    /**
     * Maps the map's "sType" through getScreenTypeByName to a screen-specific string resource;
     * each of the five listed types gets its own resource, and any other type returns "", which
     * the callers treat as an unknown screen.
     */
    private String getScreenType() {
        String facebookString = "";
        AppConstants.SCREEN_TYPE screen_type = AppConstants.SCREEN_TYPE.getScreenTypeByName(mDeepLinkingHashmap.get("sType"));
        switch (screen_type) {
            case VOD:
                facebookString = mContext.getString(R.string.facebook_share_for_vod_event);
                break;
            case BEAM_LIVE:
                facebookString = mContext.getString(R.string.facebook_share_for_beam_live_event);
                break;
            case BEAM_PAST:
                facebookString = mContext.getString(R.string.facebook_share_for_beam_past_screen);
                break;
            case BEAM_UPCOMING:
                facebookString = mContext.getString(R.string.facebook_share_for_beam_upcoming_screen);
                break;
            case FAMESTAR_PROFILE:
                facebookString = mContext.getString(R.string.facebook_share_for_fameStar_Screen);
                break;
        }
        return facebookString;
    }
}
