/*
 * Fills a LastBeamDetail from a last-beam response. Status, message and account flag are always
 * read. On status 1, name, image and duration are required, while genre, tags and beamPreference
 * are each parsed only when their key is present. beamPreference nests city, language and region
 * objects, and its language is stored both as separate code and name fields and as a Language
 * object.
 */
package com.fenvarix.parser;

import com.fenvarix.model.Language;
import com.fenvarix.model.LastBeamDetail;
import com.fenvarix.model.Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LastBeamDetailParser implements Parser<Model>{
	
	@Override
	public Model parse(JSONObject jsonObject) throws JSONException {
		LastBeamDetail lastBeamDetail = new LastBeamDetail();
		lastBeamDetail.setStatus(jsonObject.getInt("status"));
		lastBeamDetail.setMessage(jsonObject.getString("message"));
        JSONObject dataJsonObject=jsonObject.getJSONObject("data");
        lastBeamDetail.setAccountVerified(dataJsonObject.optBoolean("isAccountVerified"));

		if (jsonObject.getInt("status") == 1) {

            // This fetches the same data object already held in dataJsonObject, so both names
            // refer to the same fields.
            JSONObject beamJsonObject = jsonObject.getJSONObject("data");
                lastBeamDetail.setName(beamJsonObject.getString("name"));
                lastBeamDetail.setImageName(beamJsonObject.getString("imageName"));
                // duration must be an integer value, or getInt throws.
                lastBeamDetail.setDuration(beamJsonObject.getInt("duration"));
                lastBeamDetail.setIsPortrait(beamJsonObject.optBoolean("isPortrait"));
                if(beamJsonObject.has("genre")) {
                    // has() guards the key, and optJSONArray returns null for a non-array value,
                    // which the loop's null test turns into an empty list.
                    JSONArray jsonArray = beamJsonObject.optJSONArray("genre");
                    List<String> genreList = new ArrayList<String>();
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        genreList.add(jsonArray.getString(i));
                    }
                    lastBeamDetail.setGenreList(genreList);
                }
                if(beamJsonObject.has("tags")) {
                    // Tags follow the same pattern: a present but non-array value yields an empty
                    // list, and an absent key leaves the tags unset.
                    JSONArray tags = beamJsonObject.optJSONArray("tags");
                    List<String> tagsList = new ArrayList<String>();
                    for (int j = 0; tags != null && j < tags.length(); j++) {
                        tagsList.add(tags.getString(j));
                    }
                    lastBeamDetail.setTagsList(tagsList);
                }

                if(beamJsonObject.has("beamPreference")) {
                    // Once beamPreference is present, city, language and region and all their
                    // fields become required; any missing one throws.
                    JSONObject beanPref = beamJsonObject.getJSONObject("beamPreference");
                    JSONObject city = beanPref.getJSONObject("city");
                    lastBeamDetail.setBeamCityId(city.getString("beamCityId"));
                    lastBeamDetail.setBeamFormattedAddress(city.getString("beamFormattedAddress"));
                    lastBeamDetail.setActualAddress(city.getString("actualAddress"));
                    JSONObject language = beanPref.getJSONObject("language");
                    lastBeamDetail.setLanguagecode(language.getString("code"));
                    lastBeamDetail.setLanguagename(language.getString("name"));
                    JSONObject region = beanPref.getJSONObject("region");
                    lastBeamDetail.setBeamRegionName(region.getString("beamRegionName"));
                    lastBeamDetail.setBeamRegionId(region.getString("beamRegionId"));

                    JSONObject jsonlanguage = beanPref.getJSONObject("language");
                    Language beamLanguage = new Language();
                    beamLanguage.setLanguageCode(jsonlanguage
                            .getString("code"));
                    beamLanguage.setLanguageName(jsonlanguage
                            .getString("name"));
                    // The Language object holds the same code and name already stored through
                    // setLanguagecode and setLanguagename.
                    lastBeamDetail.setLanguage(beamLanguage);
                }
        }
		return lastBeamDetail;
	}
}
