/*
 * Turns a content-location response into a ContentLocations model. Status and message are copied
 * for every response, and only when status is 1 is the data array walked to build one
 * ContentLocationInfo per element. Any missing required key makes org.json throw JSONException,
 * which parse passes on to its caller.
 */
package com.fenvarix.parser;

import com.fenvarix.model.ContentLocations;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser class to converts content location response in ContentLocations.
 */
public class ContentLocationParser implements Parser<ContentLocations> {

    @Override
    public ContentLocations parse(JSONObject json) throws JSONException {
        ContentLocations contentLocations = new ContentLocations();

        contentLocations.setStatus(json.getInt("status"));
        contentLocations.setMessage(json.getString("message"));
        // Status 1 is the only value that fills the list; for any other status the list setter is
        // never called.
        if (contentLocations.getStatus() == 1) {

            JSONArray dataJSONArray = json.getJSONArray("data");

            List<ContentLocations.ContentLocationInfo> contentLocationInfoList = new ArrayList<>();

            for (int i = 0; i < dataJSONArray.length(); i++) {

                JSONObject countryJSONObject = dataJSONArray.getJSONObject(i);

                ContentLocations.ContentLocationInfo contentLocationInfo = new ContentLocations.ContentLocationInfo();
                // Both keys use getString, which throws when a key is absent, so one incomplete
                // element fails the whole parse.
                contentLocationInfo.setContentLocation(countryJSONObject.getString("contentLocation"));
                contentLocationInfo.setRegionId(countryJSONObject.getString("regionId"));

                contentLocationInfoList.add(contentLocationInfo);
            }

            contentLocations.setContentLocationInfoList(contentLocationInfoList);
        }


        return contentLocations;
    }
}
