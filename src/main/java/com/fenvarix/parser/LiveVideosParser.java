/*
 * Turns a live-videos feed response into a LiveVideos model. Status and message are read first,
 * and only when status is 1 are the items and the optional pagination parsed. parse walks
 * data.items, maps each entry's kind and hands the nested performer, event or video objects to the
 * private helpers, which build the matching model objects and format their counts with
 * Utility.numberFormatterInK. An item enters the result list only if its kind-specific payload was
 * parsed: an event for BEAM, a video for VOD. A missing required key or a wrong type raises
 * JSONException to the caller.
 */
package com.fenvarix.parser;

import com.fenvarix.model.LiveVideos;
import com.fenvarix.model.LiveVideosEvent;
import com.fenvarix.model.LiveVideosItem;
import com.fenvarix.model.LiveVideosPerformer;
import com.fenvarix.model.Model;
import com.fenvarix.model.VodItem;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveVideosParser implements Parser<Model> {

    @Override
    public Model parse(JSONObject jsonObject) throws JSONException {

        // Status and message are set before anything else, so a non-success response still yields
        // a model carrying both; for any status other than 1 the item list and pagination are
        // never set.
        LiveVideos liveVideos = new LiveVideos();
        liveVideos.setStatus(jsonObject.getInt("status"));
        liveVideos.setMessage(jsonObject.getString("message"));
        if (liveVideos.getStatus() == 1) {
            JSONObject dataJsonObject = jsonObject.getJSONObject("data");
            JSONArray itemsJsonArray = dataJsonObject.getJSONArray("items");
            LiveVideosItem liveVideosItem;
            List<LiveVideosItem> liveVideosItems = new ArrayList<>();
            // Items are parsed in array order, and the list keeps that order minus the dropped
            // entries; for example, items [BEAM with event, VOD with null video, some other kind]
            // yield a one-element list.
            for (int itemsCount = 0; itemsJsonArray != null && itemsCount < itemsJsonArray.length(); itemsCount++) {
                JSONObject itemJsonObject = itemsJsonArray.getJSONObject(itemsCount);

                liveVideosItem = new LiveVideosItem();
                liveVideosItem.setFullScreen(itemJsonObject.getBoolean("fullScreen"));
                liveVideosItem.setPromotable(itemJsonObject.getBoolean("promotable"));
                // The three item-level fields are read before the switch, so a missing fullScreen
                // or promotable aborts the whole parse even for kinds that are later dropped.
                liveVideosItem.setKind(ApiDetails.KIND.getKindByName(itemJsonObject.getString("kind")));
                switch (liveVideosItem.getKind()) {
                    case BEAM:
                        // Both has and isNull are checked because a key present with a JSON null
                        // value would make getJSONObject throw; the performer is optional and
                        // never decides whether the item is kept.
                        if (itemJsonObject.has("performer") && !itemJsonObject.isNull("performer")) {
                            liveVideosItem.setLiveVideosPerformer(parsePerformer(itemJsonObject.getJSONObject("performer")));
                        }
                        if (itemJsonObject.has("event") && !itemJsonObject.isNull("event")) {
                            liveVideosItem.setLiveVideosEvent(parserEvent(itemJsonObject.getJSONObject("event")));
                        }
                        // A BEAM item without a parsed event is dropped, even if its performer was
                        // set.
                        if (liveVideosItem.getLiveVideosEvent() != null)
                            liveVideosItems.add(liveVideosItem);
                        break;

                    case VOD:

                        if (itemJsonObject.has("performer") && !itemJsonObject.isNull("performer"))
                            liveVideosItem.setLiveVideosPerformer(parsePerformer(itemJsonObject.getJSONObject("performer")));

                        if (itemJsonObject.has("video") && !itemJsonObject.isNull("video"))
                            liveVideosItem.setVodItem(parseVideo(itemJsonObject.getJSONObject("video")));

                        // A VOD item is kept only when its video object was present and parsed.
                        if (liveVideosItem.getVodItem() != null)
                            liveVideosItems.add(liveVideosItem);
                        break;

                    default:
                        // other kinds are not shown in the list
                        break;
                }

            }
            liveVideos.setLiveVideosItemList(liveVideosItems);

            // Pagination is optional: without the key the model's pagination is left unset, while
            // a present key requires every field that parsePaginationData reads.
            if (dataJsonObject.has("pagination")) {
                JSONObject paginationJsonObject = dataJsonObject.getJSONObject("pagination");
                liveVideos.setPagination(parsePaginationData(liveVideos, paginationJsonObject));
            }
        }
        return liveVideos;
    }

    /**
     * Builds a performer from its required id, follow flag, name and image URL, plus a formatted
     * follower count.
     */
    private LiveVideosPerformer parsePerformer(JSONObject performerJsonObject) throws JSONException {
        LiveVideosPerformer liveVideosPerformer = new LiveVideosPerformer();
        liveVideosPerformer.setPerformerId(performerJsonObject.getString("performerId"));
        liveVideosPerformer.setAmIFollowing(performerJsonObject.getBoolean("amIFollowing"));
        liveVideosPerformer.setFameName(performerJsonObject.getString("fameName"));
        liveVideosPerformer.setPerformerImageUrl(performerJsonObject.getString("performerImageUrl"));

        // A missing followerCount falls back to "0" and is formatted like any other number; an
        // empty string skips formatting and is stored as is; a non-numeric value makes
        // Long.parseLong throw NumberFormatException, which is not a JSONException.
        String followerCounts = performerJsonObject.optString("followerCount", "0");
        if (followerCounts != null && !followerCounts.isEmpty())
            liveVideosPerformer.setFollowerCount(Utility.numberFormatterInK(Long.parseLong(followerCounts)));
        else
            liveVideosPerformer.setFollowerCount(followerCounts);

        return liveVideosPerformer;
    }

    /**
     * Builds an event; isPortrait defaults to false when absent, while every other field,
     * including liveViewersCount, is required.
     */
    private LiveVideosEvent parserEvent(JSONObject eventJsonObject) throws JSONException {
        LiveVideosEvent liveVideosEvent = new LiveVideosEvent();
        liveVideosEvent.setIsPortrait(eventJsonObject.optBoolean("isPortrait"));
        liveVideosEvent.setEventId(eventJsonObject.getString("eventId"));
        liveVideosEvent.setName(eventJsonObject.getString("name"));
        liveVideosEvent.setImageName(eventJsonObject.getString("imageName"));
        liveVideosEvent.setStartTime(eventJsonObject.getString("startTime"));
        // The raw status string is mapped through ApiDetails.EVENT_STATUS.getEventStatus rather
        // than being stored directly.
        liveVideosEvent.setEventStatus(ApiDetails.EVENT_STATUS.getEventStatus(eventJsonObject.getString("eventStatus")));
        liveVideosEvent.setGenre(eventJsonObject.getString("genre"));
        liveVideosEvent.setPerformerId(eventJsonObject.getString("performerId"));
        String viewerCount = eventJsonObject.getString("liveViewersCount");
        if (viewerCount != null && !viewerCount.isEmpty())
            liveVideosEvent.setLiveViewersCount(Utility.numberFormatterInK(Long.parseLong(viewerCount)));
        else
            liveVideosEvent.setLiveViewersCount(viewerCount);

        // commentCount is optional with an empty default, so an absent count is stored as an empty
        // string instead of a formatted zero, unlike followerCount.
        String commentCount = eventJsonObject.optString("commentCount", "");
        if (commentCount != null && !commentCount.isEmpty())
            liveVideosEvent.setCommentCount(Utility.numberFormatterInK(Long.parseLong(commentCount)));
        else
            liveVideosEvent.setCommentCount(commentCount);
        return liveVideosEvent;
    }

    /**
     * Builds a video item from its required title, image URL and ids, plus formatted comment and
     * view counts and the first genre.
     */
    private VodItem parseVideo(JSONObject videoJsonObject) throws JSONException {

        VodItem vodItem = new VodItem();
        vodItem.setTitle(videoJsonObject.getString("title"));
        vodItem.setImageDefaultUrl(videoJsonObject.getString("imageDefaultUrl"));
        vodItem.setVideoId(videoJsonObject.getString("videoId"));
        vodItem.setContentId(videoJsonObject.getString("contentId"));
        // commentCountFame defaults to "0" when absent and goes straight to Long.parseLong, so an
        // empty or non-numeric value throws NumberFormatException.
        String contentIds=videoJsonObject.optString("commentCountFame","0");
        vodItem.setCommentCountFame(Utility.numberFormatterInK(Long.parseLong(contentIds)));

        JSONArray fameGenresJsonArray = videoJsonObject.getJSONArray("fameGenres");
        // only the first genre is kept
        String[] fameGenresArray = new String[1];
        // An empty fameGenres array leaves the one slot null, so the model receives a one-element
        // array in either case.
        if (fameGenresJsonArray != null && fameGenresJsonArray.length() > 0) {
            fameGenresArray[0] = (fameGenresJsonArray.getString(0));
        }
        vodItem.setFameGenres(fameGenresArray);
        String viewerCount = videoJsonObject.optString("viewCountFame", "0");
        if (viewerCount != null && !viewerCount.isEmpty())
            vodItem.setViewCountFame(Utility.numberFormatterInK(Long.parseLong(viewerCount)));
        else
            vodItem.setViewCountFame(viewerCount);

        return vodItem;
    }

    /**
     * Creates the Pagination as an inner instance bound to the given LiveVideos, copies
     * receivedContentList in order and stores page and offsets as the strings received; for
     * example, a list of three ids gives a three-element List.
     */
    private LiveVideos.Pagination parsePaginationData(LiveVideos liveVideos, JSONObject paginationJsonObject) throws JSONException {
        LiveVideos.Pagination pagination = liveVideos.new Pagination();
        JSONArray receivedContentListJsonArray = paginationJsonObject.getJSONArray("receivedContentList");
        List<String> receivedContentList = new ArrayList<>();
        for (int receivedCount = 0; receivedContentListJsonArray != null && receivedCount < receivedContentListJsonArray.length(); receivedCount++) {
            receivedContentList.add(receivedContentListJsonArray.getString(receivedCount));
        }
        pagination.setReceivedContentList(receivedContentList);
        pagination.setPromotablePositionOffset(paginationJsonObject.getString("promotablePositionOffset"));
        pagination.setPage(paginationJsonObject.getString("page"));
        pagination.setPromotableOffset(paginationJsonObject.getString("promotableOffset"));
        return pagination;
    }

}
