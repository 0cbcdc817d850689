/*
 * Holds a list of live video items and the pagination values that come with them. The nested
 * Pagination keeps a list of received content strings plus page and offset values, all as strings.
 * Both top-level fields are null until their setters run.
 */
package com.fenvarix.model;

import java.util.List;

public class LiveVideos extends Model {
    List<LiveVideosItem> liveVideosItemList;
    Pagination pagination;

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
     * Pagination is an inner, non-static class, so each instance belongs to an enclosing
     * LiveVideos. From outside it must be created as liveVideos.new Pagination().
     */
    public class Pagination {
        /**
         * receivedContentList and the three string fields below stay null until set. page and the
         * offsets are strings, so numeric use requires parsing.
         */
        List<String> receivedContentList;
        String promotableOffset;
        String promotablePositionOffset;
        String page;


        public String getPromotableOffset() {
            return promotableOffset;
        }

        public void setPromotableOffset(String promotableOffset) {
            this.promotableOffset = promotableOffset;
        }

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }


        public List<String> getReceivedContentList() {
            return receivedContentList;
        }

        public void setReceivedContentList(List<String> receivedContentList) {
            this.receivedContentList = receivedContentList;
        }

        public String getPromotablePositionOffset() {
            return promotablePositionOffset;
        }

        public void setPromotablePositionOffset(String promotablePositionOffset) {
            this.promotablePositionOffset = promotablePositionOffset;
        }
    }


}
