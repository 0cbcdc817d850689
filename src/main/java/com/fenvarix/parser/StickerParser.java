/*
 * Parses a sticker catalogue response into a list of sections, each holding its ordered stickers.
 * Status and message are always kept. Sections are read only when the status is 1 or 4 and data
 * contains sections. Section fields are strict and throw when missing, while each sticker field is
 * lenient and falls back to a default. Sections and stickers keep the order of the JSON arrays.
 */
package com.fenvarix.parser;

import com.fenvarix.model.Model;
import com.fenvarix.model.Sticker;
import com.fenvarix.model.StickerList;
import com.fenvarix.model.StickerSection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerParser implements Parser<Model> {

    @Override
    public Model parse(JSONObject json) throws JSONException {
        StickerList model = new StickerList();
        model.setStatus(json.getInt("status"));
        model.setMessage(json.getString("message"));
        // data is required for every status, even ones that never read sections from it.
        JSONObject dataJsonObject = json.getJSONObject("data");
        // Defaults to false when absent, and is set before the status check so every response
        // carries it.
        model.setAccountVerified(dataJsonObject.optBoolean("isAccountVerified"));
        // A status of 4 is treated like success for reading sections. Any other status, or a
        // missing sections key, leaves the section list unset.
        if ((model.getStatus() == 1 || model.getStatus() == 4) && dataJsonObject.has("sections")) {
            JSONArray sectionJsonArray = dataJsonObject.getJSONArray("sections");
            List<StickerSection> stickerSectionList = new ArrayList<>();
            for (int index = 0; index < sectionJsonArray.length(); index++) {
                StickerSection stickerSection = new StickerSection();
                JSONObject sectionJsonObject = sectionJsonArray.getJSONObject(index);
                stickerSection.setId(sectionJsonObject.getInt("id"));
                stickerSection.setUuid(sectionJsonObject.getString("uuid"));
                stickerSection.setName(sectionJsonObject.getString("name"));
                stickerSection.setImageUrl(sectionJsonObject.getString("imageUrl"));
                stickerSection.setDisplayName(sectionJsonObject.getString("displayName"));
                // position is stored as given, and sections are not reordered by it.
                stickerSection.setPosition(sectionJsonObject.getInt("position"));
                List<Sticker> stickerList = new ArrayList<>();
                // Every section must have a giftPackages array, even an empty one. Otherwise the
                // whole parse throws.
                JSONArray stickerJsonArray = sectionJsonObject.getJSONArray("giftPackages");
                for (int indexSticker = 0; indexSticker < stickerJsonArray.length(); indexSticker++) {
                    Sticker sticker = new Sticker();
                    JSONObject stickerJsonObject = stickerJsonArray.getJSONObject(indexSticker);
                    // Missing sticker fields become 0, an empty string, or false instead of
                    // throwing.
                    sticker.setId(stickerJsonObject.optInt("id"));
                    sticker.setUuid(stickerJsonObject.optString("uuid"));
                    sticker.setName(stickerJsonObject.optString("name"));
                    sticker.setDisplayName(stickerJsonObject.optString("displayName"));
                    sticker.setImageUrl(stickerJsonObject.optString("imageUrl"));
                    sticker.setType(stickerJsonObject.optString("type"));
                    sticker.setIsBasic(stickerJsonObject.optBoolean("isBasic"));
                    // The sticker name and the name both come from the same "name" key.
                    sticker.setStickerName(stickerJsonObject.optString("name"));
                    stickerList.add(sticker);
                }
                stickerSection.setStickerList(stickerList);
                stickerSectionList.add(stickerSection);
            }
            model.setStickerSectionList(stickerSectionList);
        }
        return model;
    }
}
