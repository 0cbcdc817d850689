/*
 * Represents one entry in a combined search list, which can be a beam, a VOD, a famestar, a
 * section header or a see-more row, as named by the SearchAllType enum. Every field is a plain
 * value set and read through accessors. The class itself does not link the type to the other
 * fields; it stores whatever the builder of the list sets. It neither extends Model nor implements
 * Parcelable.
 */
package com.fenvarix.model;

import com.fenvarix.utility.ApiDetails;

import java.util.ArrayList;

public class SearchAllModel
{
        /**
         * Counts, ids and start time are all kept as unparsed strings, so callers handle the
         * number and time formats.
         */
        private String commentCount;
        private String videoId;
        private String viewCount;
        private String eventId;
        private String imageName;
        private String performerId;
        private String genre;
        private String startTime;
        private boolean isFollowing;
        private boolean  isCommentEnable;
        private String followerCount;
        private String fameName;
        private String name;
		/**
		 * Kept apart from viewCount and commentCount; setting one pair leaves the other unchanged.
		 */
		private String viewCountFame;
		private String commentCountFame;
		private boolean isPortrait;
		/**
		 * Its values differ from SearchAllType: it uses VIDEO where that enum uses VOD, and it has
		 * no HEADER or SEEMORE.
		 */
		public enum SeeMoreType{BEAM,FAMESTAR,VIDEO}
		/**
		 * Uses the EVENT_STATUS enum from ApiDetails; null until setEventStatus is called.
		 */
		private ApiDetails.EVENT_STATUS eventStatus;
		/**
		 * FameStar entries held by this single item; null until set, and the getter returns the
		 * stored list itself.
		 */
		private ArrayList<FameStar> fameStarArrayList;
		private SearchAllType searchAllType;
		private String sectionHeader;
		private SeeMoreType mSeeMoreType;

		public boolean isPortrait()
		{
			return isPortrait;
		}

		public void setIsPortrait(boolean isPortrait)
		{
			this.isPortrait = isPortrait;
		}

		public String getStartTime()
        {
            return startTime;
        }

        public void setStartTime(String startTime)
        {
            this.startTime = startTime;
        }

        public String getImageName()
        {
            return imageName;
        }

        public void setImageName(String imageName)
        {
            this.imageName = imageName;
        }

        public boolean isFollowing()
        {
            return isFollowing;
        }

        public void setIsFollowing(boolean isFollowing)
        {
            this.isFollowing = isFollowing;
        }

        public String getCommentCount()
        {
            return commentCount;
        }

        public void setCommentCount(String commentCount)
        {
            this.commentCount = commentCount;
        }

		public void setCommentCountFame(String commentCountFame)
		{
			this.commentCountFame = commentCountFame;
		}

		public String getFameName()
        {
            return fameName;
        }

        public void setFameName(String fameName)
        {
            this.fameName = fameName;
        }

        public String getFollowerCount()
        {
            return followerCount;
        }

        public void setFollowerCount(String followerCount)
        {
            this.followerCount = followerCount;
        }

        public String getPerformerId()
        {
            return performerId;
        }

        public void setPerformerId(String performerId)
        {
            this.performerId = performerId;
        }

        public String getVideoId()
        {
            return videoId;
        }

        public void setVideoId(String videoId)
        {
            this.videoId = videoId;
        }

        public String getViewCount()
        {
            return viewCount;
        }

        public void setViewCount(String viewCount)
        {
            this.viewCount = viewCount;
        }

		public void setViewCountFame(String viewCountFame)
		{
			this.viewCountFame = viewCountFame;
		}

		public String  getEventId() {
			return eventId;
		}

		public void setEventId( String eventId) {
			this.eventId = eventId;
		}

		public String getGenre() {
			return genre;
		}

		public void setGenre(String genre) {
			this.genre = genre;
		}

		public void setIsCommentEnable(boolean isCommentEnable) {
			this.isCommentEnable = isCommentEnable;
		}

		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		public SeeMoreType getSeeMoreType()
		{
			return mSeeMoreType;
		}

		public void setSeeMoreType(SeeMoreType seeMoreType)
		{
			this.mSeeMoreType=seeMoreType;
		}

		/**
		 * Kind of entry, stored in searchAllType; it is null until setSearchAllType is called.
		 */
		public enum SearchAllType{BEAM,VOD,FAMESTAR,HEADER,SEEMORE}

		public ApiDetails.EVENT_STATUS getEventStatus()
		{
			return eventStatus;
		}

		public void setEventStatus(ApiDetails.EVENT_STATUS eventStatus)
		{
			this.eventStatus = eventStatus;
		}

		public ArrayList<FameStar> getFameStarArrayList()
		{
			return fameStarArrayList;
		}

		public void setFameStarArrayList(ArrayList<FameStar> fameStarArrayList)
		{
			this.fameStarArrayList = fameStarArrayList;
		}

		/**
		 * The fully qualified return type names the same nested SearchAllType that the setter
		 * accepts.
		 */
		public com.fenvarix.model.SearchAllModel.SearchAllType getSearchAllType()
		{
			return searchAllType;
		}

		public void setSearchAllType(SearchAllType searchAllType)
		{
			this.searchAllType = searchAllType;
		}

		public String getSectionHeader()
		{
			return sectionHeader;
		}
}
