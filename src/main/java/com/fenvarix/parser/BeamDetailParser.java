/*
 * Builds an EventInfo from a beam detail JSON response. Status, message and the account-verified
 * flag are always read. Only statuses 1 and 4 go on to fill the event's preference, media, count,
 * sharing, genre and tag fields. Fields read with get* are mandatory: any missing one throws
 * JSONException and no event is returned. Fields read with opt* fall back to 0, "" or false.
 */
package com.fenvarix.parser;

import com.fenvarix.model.EventInfo;
import com.fenvarix.model.Genre;
import com.fenvarix.model.Language;
import com.fenvarix.model.Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeamDetailParser implements Parser<Model> {

    @Override
    public Model parse(JSONObject response) throws JSONException {

        EventInfo mainEvent;

        mainEvent = new EventInfo();

        mainEvent.setStatus(response.getInt("status"));
        mainEvent.setMessage(response.getString("message"));

        // "data" is required for every status, because getJSONObject throws when it is absent.
        JSONObject jsonObject = response.getJSONObject("data");
        mainEvent.setAccountVerified(jsonObject.optBoolean("isAccountVerified"));

        // For any other status the returned event holds only status, message and
        // isAccountVerified.
        if (response.getInt("status") == 1 || response.getInt("status") == 4) {
            // The whole preference block is optional, but once present its language, city and
            // region objects and their listed keys are all required.
            if (jsonObject.has("preference")) {
                JSONObject preferenceObject = jsonObject.getJSONObject("preference");
                JSONObject languageObject = preferenceObject.getJSONObject("language");

                //parse language
                Language language = new Language();
                language.setLanguageName(languageObject.getString("name"));
                language.setLanguageCode(languageObject.getString("code"));
                mainEvent.setmLanguage(language);

                //parse city
                JSONObject cityObject = preferenceObject.getJSONObject("city");
                mainEvent.setFormattedAddress(cityObject.getString("beamFormattedAddress"));
                // Prefers "beamActualAddress" and falls back to "actualAddress"; with neither key
                // present the actual address is left unset.
                if (cityObject.has("beamActualAddress"))
                    mainEvent.setActualAddress(cityObject.getString("beamActualAddress"));
                else if (cityObject.has("actualAddress"))
                    mainEvent.setActualAddress(cityObject.getString("actualAddress"));

                //parse region
                JSONObject regionObject = preferenceObject.getJSONObject("region");
                mainEvent.setBeamRegionId(regionObject.getString("beamRegionId"));
                mainEvent.setBeamRegionName(regionObject.getString("beamRegionName"));
            }
            // isPortrait and vodAspectRatio are optional, giving false and "" when absent.
            mainEvent.setPortrait(jsonObject.optBoolean("isPortrait"));
            mainEvent.setAspectRatio(jsonObject.optString("vodAspectRatio"));
            mainEvent.setIsCommentEnabled(jsonObject.getBoolean("isCommentEnable"));
            mainEvent.setId(jsonObject.getInt("beamId"));
            mainEvent.setUId(jsonObject.getString("beamUId"));
            mainEvent.setName(jsonObject.getString("name"));
            mainEvent.setIsLiveNow(jsonObject.getBoolean("isLiveNow"));
            mainEvent.setImageName(jsonObject.getString("imageName"));
            mainEvent.setDuration(jsonObject.getInt("duration"));
            mainEvent.setVodDuration(jsonObject.optString("vodDuration"));
            mainEvent.setStartTime(jsonObject.getString("startTime"));
            mainEvent.setEventStatus(jsonObject.getString("eventStatus"));
            mainEvent.setPerformerId(jsonObject.getString("performerId"));
            mainEvent.setRemainingTime(jsonObject.getInt("remainingTime"));
            mainEvent.setLikeCount(jsonObject.getInt("likeCount"));
            mainEvent.setDisLikeCount(jsonObject.getInt("disLikeCount"));
            mainEvent.setViewCount(jsonObject.optInt("viewCount"));
            mainEvent.setCommentCount(jsonObject.optInt("commentCount"));
            mainEvent.setDiamondCount(jsonObject.optInt("diamondCount"));
            mainEvent.setPublished(jsonObject.optBoolean("isPublished"));
            mainEvent.setFameName(jsonObject.optString("fameName"));

            // vodUrl is required only for published beams; for unpublished ones it is not read at
            // all, so its absence causes no failure.
            if (mainEvent.isPublished()) {
                mainEvent.setVodUrl(jsonObject.getString("vodUrl"));
            }

            mainEvent.setmVodContentId(jsonObject.optString("vodContentId"));

            //Parsing sharing content information
            JSONObject jsonShareObject = jsonObject.getJSONObject("sharingContent");
            String title = jsonShareObject.optString("title");
            mainEvent.setSharingTitle(title);
            mainEvent.setSharingText(jsonShareObject.getString("text"));
            mainEvent.setSharingImageUrl(jsonShareObject.getString("imageUrl"));

            // genres is a required array, and each element must carry both an integer id and a
            // name.
            JSONArray genreArray = jsonObject.getJSONArray("genres");
            ArrayList<Genre> genreList = new ArrayList<>();
            for (int j = 0; j < genreArray.length(); j++) {
                Genre genre = new Genre();
                JSONObject genreJson = genreArray.getJSONObject(j);
                genre.setId(genreJson.getInt("id"));
                genre.setName(genreJson.getString("name"));
                genreList.add(genre);
            }

            mainEvent.setGenreList(genreList);

            List<String> tagList = new ArrayList<String>();
            // tags is optional; when it is absent or not an array, the loop runs zero times and an
            // empty list, not null, is stored.
            JSONArray tagArray = jsonObject.optJSONArray("tags");
            for (int k = 0; tagArray != null && k < tagArray.length(); k++) {
                tagList.add(tagArray.getString(k));
            }

            mainEvent.setTagList(tagList);


        }

        return mainEvent;

    }
}
