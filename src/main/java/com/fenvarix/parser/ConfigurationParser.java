/*
 * Parses the app configuration response into a Configuration, and can first save the raw JSON to a
 * private file. When status is 1 it walks the data object block by block. Each optional block,
 * such as cloudinary, constraints, default, upgradeApp, pubnub, genre, url, regionalisation,
 * chatUrl and monetization, is read only if its key exists, but inside a present block nearly
 * every field is required. The two policy URLs are required outright, and expiry falls back to
 * "20". The constructor flag decides whether the file write happens.
 */
package com.fenvarix.parser;

import android.content.Context;

import com.fenvarix.model.ChatUrl;
import com.fenvarix.model.CloudinaryConfiguration;
import com.fenvarix.model.Configuration;
import com.fenvarix.model.Constraints;
import com.fenvarix.model.Model;
import com.fenvarix.model.MonetizationUrl;
import com.fenvarix.model.RegionalizationUrl;
import com.fenvarix.model.Url;
import com.fenvarix.utility.Logger;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationParser implements Parser<Model> {
    /**
     * Used only by writeToFile to open the app-private output file.
     */
    private Context mContext;
    /**
     * When true, each parse first saves the full response JSON before any field is read.
     */
    private Boolean isWriteRequired;

    public ConfigurationParser(Context context, Boolean writeRequired) {
        mContext = context;
        isWriteRequired = writeRequired;
    }

    @Override
    public Model parse(JSONObject json) throws JSONException {
        // The write runs before parsing, so the file holds the response even if a later step
        // throws JSONException.
        if (json != null && isWriteRequired) {
            writeToFile("Config.txt", json.toString().trim(), mContext);
            // The configuration holds API secrets, so its content is not logged
            Logger.e("json", "Configuration written to Config.txt");
        }
        // Status and message are required for every response; a missing key throws JSONException.
        Configuration configuration = new Configuration();
        configuration.setStatus(json.getInt("status"));
        configuration.setMessage(json.getString("message"));

        JSONObject configurationJSON;
        // data must exist for every status because the verified flag is read before the status
        // check; that flag defaults to false when absent.
        JSONObject dataJSON = json.getJSONObject("data");
        configuration.setAccountVerified(dataJSON.optBoolean("isAccountVerified"));

        // Any status other than 1 returns only status, message and the verified flag, and leaves
        // every section below unset.
        if (json.getInt("status") == 1) {

            // Every field in this block is read with getString, so one missing key aborts the
            // whole configuration, not just this block.
            if (dataJSON.has("cloudinary")) {

                configurationJSON = dataJSON.getJSONObject("cloudinary");
                CloudinaryConfiguration cloudinary = new CloudinaryConfiguration();
                cloudinary.setApiKey(configurationJSON.getString("apiKey"));
                cloudinary.setApiSecret(configurationJSON.getString("apiSecret"));

                cloudinary.setBaseUrl(configurationJSON.getString("baseUrl"));
                cloudinary.setCloudName(configurationJSON.getString("cloudName"));
                cloudinary.setEventPosterSize(configurationJSON.getString("eventPosterSize"));
                cloudinary.setFolder(configurationJSON.getString("folder"));
                cloudinary.setMimeType(configurationJSON.getString("mimeType"));
                cloudinary.setUserImageSize(configurationJSON.getString("userImageSize"));
                cloudinary.setUserImageFolder(configurationJSON.getString("userImageFolder"));
                cloudinary.setAlbumFolderName(configurationJSON.getString("albumFolderName"));
                cloudinary.setFlagFolder(configurationJSON.getString("flagFolder"));
                configuration.setCloudinary(cloudinary);
            }

            // Once constraints is present all eleven keys are required; sizes are read as ints and
            // patterns as strings, while eventSlotDuration is kept as a string.
            if (dataJSON.has("constraints")) {
                JSONObject constraintsJSON = dataJSON.getJSONObject("constraints");
                Constraints constraints = new Constraints();
                constraints.setmPasswordMinSize(constraintsJSON.getInt("passwordMinSize"));
                constraints.setmFameNameMaxSize(constraintsJSON.getInt("fameNameMaxSize"));
                constraints.setmPasswordPattern(constraintsJSON.getString("passwordPattern"));
                constraints.setmEventNameMaxSize(constraintsJSON.getInt("eventNameMaxSize"));
                constraints.setmMobileNumberPattern(constraintsJSON.getString("mobileNumberPattern"));
                constraints.setEventSlotDuration(constraintsJSON.getString("eventSlotDuration"));
                constraints.setmEventDescriptionMaxSize(constraintsJSON.getInt("eventDescriptionMaxSize"));
                constraints.setmEmailPattern(constraintsJSON.getString("emailPattern"));
                constraints.setmFameNamePattern(constraintsJSON.getString("fameNamePattern"));
                constraints.setmMobileNumberSize(constraintsJSON.getInt("mobileNumberSize"));
                constraints.setmUsernameMaxSize(constraintsJSON.getInt("usernameMaxSize"));
                configuration.setConstraints(constraints);
            }

            // Unlike the blocks around them, these two URLs have no has() guard, so a success
            // response without either one throws JSONException.
            configuration.setTermsAndConditionUrl(dataJSON.getString("termsAndConditionUrl"));
            configuration.setPrivacyPolicyUrl(dataJSON.getString("privacyPolicyUrl"));

            // Fills the default country, event duration and starting screen; countryId and
            // eventDuration must be numeric for getInt to succeed.
            if (dataJSON.has("default")) {
                JSONObject defaultJSON = dataJSON.getJSONObject("default");

                configuration.setDefaultCountryId(defaultJSON.getInt("countryId"));
                configuration.setEventDuration(defaultJSON.getInt("eventDuration"));
                configuration.setDefaultCountryName(defaultJSON.getString("countryName"));
                configuration.setDefaultCountryCode(defaultJSON.getString("countryCode"));
                configuration.setDefaultScreen(defaultJSON.getString("screen"));
            }


            if (dataJSON.has("upgradeApp")) {

                JSONObject upgradeApp = dataJSON.getJSONObject("upgradeApp");
                configuration.setForceUpgrade(upgradeApp.getBoolean("forceUpgrade"));
                configuration.setRecommendUpgrade(upgradeApp.getBoolean("recommendUpgrade"));

            }

            // The publish and subscribe keys are stored directly on Configuration rather than on a
            // nested object.
            if (dataJSON.has("pubnub")) {
                JSONObject pubnubJson = dataJSON.getJSONObject("pubnub");
                configuration.setPublishKey(pubnubJson.getString("publishKey"));
                configuration.setSubscribeKey(pubnubJson.getString("subscribeKey"));
            }

            // Only the genre timestamp is taken from this block, kept as a string.
            if (dataJSON.has("genre")) {

                JSONObject genreJsonObject = dataJSON.getJSONObject("genre");
                configuration.setLastUpdatedGenreTimeStamp(genreJsonObject.getString("lastUpdatedGenreTimeStamp"));

            }

            // All fourteen URL keys below are required. beamDetail, fetchCommentsOfBeam and
            // postCommentOnBeam are stored through setters with different names.
            if (dataJSON.has("url")) {

                JSONObject urlJsonObject = dataJSON.getJSONObject("url");

                Url url = new Url();
                url.setFetchSeasonDetail(urlJsonObject.getString("fetchSeasonDetail"));
                url.setFetchSeasonStatus(urlJsonObject.getString("fetchSeasonStatus"));
                url.setSeasonDailyFamestars(urlJsonObject.getString("seasonDailyFamestars"));
                url.setSeasonMonthlyFamestars(urlJsonObject.getString("seasonMonthlyFamestars"));
                url.setSeasonTopFamestars(urlJsonObject.getString("seasonTopFamestars"));
                url.setUserSetting(urlJsonObject.getString("userSetting"));
                url.setContentVodDetails(urlJsonObject.getString("contentVodDetails"));
                url.setContentVodHomeScreen(urlJsonObject.getString("contentVodHomeScreen"));
                url.setBeamScreen(urlJsonObject.getString("beamScreen"));
                url.setElasticSearchV1Url(urlJsonObject.getString("elasticSearchV1Url"));
                url.setFetchBeamDetail(urlJsonObject.getString("beamDetail"));
                url.setFetchBeamComment(urlJsonObject.getString("fetchCommentsOfBeam"));
                url.setPostBeamComment(urlJsonObject.getString("postCommentOnBeam"));
                url.setFetchUserVodDetails(urlJsonObject.getString("fetchUserVodDetails"));

                // eventLogo is the one optional key in this block; when it is absent, setEventLogo
                // is not called.
                if (urlJsonObject.has("eventLogo")) {
                    url.setEventLogo(urlJsonObject.getString("eventLogo"));
                }

                configuration.setUrl(url);
            }

            if (dataJSON.has("regionalisation")) {
                JSONObject regionalizationJsonObject = dataJSON.getJSONObject("regionalisation");
                // These URLs sit one level deeper, under regionalisation.url, so the variable is
                // replaced by that inner object before any key is read.
                regionalizationJsonObject = regionalizationJsonObject.getJSONObject("url");
                RegionalizationUrl regionalizationUrl = new RegionalizationUrl();
                regionalizationUrl.setCityListUrl(regionalizationJsonObject.getString("cityListUrl"));
                regionalizationUrl.setActiveLanguageListUrl(regionalizationJsonObject.getString("activeLanguageListUrl"));
                regionalizationUrl.setActiveLocationsListUrl(regionalizationJsonObject.getString("activeLocationsListUrl"));
                regionalizationUrl.setSaveUserContentLocationUrl(regionalizationJsonObject.getString("saveUserContentLocationUrl"));
                regionalizationUrl.setBeamScreenV3(regionalizationJsonObject.getString("beamScreenV3"));
                configuration.setRegionalizationUrl(regionalizationUrl);
            }

            if (dataJSON.has("chatUrl")) {
                // All six chat endpoints are required once chatUrl is present.
                JSONObject chatJsonObject = dataJSON.getJSONObject("chatUrl");
                ChatUrl chatUrl = new ChatUrl();
                chatUrl.setDeviceStats(chatJsonObject.getString("deviceStats"));
                chatUrl.setJoinChat(chatJsonObject.getString("joinChat"));
                chatUrl.setLeaveChat(chatJsonObject.getString("leaveChat"));
                chatUrl.setLikeDislike(chatJsonObject.getString("likeDislike"));
                chatUrl.setSendChat(chatJsonObject.getString("sendChat"));
                chatUrl.setStreamStats(chatJsonObject.getString("streamStats"));
                configuration.setChatUrl(chatUrl);
            }


            if (dataJSON.has("monetization")) {
                JSONObject jsonObject = dataJSON.getJSONObject("monetization");
                // As with regionalisation, these URLs are nested under an inner url object. Its
                // keys are upper-case, and BEAM_DIAMOND_DETAIL_URL feeds setGiftOnBeamUrl.
                JSONObject jsonObjectMonetization = jsonObject.getJSONObject("url");
                MonetizationUrl monetizationUrl = new MonetizationUrl();
                monetizationUrl.setTransactionBaseUrl(jsonObjectMonetization.getString("TRANSACTION_BASE_URL"));
                monetizationUrl.setPurchaseBaseUrl(jsonObjectMonetization.getString("PURCHASE_BASE_URL"));
                monetizationUrl.setOrderBaseUrl(jsonObjectMonetization.getString("ORDER_BASE_URL"));
                monetizationUrl.setStickerBaseUrl(jsonObjectMonetization.getString("STICKER_BASE_URL"));
                monetizationUrl.setGiftBaseUrl(jsonObjectMonetization.getString("GIFT_BASE_URL"));
                monetizationUrl.setSendGiftBaseUrl(jsonObjectMonetization.getString("SEND_GIFT_BASE_URL"));
                monetizationUrl.setUserBankDetailsBaseUrl(jsonObjectMonetization.getString("USER_BANK_DETAILS_BASE_URL"));
                monetizationUrl.setCsrUrl(jsonObjectMonetization.getString("CSR_URL"));
                monetizationUrl.setOtpUrl(jsonObjectMonetization.getString("OTP_URL"));
                monetizationUrl.setGiftOnBeamUrl(jsonObjectMonetization.getString("BEAM_DIAMOND_DETAIL_URL"));

                // The four payment URLs use optString, so missing ones become empty strings and do
                // not fail the parse, unlike the required URLs above.
                monetizationUrl.setUrlPayUPayment(jsonObjectMonetization.optString("PAYU_PAYMENT_URL"));
                monetizationUrl.setUrlPayUSuccess(jsonObjectMonetization.optString("PAYU_ANDROID_SUCCESS_URL"));
                monetizationUrl.setUrlPayUFailure(jsonObjectMonetization.optString("PAYU_ANDROID_FAIL_URL"));
                monetizationUrl.setUrlPayUCancel(jsonObjectMonetization.optString("PAYU_ANDROID_CANCEL_URL"));

                configuration.setMonetizationUrl(monetizationUrl);
            }


            // When the response has no expiry, the string "20" is stored instead, so a status-1
            // parse always sets an expiry.
            if (dataJSON.has("expiry")) {

                configuration.setExpiry(dataJSON.getString("expiry"));
            } else {
                configuration.setExpiry("20");
            }


        }
        return configuration;
    }

    /**
     * Writes content to an app-private file through the given context, replacing any earlier
     * contents; failures are only printed, so parse carries on without the saved copy.
     */
    private void writeToFile(String filename, String content, Context ctx) {

        // try-with-resources closes the stream even if the write throws; opening in private mode
        // truncates any existing file.
        try (FileOutputStream fos = ctx.openFileOutput(filename, Context.MODE_PRIVATE)) {
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // getBytes encodes the JSON text with the platform default charset.
            bos.write(content.getBytes());
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
