/*
 * Copies a server-supplied configuration object into persistent key/value preferences, one key per
 * field, through SharedPreference setters. Top-level fields are written unconditionally. Each
 * nested section (Cloudinary, Url, RegionalizationUrl, Constraints, ChatUrl, MonetizationUrl) is
 * written only when non-null, so a missing section leaves whatever values were stored before. The
 * expiry field is stored twice: once as the raw string, and once converted by createExpirationDate
 * into an absolute timestamp that is "now + expiry days". Readers must use the exact key strings
 * here, several of which differ from the getter names.
 */
package com.fenvarix.utility;

import android.content.Context;

import com.fenvarix.model.ChatUrl;
import com.fenvarix.model.CloudinaryConfiguration;
import com.fenvarix.model.Configuration;
import com.fenvarix.model.Constraints;
import com.fenvarix.model.MonetizationUrl;
import com.fenvarix.model.RegionalizationUrl;
import com.fenvarix.model.Url;

import java.util.Calendar;
import java.util.Date;

/**
 * stores the application configuration data into SharedPreferences
 */
public final class AppData{

    /**
     * Computes the current moment plus n days and stores it as epoch milliseconds in decimal form
     * under "systemExpiryDate". For example, n = 7 yields a value 7 calendar days ahead of the
     * time of the call. A negative n yields a past time.
     */
    private static void createExpirationDate(Context mContext, final int n) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Calendar.DATE adds whole days and rolls over month and year boundaries automatically.
        calendar.add(Calendar.DATE, n);
        String check = String.valueOf(calendar.getTimeInMillis());
        Logger.e("AppData",check);
        // Stored as a string, so anything reading "systemExpiryDate" has to parse it back to a
        // long.
        SharedPreference.setString(mContext, "systemExpiryDate", String.valueOf(calendar.getTimeInMillis()));
    }
    /**
     * Expects a non-null configuration, because the first statement calls a getter on it. Writes
     * proceed in order, so a failure partway through leaves earlier keys updated and later ones
     * not.
     */
    public static void saveConfigData(Context mContext, Configuration configuration) {

        SharedPreference.setString(mContext,"tncUrl",configuration.getTermsAndConditionUrl());
        SharedPreference.setString(mContext,"privacyPolicyUrl",configuration.getPrivacyPolicyUrl());

        SharedPreference.setInt(mContext,"defaultCountryId",configuration.getDefaultCountryId());
        SharedPreference.setString(mContext,"defaultCountryName",configuration.getDefaultCountryName());
        SharedPreference.setString(mContext,"defaultCountryCode",configuration.getDefaultCountryCode());

        SharedPreference.setInt(mContext,"defaultEventDuration", configuration.getEventDuration());

        // The whole Cloudinary block is skipped when the section is absent. In that case
        // "isConfigUpdated" is not touched by this call either.
        CloudinaryConfiguration mConfig = configuration.getCloudinary();
        if (mConfig != null) {
            // The key and secret are written only as a pair when both are non-null. Otherwise the
            // previously stored pair is kept as is.
            if (mConfig.getApiKey()!=null && mConfig.getApiSecret()!=null) {
                SharedPreference.setString(mContext,"apiKey",mConfig.getApiKey());
                SharedPreference.setString(mContext,"apiSecret",mConfig.getApiSecret());
            }
            SharedPreference.setString(mContext,"baseUrl",mConfig.getBaseUrl());
            SharedPreference.setString(mContext,"cloudName",mConfig.getCloudName());
            SharedPreference.setString(mContext,"eventPosterSize",mConfig.getEventPosterSize());
            SharedPreference.setString(mContext,"folder",mConfig.getFolder());
            SharedPreference.setString(mContext,"format",mConfig.getMimeType());
            SharedPreference.setString(mContext,"userImageSize",mConfig.getUserImageSize());
            SharedPreference.setString(mContext,"userImageFolder",mConfig.getUserImageFolder());
            // Set to true only when a Cloudinary section was present, not for the configuration as
            // a whole.
            SharedPreference.setBoolean(mContext,"isConfigUpdated",true);
            SharedPreference.setString(mContext,"albumFolderName", mConfig.getAlbumFolderName());
            SharedPreference.setString(mContext,"flagFolderName", mConfig.getFlagFolder());
        }

        // These three keys are written whether or not the values are null.
        SharedPreference.setString(mContext,"publishKey", configuration.getPublishKey());
        SharedPreference.setString(mContext,"subscribeKey", configuration.getSubscribeKey());
        SharedPreference.setString(mContext,"currentGenreTimeStamp", configuration.getLastUpdatedGenreTimeStamp());

        // Some keys differ from their getters, e.g. "setUserSetting" holds getUserSetting() and
        // "contentVodScreen" holds getContentVodHomeScreen(). Lookups must use the key strings.
        Url mUrl = configuration.getUrl();
        if (mUrl != null) {
            SharedPreference.setString(mContext,"fetchSeasonDetail",mUrl.getFetchSeasonDetail());
            SharedPreference.setString(mContext,"fetchSeasonStatus",mUrl.getFetchSeasonStatus());
            SharedPreference.setString(mContext,"seasonDailyFamestars",mUrl.getSeasonDailyFamestars());
            SharedPreference.setString(mContext,"seasonMonthlyFamestars",mUrl.getSeasonMonthlyFamestars());
            SharedPreference.setString(mContext,"seasonTopFamestars",mUrl.getSeasonTopFamestars());
            SharedPreference.setString(mContext,"setUserSetting",mUrl.getUserSetting());
            SharedPreference.setString(mContext,"contentVodDetails",mUrl.getContentVodDetails());
            SharedPreference.setString(mContext,"fetchBeamComment",mUrl.getFetchBeamComment());
            SharedPreference.setString(mContext,"postBeamComment",mUrl.getPostBeamComment());
            SharedPreference.setString(mContext,"fetchBeamDetail",mUrl.getFetchBeamDetail());
            SharedPreference.setString(mContext,"beamScreen",mUrl.getBeamScreen());
            SharedPreference.setString(mContext,"contentVodScreen",mUrl.getContentVodHomeScreen());
            SharedPreference.setString(mContext,"elasticSearchV1Url",mUrl.getElasticSearchV1Url());
            SharedPreference.setString(mContext,"fetchUserVodDetails",mUrl.getFetchUserVodDetails());
            SharedPreference.setString(mContext, "eventLogo", mUrl.getEventLogo());
        }

        // Regional endpoints, including "beamScreenV3", are kept under their own keys, separate
        // from the "beamScreen" key written above.
        RegionalizationUrl regionalizationUrl = configuration.getRegionalizationUrl();
        if (regionalizationUrl != null) {
            SharedPreference.setString(mContext,"cityListUrl", regionalizationUrl.getCityListUrl());
            SharedPreference.setString(mContext,"activeLanguageListUrl", regionalizationUrl.getActiveLanguageListUrl());
            SharedPreference.setString(mContext,"activeLocationsListUrl", regionalizationUrl.getActiveLocationsListUrl());
            SharedPreference.setString(mContext,"saveUserContentLocationUrl", regionalizationUrl.getSaveUserContentLocationUrl());
            SharedPreference.setString(mContext,"beamScreenV3", regionalizationUrl.getBeamScreenV3());
        }

        // The raw expiry string is saved before parsing, so it is stored even when it is not a
        // valid integer.
        SharedPreference.setString(mContext,"expiry", configuration.getExpiry());

        // Size limits are stored as ints and validation patterns as strings. The
        // "eventSlotDuration" value is stored as a string, unlike "defaultEventDuration" above,
        // which is an int.
        Constraints constraints = configuration.getConstraints();
        if (constraints != null) {
            SharedPreference.setInt(mContext,"passwordMinSize", constraints.getmPasswordMinSize());
            SharedPreference.setInt(mContext,"fameNameMaxSize", constraints.getmFameNameMaxSize());
            SharedPreference.setString(mContext,"passwordPattern", constraints.getmPasswordPattern());
            SharedPreference.setString(mContext,"passwordPattern", constraints.getmPasswordPattern());
            SharedPreference.setInt(mContext,"eventNameMaxSize", constraints.getmEventNameMaxSize());
            SharedPreference.setString(mContext,"mobileNumberPattern", constraints.getmMobileNumberPattern());
            SharedPreference.setString(mContext,"eventSlotDuration", constraints.getEventSlotDuration());
            SharedPreference.setInt(mContext,"eventDescriptionMaxSize", constraints.getmEventDescriptionMaxSize());
            SharedPreference.setString(mContext,"emailPattern", constraints.getmEmailPattern());
            SharedPreference.setString(mContext,"fameNamePattern", constraints.getmFameNamePattern());
            SharedPreference.setInt(mContext,"mobileNumberSize", constraints.getmMobileNumberSize());
            SharedPreference.setInt(mContext,"usernameMaxSize", constraints.getmUsernameMaxSize());
        }

        // Chat and stream-statistics endpoints, stored only when the chat section exists.
        ChatUrl chatUrl = configuration.getChatUrl();
        if (chatUrl != null) {
            SharedPreference.setString(mContext,"deviceStats", chatUrl.getDeviceStats());
            SharedPreference.setString(mContext,"joinChat", chatUrl.getJoinChat());
            SharedPreference.setString(mContext,"leaveChat", chatUrl.getLeaveChat());
            SharedPreference.setString(mContext,"likeDislike", chatUrl.getLikeDislike());
            SharedPreference.setString(mContext,"sendChat", chatUrl.getSendChat());
            SharedPreference.setString(mContext,"streamStats", chatUrl.getStreamStats());
        }
        // Interprets expiry as a whole number of days. "30" gives a timestamp 30 days from now. A
        // null, empty or non-numeric value such as "30d" makes parseInt throw. The catch then
        // leaves the old "systemExpiryDate" in place and lets the monetization block below still
        // run.
        try {
            createExpirationDate(mContext, Integer.parseInt(configuration.getExpiry()));
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Payment and gift endpoints are stored under upper-case keys, unlike the camelCase keys
        // used elsewhere.
        MonetizationUrl mMonetizationUrl = configuration.getMonetizationUrl();
        if ( mMonetizationUrl != null) {
            SharedPreference.setString(mContext,"TRANSACTION_BASE_URL", mMonetizationUrl.getTransactionBaseUrl());
            SharedPreference.setString(mContext,"PURCHASE_BASE_URL", mMonetizationUrl.getPurchaseBaseUrl());
            SharedPreference.setString(mContext,"ORDER_BASE_URL", mMonetizationUrl.getOrderBaseUrl());
            SharedPreference.setString(mContext,"STICKER_BASE_URL", mMonetizationUrl.getStickerBaseUrl());
            SharedPreference.setString(mContext,"GIFT_BASE_URL", mMonetizationUrl.getGiftBaseUrl());
            SharedPreference.setString(mContext,"SEND_GIFT_BASE_URL", mMonetizationUrl.getSendGiftBaseUrl());
            SharedPreference.setString(mContext,"OTP_URL", mMonetizationUrl.getOtpUrl());
            SharedPreference.setString(mContext,"CSR_URL", mMonetizationUrl.getCsrUrl());
            SharedPreference.setString(mContext,"USER_BANK_DETAILS_BASE_URL", mMonetizationUrl.getUserBankDetailsBaseUrl());
            // The key name differs from its source: "BEAM_DIAMOND_DETAIL_URL" holds
            // getGiftOnBeamUrl().
            SharedPreference.setString(mContext,"BEAM_DIAMOND_DETAIL_URL", mMonetizationUrl.getGiftOnBeamUrl());

            // PayU success, failure, cancel and payment URLs.
            SharedPreference.setString(mContext,"PAYU_SUCCESS_URL", mMonetizationUrl.getUrlPayUSuccess());
            SharedPreference.setString(mContext,"PAYU_FAIL_URL", mMonetizationUrl.getUrlPayUFailure());
            SharedPreference.setString(mContext,"PAYU_CANCEL_URL", mMonetizationUrl.getUrlPayUCancel());
            SharedPreference.setString(mContext,"PAYU_PAYMENT_URL", mMonetizationUrl.getUrlPayUPayment());
        }

    }



}
