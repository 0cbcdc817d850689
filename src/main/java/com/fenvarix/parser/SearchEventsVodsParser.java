/*
 * Parses one page of event, video and fame star search results into a flat row list, without the
 * header or see-more rows the combined search adds. Rows are appended in the order events, videos,
 * fame stars. Each event and video gets its own row, and all fame stars share one FAMESTAR row at
 * the end. On success the next-page cursor is stored for the following request. A non-1 status
 * returns only the status, with message and rows left unset.
 */
package com.fenvarix.parser;

import com.fenvarix.model.FameStar;
import com.fenvarix.model.Model;
import com.fenvarix.model.SearchAllList;
import com.fenvarix.model.SearchAllModel;
import com.fenvarix.utility.ApiDetails;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchEventsVodsParser implements Parser {

    @Override
    public Model parse(JSONObject object) throws JSONException {
        SearchAllList searchAllList = new SearchAllList();
        searchAllList.setStatus(object.getInt("status"));
        ArrayList<SearchAllModel> searchAllModels = new ArrayList<>();
        if (object.getInt("status") == 1) {
            // nextCursor is required on success, so a last page must still send the key or the
            // parse throws.
            searchAllList.setNextCursor(object.getString("nextCursor"));
            searchAllList.setMessage(object.getString("message"));
            searchAllList.setSearchTimestamp(object.getString("searchTimestamp"));
            JSONObject responseDataObject = object.getJSONObject("data");
            // A missing or empty section is skipped silently. A page with none of the three
            // sections still returns an empty list.
            JSONArray eventJsonArray = responseDataObject.optJSONArray("events");
            if (eventJsonArray != null && eventJsonArray.length() > 0) {
                for (int j = 0; j < eventJsonArray.length(); j++) {
                    SearchAllModel myBeam = new SearchAllModel();
                    JSONObject beamJsonObject = eventJsonArray.getJSONObject(j);
                    // Unlike the combined search, isPortrait is required here and must be a JSON
                    // boolean.
                    myBeam.setIsPortrait(beamJsonObject.getBoolean("isPortrait"));
                    myBeam.setStartTime(beamJsonObject.getString("startTime"));
                    myBeam.setIsFollowing(beamJsonObject.getBoolean("amIFollowing"));
                    myBeam.setEventId(beamJsonObject.getString("eventId"));
                    myBeam.setImageName(beamJsonObject.getString("imageName"));
                    myBeam.setFameName(beamJsonObject.getString("fameName"));
                    myBeam.setName(beamJsonObject.getString("name"));
                    myBeam.setIsCommentEnable(beamJsonObject.getBoolean("isCommentEnable"));
                    myBeam.setViewCount(beamJsonObject.getString("liveViewersCount"));
                    myBeam.setFollowerCount(beamJsonObject.getString("followerCount"));
                    myBeam.setCommentCount(beamJsonObject.getString("commentCount"));
                    myBeam.setGenre(beamJsonObject.getString("genre"));
                    myBeam.setPerformerId(beamJsonObject.getString("performerId"));
                    myBeam.setSearchAllType(SearchAllModel.SearchAllType.BEAM);
                    // The eventStatus string is mapped through the ApiDetails lookup, the same way
                    // the combined search maps it.
                    myBeam.setEventStatus(ApiDetails.EVENT_STATUS.getEventStatus(beamJsonObject.getString("eventStatus")));
                    searchAllModels.add(myBeam);
                }

            }
            JSONArray vodJsonArray = responseDataObject.optJSONArray("videos");
            if (vodJsonArray != null && vodJsonArray.length() > 0) {
                for (int k = 0; k < vodJsonArray.length(); k++) {
                    SearchAllModel myVideo = new SearchAllModel();
                    JSONObject beamJsonObject = vodJsonArray.getJSONObject(k);
                    // Video rows use the same field mapping as the combined search:
                    // imageDefaultUrl as the image, title as the name, and fameGenres as the
                    // genre. amIFollowing defaults to false.
                    myVideo.setIsFollowing(beamJsonObject.optBoolean("amIFollowing"));
                    myVideo.setVideoId(beamJsonObject.getString("videoId"));
                    myVideo.setImageName(beamJsonObject.getString("imageDefaultUrl"));
                    myVideo.setName(beamJsonObject.getString("title"));
                    myVideo.setViewCount(beamJsonObject.getString("viewCount"));
                    myVideo.setViewCountFame(beamJsonObject.getString("viewCountFame"));
                    myVideo.setCommentCount(beamJsonObject.getString("commentCount"));
                    myVideo.setCommentCountFame(beamJsonObject.getString("commentCountFame"));
                    // A missing fameName stores the fixed literal instead of throwing.
                    myVideo.setFameName(beamJsonObject.optString("fameName","DummyFameName"));
                    myVideo.setGenre(beamJsonObject.getString("fameGenres"));
                    myVideo.setFollowerCount(beamJsonObject.getString("followerCount"));
                    myVideo.setPerformerId(beamJsonObject.getString("performerId"));
                    myVideo.setSearchAllType(SearchAllModel.SearchAllType.VOD);
                    searchAllModels.add(myVideo);
                }
            }
            JSONArray fameStarJsonArray = responseDataObject.optJSONArray("famestars");
            if (fameStarJsonArray != null && fameStarJsonArray.length() > 0) {
                // All fame stars on the page are packed into one row, so the row count grows by
                // one however many fame stars arrive. For example, two events, one video and four
                // fame stars give four rows.
                ArrayList<FameStar> fameStars = new ArrayList<>();
                SearchAllModel searchAllModel = new SearchAllModel();
                for (int i = 0; i < fameStarJsonArray.length(); i++) {
                    FameStar fameStar = new FameStar();
                    JSONObject jsonObjectFameStar = fameStarJsonArray.getJSONObject(i);
                    fameStar.setFameId(jsonObjectFameStar.getString("performerId"));
                    fameStar.setFameName(jsonObjectFameStar.getString("fameName"));
                    // Follow state for fame stars is stored as a string, not as a boolean.
                    fameStar.setIsFollowed(jsonObjectFameStar.getString("amIFollowing"));
                    fameStar.setImageName(jsonObjectFameStar.getString("imageName"));
                    fameStar.setFanCount(jsonObjectFameStar.getString("followerCount"));
                    fameStars.add(fameStar);
                }
                searchAllModel.setFameStarArrayList(fameStars);
                searchAllModel.setSearchAllType(SearchAllModel.SearchAllType.FAMESTAR);
                searchAllModels.add(searchAllModel);
            }
            // This is reached only on status 1. Failed responses leave the row list unset rather
            // than empty.
            searchAllList.setSearchAllModels(searchAllModels);
        }
        return searchAllList;
    }

}
