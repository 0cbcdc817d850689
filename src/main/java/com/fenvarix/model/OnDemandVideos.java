package com.fenvarix.model;

import java.util.List;

/**
 * One page of on demand videos, with the pagination to ask for the next page.
 */
public class OnDemandVideos extends Model {

    private List<LiveVideosItem> liveVideosItemList;
    private Pagination pagination;

    public List<LiveVideosItem> getLiveVideosItemList() {
        return liveVideosItemList;
    }

    public void setLiveVideosItemList(List<LiveVideosItem> liveVideosItemList) {
        this.liveVideosItemList = liveVideosItemList;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    /**
     * Where the next page starts. Inner (non-static) class, so every instance is tied to an
     * enclosing OnDemandVideos.
     */
    public class Pagination {
        private String max;
        private String offset;
        private String offsetPromotables;

        public String getMax() {
            return max;
        }

        public void setMax(String max) {
            this.max = max;
        }

        public String getOffset() {
            return offset;
        }

        public void setOffset(String offset) {
            this.offset = offset;
        }

        public String getOffsetPromotables() {
            return offsetPromotables;
        }

        public void setOffsetPromotables(String offsetPromotables) {
            this.offsetPromotables = offsetPromotables;
        }
    }
}
