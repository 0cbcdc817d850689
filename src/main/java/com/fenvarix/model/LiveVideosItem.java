/*
 * Represents one entry in a live video list, tagged with an ApiDetails.KIND. It holds an event, a
 * performer and a VOD item, whichever are set, plus fullScreen and promotable flags. The two flags
 * can be set, but this class has no getters for them.
 */
package com.fenvarix.model;

import com.fenvarix.utility.ApiDetails;

public class LiveVideosItem
{
    ApiDetails.KIND kind;
    LiveVideosEvent liveVideosEvent;
    LiveVideosPerformer liveVideosPerformer;
    VodItem vodItem;
    boolean fullScreen,promotable;

    public ApiDetails.KIND getKind() {
        return kind;
    }

    public void setKind(ApiDetails.KIND kind) {
        this.kind = kind;
    }


    public void setPromotable(boolean promotable)
    {
        this.promotable = promotable;
    }

    public void setFullScreen(boolean fullScreen)
    {
        this.fullScreen = fullScreen;
    }

    public LiveVideosEvent getLiveVideosEvent() {
        return liveVideosEvent;
    }

    public void setLiveVideosEvent(LiveVideosEvent liveVideosEvent) {
        this.liveVideosEvent = liveVideosEvent;
    }

    public LiveVideosPerformer getLiveVideosPerformer() {
        return liveVideosPerformer;
    }

    public void setLiveVideosPerformer(LiveVideosPerformer liveVideosPerformer) {
        this.liveVideosPerformer = liveVideosPerformer;
    }

    public VodItem getVodItem()
    {
        return vodItem;
    }

    public void setVodItem(final VodItem vodItem)
    {
        this.vodItem = vodItem;
    }

    /**
     * Returns true only when performerId and liveVideosPerformer are both non-null and the
     * performer's id equals performerId. For example, an item whose performer was never set
     * returns false for any id.
     */
    public boolean isOfPerformer(String performerId)
    {
        return performerId != null && liveVideosPerformer != null
                && liveVideosPerformer.getPerformerId().equals(performerId);
    }

}
