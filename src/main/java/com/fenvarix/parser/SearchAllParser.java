/*
 * Turns a combined search response into one flat, ordered list of display rows for events, fame
 * stars and videos, plus the status, message and see-more flags. Each non-empty section adds a
 * HEADER row, then its item rows, then a SEEMORE row when the matching see-more flag is true. The
 * header and see-more rows carry only a SeeMoreType that tags their section. Every event and video
 * becomes its own row, while all fame stars share a single FAMESTAR row. A required key that is
 * missing throws JSONException, so the whole parse fails and no partial list is returned.
 */
package com.fenvarix.parser;

import com.fenvarix.model.FameStar;
import com.fenvarix.model.Model;
import com.fenvarix.model.SearchAllList;
import com.fenvarix.model.SearchAllModel;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAllParser implements Parser {

    private static final String TAG = SearchAllParser.class.getSimpleName();

    /**
     * Sections are always added in the order events, fame stars, videos. For example, two events
     * with seeMoreEvent true, no fame stars, and one video with seeMoreVod false give six rows:
     * HEADER(BEAM), BEAM, BEAM, SEEMORE(BEAM), HEADER(VIDEO), VOD.
     */
    @Override
    public Model parse(JSONObject object) throws JSONException {
        SearchAllList searchAllList = new SearchAllList();
        // status is required and must read as an int. It is read again below to choose the branch,
        // so both reads see the same value.
        searchAllList.setStatus(object.getInt("status"));
        ArrayList<SearchAllModel> searchAllModels = new ArrayList<>();
        if (object.getInt("status") == 1) {
            searchAllList.setMessage(object.getString("message"));
            searchAllList.setSearchTimestamp(object.getString("searchTimestamp"));
            // On success the data object is required, even when every section inside it is absent.
            JSONObject responseDataObject = object.getJSONObject("data");
            // optJSONArray gives null when the key is missing or is not an array. Together with
            // the length check, this means a section with no items adds no header row at all.
            JSONArray eventJsonArray = responseDataObject.optJSONArray("events");
            if (eventJsonArray != null && eventJsonArray.length() > 0) {
                //add Beam header data
                SearchAllModel searchAllModelHeaderBeam = new SearchAllModel();
                // The header row holds no item data. Its SeeMoreType is the only thing that says
                // which section it heads.
                searchAllModelHeaderBeam.setSearchAllType(SearchAllModel.SearchAllType.HEADER);
                searchAllModelHeaderBeam.setSeeMoreType(SearchAllModel.SeeMoreType.BEAM);
                searchAllModels.add(searchAllModelHeaderBeam);

                eventJsonArray = responseDataObject.getJSONArray("events");
                for (int j = 0; j < eventJsonArray.length(); j++) {
                    SearchAllModel myBeam = new SearchAllModel();
                    JSONObject beamJsonObject = eventJsonArray.getJSONObject(j);
                    // isPortrait falls back to false when absent. Every other event key here uses
                    // a get call and throws when missing.
                    myBeam.setIsPortrait(beamJsonObject.optBoolean("isPortrait"));
                    myBeam.setStartTime(beamJsonObject.getString("startTime"));
                    // On events, amIFollowing must be a JSON boolean. The fame star branch reads
                    // the same key as a string.
                    myBeam.setIsFollowing(beamJsonObject.getBoolean("amIFollowing"));
                    myBeam.setEventId(beamJsonObject.getString("eventId"));
                    myBeam.setImageName(beamJsonObject.getString("imageName"));
                    myBeam.setFameName(beamJsonObject.getString("fameName"));
                    myBeam.setName(beamJsonObject.getString("name"));
                    myBeam.setIsCommentEnable(beamJsonObject.getBoolean("isCommentEnable"));
                    // The live viewer count is stored in the same view count field that video rows
                    // fill from viewCount.
                    myBeam.setViewCount(beamJsonObject.getString("liveViewersCount"));
                    myBeam.setFollowerCount(beamJsonObject.getString("followerCount"));
                    myBeam.setCommentCount(beamJsonObject.getString("commentCount"));
                    myBeam.setGenre(beamJsonObject.getString("genre"));
                    myBeam.setPerformerId(beamJsonObject.getString("performerId"));
                    myBeam.setSearchAllType(SearchAllModel.SearchAllType.BEAM);
                    // The raw eventStatus string goes through the ApiDetails lookup, and the row
                    // stores its result.
                    myBeam.setEventStatus(ApiDetails.EVENT_STATUS.getEventStatus(beamJsonObject.getString("eventStatus")));
                    searchAllModels.add(myBeam);
                }

                //add see more data if event has more.
                if (responseDataObject.optBoolean("seeMoreEvent")) {
                    // A see-more row is added only after at least one event row. seeMoreEvent is
                    // ignored when the events array is empty or absent.
                    SearchAllModel searchAllModelSeeMoreEvents = new SearchAllModel();
                    searchAllModelSeeMoreEvents.setSeeMoreType(SearchAllModel.SeeMoreType.BEAM);
                    searchAllModelSeeMoreEvents.setSearchAllType(SearchAllModel.SearchAllType.SEEMORE);
                    searchAllModels.add(searchAllModelSeeMoreEvents);
                }

            }
            JSONArray fameStarJsonArray = responseDataObject.optJSONArray("famestars");
            if (fameStarJsonArray != null && fameStarJsonArray.length() > 0) {
                //add Fame Star header data
                SearchAllModel searchAllModelHeaderFameStar = new SearchAllModel();
                searchAllModelHeaderFameStar.setSeeMoreType(SearchAllModel.SeeMoreType.FAMESTAR);
                searchAllModelHeaderFameStar.setSearchAllType(SearchAllModel.SearchAllType.HEADER);
                searchAllModels.add(searchAllModelHeaderFameStar);

                // All fame stars are collected into one list held by a single row. Three fame
                // stars give HEADER, one FAMESTAR row, and an optional SEEMORE row, not five rows.
                ArrayList<FameStar> fameStars = new ArrayList<>();
                SearchAllModel searchAllModel = new SearchAllModel();
                for (int i = 0; i < fameStarJsonArray.length(); i++) {
                    FameStar fameStar = new FameStar();
                    JSONObject jsonObjectFameStar = fameStarJsonArray.getJSONObject(i);
                    fameStar.setFameId(jsonObjectFameStar.getString("performerId"));
                    fameStar.setFameName(jsonObjectFameStar.getString("fameName"));
                    // amIFollowing is kept as a string on FameStar rather than parsed as a
                    // boolean.
                    fameStar.setIsFollowed(jsonObjectFameStar.getString("amIFollowing"));
                    fameStar.setImageName(jsonObjectFameStar.getString("imageName"));
                    fameStar.setFanCount(jsonObjectFameStar.getString("followerCount"));
                    fameStars.add(fameStar);
                }
                searchAllModel.setFameStarArrayList(fameStars);
                searchAllModel.setSearchAllType(SearchAllModel.SearchAllType.FAMESTAR);
                searchAllModels.add(searchAllModel);

                //add see more data if fame stars have more.
                if (responseDataObject.optBoolean("seeMoreFamestar")) {
                    // This row mirrors the event see-more row but is tagged FAMESTAR, so it is
                    // told apart from the others only by its SeeMoreType.
                    SearchAllModel searchAllModelSeeMoreEvents = new SearchAllModel();
                    searchAllModelSeeMoreEvents.setSeeMoreType(SearchAllModel.SeeMoreType.FAMESTAR);
                    searchAllModelSeeMoreEvents.setSearchAllType(SearchAllModel.SearchAllType.SEEMORE);
                    searchAllModels.add(searchAllModelSeeMoreEvents);
                }
            }
            JSONArray vodJsonArray = responseDataObject.optJSONArray("videos");
            if (vodJsonArray != null && vodJsonArray.length() > 0) {
                //add VOD header data
                SearchAllModel searchAllModelHeaderVideo = new SearchAllModel();
                searchAllModelHeaderVideo.setSeeMoreType(SearchAllModel.SeeMoreType.VIDEO);
                searchAllModelHeaderVideo.setSearchAllType(SearchAllModel.SearchAllType.HEADER);
                searchAllModels.add(searchAllModelHeaderVideo);

                // The full raw videos array is written to the log on every successful response
                // that contains videos.
                Logger.e(TAG, "" + responseDataObject.getJSONArray("videos"));
                for (int k = 0; k < vodJsonArray.length(); k++) {
                    SearchAllModel myBeam = new SearchAllModel();
                    JSONObject beamJsonObject = vodJsonArray.getJSONObject(k);
                    // On videos, amIFollowing falls back to false when absent, unlike on events
                    // where it is required.
                    myBeam.setIsFollowing(beamJsonObject.optBoolean("amIFollowing"));
                    myBeam.setVideoId(beamJsonObject.getString("videoId"));
                    // Video rows reuse the event fields: imageDefaultUrl goes into the image name,
                    // title into the name, and fameGenres into the genre.
                    myBeam.setImageName(beamJsonObject.getString("imageDefaultUrl"));
                    myBeam.setName(beamJsonObject.getString("title"));
                    myBeam.setViewCount(beamJsonObject.getString("viewCount"));
                    myBeam.setViewCountFame(beamJsonObject.getString("viewCountFame"));
                    myBeam.setCommentCount(beamJsonObject.getString("commentCount"));
                    myBeam.setCommentCountFame(beamJsonObject.getString("commentCountFame"));
                    // fameName is optional here. When it is absent, the fixed literal is stored
                    // instead of throwing.
                    myBeam.setFameName(beamJsonObject.optString("fameName","DummyFameName"));
                    myBeam.setGenre(beamJsonObject.getString("fameGenres"));
                    myBeam.setFollowerCount(beamJsonObject.getString("followerCount"));
                    myBeam.setPerformerId(beamJsonObject.getString("performerId"));
                    myBeam.setSearchAllType(SearchAllModel.SearchAllType.VOD);
                    searchAllModels.add(myBeam);
                }

                //add see more data if videos have more.
                if (responseDataObject.optBoolean("seeMoreVod")) {
                    SearchAllModel searchAllModelSeeMoreEvents = new SearchAllModel();
                    searchAllModelSeeMoreEvents.setSeeMoreType(SearchAllModel.SeeMoreType.VIDEO);
                    searchAllModelSeeMoreEvents.setSearchAllType(SearchAllModel.SearchAllType.SEEMORE);
                    searchAllModels.add(searchAllModelSeeMoreEvents);
                }
            }

            // The list is set even when all three sections were empty, so a successful search with
            // no hits yields an empty list, not null.
            searchAllList.setSearchAllModels(searchAllModels);
            // These flags repeat the raw see-more values and default to false when absent. They do
            // not depend on whether a SEEMORE row was actually added.
            searchAllList.setShowVideos(responseDataObject.optBoolean("seeMoreVod"));
            searchAllList.setShowBeams(responseDataObject.optBoolean("seeMoreEvent"));
            searchAllList.setShowFameStar(responseDataObject.optBoolean("seeMoreFamestar"));
        } else {
            // On failure only the message is kept. The row list, timestamp and flags stay unset,
            // and a missing message still throws.
            searchAllList.setMessage(object.getString("message"));
        }
        return searchAllList;
    }

}
