/*
 * Builds an OnDemandVideos feed from a paged list response. When status is 1, each element of
 * data.items is classified by its kind through ApiDetails.KIND. BEAM items pick up an optional
 * performer and event, VOD items pick up an optional performer and video, and an item is kept only
 * if its event or video was parsed. Every other kind is dropped. Counts are turned into display
 * text with Utility.numberFormatterInK, and an optional pagination object is attached as an inner
 * Pagination of the same OnDemandVideos instance.
 */
package com.fenvarix.parser;

import com.fenvarix.model.LiveVideosEvent;
import com.fenvarix.model.LiveVideosItem;
import com.fenvarix.model.LiveVideosPerformer;
import com.fenvarix.model.Model;
import com.fenvarix.model.OnDemandVideos;
import com.fenvarix.model.VodItem;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoOnDemandParser implements Parser<Model> {
    @Override
    public Model parse(JSONObject json) throws JSONException {

        OnDemandVideos onDemandVideos = new OnDemandVideos();
        onDemandVideos.setStatus(json.getInt("status"));
        onDemandVideos.setMessage(json.getString("message"));
        // For any other status neither the item list nor pagination is set.
        if (onDemandVideos.getStatus() == 1) {
            JSONObject dataJsonObject = json.getJSONObject("data");
            JSONArray itemsJsonArray = dataJsonObject.getJSONArray("items");
            List<LiveVideosItem> liveVideosItems = new ArrayList<LiveVideosItem>();
            for (int index = 0; itemsJsonArray != null && index < itemsJsonArray.length(); index++) {
                JSONObject itemJsonObject = itemsJsonArray.getJSONObject(index);
                LiveVideosItem liveVideosItem = new LiveVideosItem();
                // fullScreen, promotable and kind are required on every item, including items that
                // are later dropped.
                liveVideosItem.setFullScreen(itemJsonObject.getBoolean("fullScreen"));
                liveVideosItem.setPromotable(itemJsonObject.getBoolean("promotable"));
                liveVideosItem.setKind(ApiDetails.KIND.getKindByName(itemJsonObject.getString("kind")));
                // Only BEAM and VOD produce entries; the default branch skips the item without
                // error.
                switch (liveVideosItem.getKind()) {
                    case BEAM:
                        LiveVideosPerformer liveVideosPerformer = null;
                        LiveVideosEvent liveVideosEvent = null;
                        // has together with isNull skips both an absent key and an explicit JSON
                        // null.
                        if (itemJsonObject.has("performer") && !itemJsonObject.isNull("performer")) {
                            liveVideosPerformer = parsePerformer(itemJsonObject.getJSONObject("performer"));
                            liveVideosItem.setLiveVideosPerformer(liveVideosPerformer);
                        }
                        if (itemJsonObject.has("event") && !itemJsonObject.isNull("event")) {
                            liveVideosEvent = parserEvent(itemJsonObject.getJSONObject("event"));
                            liveVideosItem.setLiveVideosEvent(liveVideosEvent);
                        }
                        // A BEAM item without an event is dropped even if it has a performer; kept
                        // items stay in their original order.
                        if (liveVideosItem.getLiveVideosEvent() != null)
                            liveVideosItems.add(liveVideosItem);
                        break;
                    case VOD:
                        VodItem vodItem = null;
                        if (itemJsonObject.has("performer") && !itemJsonObject.isNull("performer")) {
                            // This reuses the variable declared under BEAM, because all switch
                            // cases share one scope; it is always assigned before use here.
                            liveVideosPerformer = parsePerformer(itemJsonObject.getJSONObject("performer"));
                            liveVideosItem.setLiveVideosPerformer(liveVideosPerformer);
                        }
                        if (itemJsonObject.has("video") && !itemJsonObject.isNull("video")) {
                            vodItem = parseVideo(itemJsonObject.getJSONObject("video"));
                            liveVideosItem.setVodItem(vodItem);
                        }
                        // A VOD item without a video is dropped even if it has a performer.
                        if (liveVideosItem.getVodItem() != null)
                            liveVideosItems.add(liveVideosItem);
                        break;
                    default:
                        break;
                }
            }
            onDemandVideos.setLiveVideosItemList(liveVideosItems);
            // Pagination is optional, but when it is present its max, offset and offsetPromotables
            // are all required.
            if (dataJsonObject.has("pagination")) {
                JSONObject paginationJsonObject = dataJsonObject.getJSONObject("pagination");
                onDemandVideos.setPagination(parsePaginationData(onDemandVideos, paginationJsonObject));
            }
        }

        return onDemandVideos;
    }

    /**
     * performerId, amIFollowing, fameName and performerImageUrl are required; only the follower
     * count is optional.
     */
    private LiveVideosPerformer parsePerformer(JSONObject performerJsonObject) throws JSONException {
        LiveVideosPerformer liveVideosPerformer = new LiveVideosPerformer();
        liveVideosPerformer.setPerformerId(performerJsonObject.getString("performerId"));
        liveVideosPerformer.setAmIFollowing(performerJsonObject.getBoolean("amIFollowing"));
        liveVideosPerformer.setFameName(performerJsonObject.getString("fameName"));
        liveVideosPerformer.setPerformerImageUrl(performerJsonObject.getString("performerImageUrl"));
        // An absent followerCount defaults to "0" and is formatted. Only an explicit empty string
        // reaches the else branch and is stored as "". A non-numeric value throws
        // NumberFormatException, which is unchecked and is not a JSONException.
        String followerCount = performerJsonObject.optString("followerCount", "0");
        if (followerCount != null && !followerCount.isEmpty()) {
            liveVideosPerformer.setFollowerCount(Utility.numberFormatterInK(Long.parseLong(followerCount)));
        } else {
            liveVideosPerformer.setFollowerCount(followerCount);
        }
        return liveVideosPerformer;
    }

    /**
     * Every event field is required except isPortrait, which defaults to false. eventStatus text
     * is mapped through ApiDetails.EVENT_STATUS.
     */
    private LiveVideosEvent parserEvent(JSONObject eventJsonObject) throws JSONException {
        LiveVideosEvent liveVideosEvent = new LiveVideosEvent();
        liveVideosEvent.setEventId(eventJsonObject.getString("eventId"));
        liveVideosEvent.setName(eventJsonObject.getString("name"));
        liveVideosEvent.setImageName(eventJsonObject.getString("imageName"));
        liveVideosEvent.setStartTime(eventJsonObject.getString("startTime"));
        liveVideosEvent.setEventStatus(ApiDetails.EVENT_STATUS.getEventStatus(eventJsonObject.getString("eventStatus")));
        liveVideosEvent.setGenre(eventJsonObject.getString("genre"));
        liveVideosEvent.setPerformerId(eventJsonObject.getString("performerId"));
        liveVideosEvent.setIsPortrait(eventJsonObject.optBoolean("isPortrait"));
        // liveViewersCount is required here, unlike the optional counts elsewhere. An empty string
        // is stored as is; any other value must parse as a long.
        String liveViewerCount = eventJsonObject.getString("liveViewersCount");
        if (liveViewerCount != null && !liveViewerCount.isEmpty()) {
            liveVideosEvent.setLiveViewersCount(Utility.numberFormatterInK(Long.parseLong(liveViewerCount)));
        } else {
            liveVideosEvent.setLiveViewersCount(liveViewerCount);
        }

        // commentCount defaults to "", so an absent count is stored as an empty string rather than
        // formatted, unlike followerCount, which defaults to "0".
        String commentCount = eventJsonObject.optString("commentCount", "");
        if (commentCount != null && !commentCount.isEmpty()) {
            liveVideosEvent.setCommentCount(Utility.numberFormatterInK(Long.parseLong(commentCount)));
        } else {
            liveVideosEvent.setCommentCount(commentCount);
        }

        return liveVideosEvent;
    }

    /**
     * Fills only the subset of VodItem fields a feed card uses: title, image, ids, comment count,
     * first genre and view count.
     */
    private VodItem parseVideo(JSONObject videoJsonObject) throws JSONException {
        VodItem vodItem = new VodItem();
        vodItem.setTitle(videoJsonObject.getString("title"));
        vodItem.setImageDefaultUrl(videoJsonObject.getString("imageDefaultUrl"));
        vodItem.setVideoId(videoJsonObject.getString("videoId"));
        vodItem.setContentId(videoJsonObject.getString("contentId"));
        // There is no empty check here: absent gives "0", but an explicit "" makes Long.parseLong
        // throw NumberFormatException.
        String commentCountFame = videoJsonObject.optString("commentCountFame", "0");
        vodItem.setCommentCountFame(Utility.numberFormatterInK(Long.parseLong(commentCountFame)));
        JSONArray fameGenresJsonArray = videoJsonObject.getJSONArray("fameGenres");
        // The array always has length one, so only the first genre is kept, and an empty
        // fameGenres array yields {null}.
        String[] genres = new String[1];
        if (fameGenresJsonArray != null && fameGenresJsonArray.length() > 0) {
            genres[0] = fameGenresJsonArray.getString(0);
        }
        vodItem.setFameGenres(genres);


        // viewCountFame defaults to "0"; an explicit empty string leaves the view count unset.
        String viewerCount= videoJsonObject.optString("viewCountFame","0");
        if(viewerCount!=null && !viewerCount.isEmpty()){
            vodItem.setViewCountFame(Utility.numberFormatterInK(Long.parseLong(viewerCount)));
        }

        return vodItem;
    }

    /**
     * Pagination is an inner class, so it must be created through the owning OnDemandVideos
     * instance; all three values are kept as strings.
     */
    private OnDemandVideos.Pagination parsePaginationData(OnDemandVideos liveVideos, JSONObject paginationJsonObject) throws JSONException {
        OnDemandVideos.Pagination pagination = liveVideos.new Pagination();
        pagination.setMax(paginationJsonObject.getString("max"));
        pagination.setOffset(paginationJsonObject.getString("offset"));
        pagination.setOffsetPromotables(paginationJsonObject.getString("offsetPromotables"));
        return pagination;
    }
}
