/*
 * Converts a live event-detail response into an EventInfoLive. Status, message and
 * data.isAccountVerified are always read, and the rest only when status is 1. On that path nearly
 * every field uses opt getters, so missing values become 0, false or an empty string.
 * landscapeUrls and portraitUrls must exist, and beamPreference, when present, must carry city,
 * language and region with all their keys. The result also bundles a tag list, StreamUrl objects
 * for the playback URLs, and a Language built from the beam preference.
 */
package com.fenvarix.parser;

import com.fenvarix.model.EventInfoLive;
import com.fenvarix.model.Language;
import com.fenvarix.model.Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser class to converts Event Detail Live response in Model.
 */
public class EventDetailParserLive implements Parser<Model> {

    @Override
    public Model parse(JSONObject json) throws JSONException {
        EventInfoLive mainEvent = new EventInfoLive();

        mainEvent.setStatus(json.getInt("status"));
        mainEvent.setMessage(json.getString("message"));

        JSONObject jsonObject = json.getJSONObject("data");
        mainEvent.setAccountVerified(jsonObject.optBoolean("isAccountVerified"));

        if (json.getInt("status") == 1) {

            // optInt gives 0 when eventId is missing or cannot be read as a number.
            mainEvent.setId(jsonObject.optInt("eventId"));
            mainEvent.setIsPortrait(jsonObject.optBoolean("isPortrait"));
            mainEvent.setUId(jsonObject.optString("eventUId"));
            mainEvent.setName(jsonObject.optString("name"));
            mainEvent.setIsLiveNow(jsonObject.optBoolean("isLiveNow"));

            mainEvent.setImageName(jsonObject.optString("imageName"));
            mainEvent.setDuration(jsonObject.optInt("duration"));
            mainEvent.setTimezone(jsonObject.optString("eventTimeZone"));
            mainEvent.setStartTime(jsonObject.optString("startTime"));
            mainEvent.setDescription(jsonObject.optString("description"));

            // Some keys are stored under other names: totalConfirmation becomes the subscriber
            // count and followersCount the performer's fan count.
            mainEvent.setSubscribers(jsonObject.optInt("totalConfirmation"));
            mainEvent.setFavorite(jsonObject.optBoolean("isFavourite"));
            mainEvent.setEventStatus(jsonObject.optString("eventStatus"));
            mainEvent.setReminderId(jsonObject.optString("reminderId"));
            mainEvent.setReminderTime(jsonObject.optString("reminderTime"));
            mainEvent.setPerformerName(jsonObject.optString("performerName"));
            mainEvent.setPerformerId(jsonObject.optString("performerId"));
            mainEvent.setPerformerFanCount(jsonObject.optInt("followersCount"));
            mainEvent.setUserImageUrl(jsonObject.optString("userImageUrl"));
            mainEvent.setEventTrailerExist(jsonObject.optBoolean("isEventTrailerExist"));
            mainEvent.setRemainingTime(jsonObject.optInt("remainingTime"));
            mainEvent.setLikeCount(jsonObject.optInt("likeCount"));
            mainEvent.setDisLikeCount(jsonObject.optInt("disLikeCount"));
            mainEvent.setStickerCount(jsonObject.optInt("stickerCount"));
            mainEvent.setReportCount(jsonObject.optInt("reportCount"));

            // Sharing content is optional here, unlike in the create-event response; without it
            // the sharing fields are never set.
            JSONObject jsonShareObject = jsonObject.optJSONObject("sharingContent");
            if (jsonShareObject != null) {
                mainEvent.setSharingTitle(jsonShareObject.optString("title"));
                mainEvent.setSharingText(jsonShareObject.optString("text"));
                mainEvent.setSharingImageUrl(jsonShareObject.optString("imageUrl"));
            }
            mainEvent.setGenre(jsonObject.optString("genre"));

            // The tag list is always set, and it is empty when tags is absent because the null
            // test sits in the loop condition.
            List<String> tagList = new ArrayList<>();
            JSONArray tagArray = jsonObject.optJSONArray("tags");
            for (int i = 0; tagArray != null && i < tagArray.length(); i++) {
                tagList.add(tagArray.getString(i));
            }

            mainEvent.setTagList(tagList);

            // getJSONObject throws when landscapeUrls is missing, failing the whole parse. Each
            // StreamUrl reads both landscapePlaybackUrl and portraitPlaybackUrl, each empty when
            // absent.
            JSONObject obj = jsonObject.getJSONObject("landscapeUrls");
            EventInfoLive.StreamUrl landscapeUrl = new EventInfoLive.StreamUrl();

            landscapeUrl.setLandscapePlaybackUrl(obj.optString("landscapePlaybackUrl"));
            landscapeUrl.setPortraitPlaybackUrl(obj.optString("portraitPlaybackUrl"));
            mainEvent.setLandscapeUrls(landscapeUrl);

            obj = jsonObject.getJSONObject("portraitUrls");
            EventInfoLive.StreamUrl portraitUrl = new EventInfoLive.StreamUrl();
            portraitUrl.setLandscapePlaybackUrl(obj.optString("landscapePlaybackUrl"));
            portraitUrl.setPortraitPlaybackUrl(obj.optString("portraitPlaybackUrl"));
            mainEvent.setPortraitUrls(portraitUrl);

            // portraitUrls was already required two steps earlier, so optJSONObject cannot return
            // null at this point.
            obj = jsonObject.optJSONObject("portraitUrls");
            EventInfoLive.StreamUrl originalUrl = new EventInfoLive.StreamUrl();
            originalUrl.setLandscapePlaybackUrl(obj.optString("landscapePlaybackUrl"));
            originalUrl.setPortraitPlaybackUrl(obj.optString("portraitPlaybackUrl"));
             mainEvent.setOriginalUrls(originalUrl);

            // beamPreference is optional, but once present its city, language and region objects
            // and the listed keys are all required. Here actualAddress is stored whole, not split
            // into parts.
            if (jsonObject.has("beamPreference")) {

                JSONObject beamPreferenceObject = jsonObject.getJSONObject("beamPreference");

                JSONObject cityObject = beamPreferenceObject.getJSONObject("city");
                mainEvent.setActualAddress(cityObject.getString("actualAddress"));
                mainEvent.setFormattedAddress(cityObject.getString("beamFormattedAddress"));

                JSONObject languageObject = beamPreferenceObject.getJSONObject("language");
                // Language carries name and code together into the model's single language setter.
                Language language = new Language();
                language.setLanguageName(languageObject.getString("name"));
                language.setLanguageCode(languageObject.getString("code"));
                mainEvent.setmLanguage(language);


                JSONObject regionObject = beamPreferenceObject.getJSONObject("region");
                mainEvent.setBeamRegionId(regionObject.getString("beamRegionId"));
            }
        }

        return mainEvent;
    }


}
