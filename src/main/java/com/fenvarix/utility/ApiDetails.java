/*
 * Groups the enums behind API action names and the string codes that go with them. KIND,
 * BEHAVIOUR_PROFILE_TYPE, EVENT_STATUS and CHAT_MESSAGE_TYPE each turn a string back into a
 * constant. They do it with a linear scan of values() and a case-sensitive equals. When nothing
 * matches they return their NONE constant, where Enum.valueOf would throw. This covers null too,
 * since String.equals(null) is false. The other enums have no such lookup, and their constants
 * carry only their names.
 */
package com.fenvarix.utility;

/**
 * An interface Contains API action names and related enums
 */
public interface ApiDetails {

    /**
     * Each constant's name() is exactly the identifier as written, mixed camelCase and upper case
     * alike (e.g. "fetchEventList", "UPLOAD"). Inserting a constant anywhere but the end shifts
     * the ordinal() of every constant after it.
     */
    enum ACTION_NAME {
        beamScreen, vodScreen, fetchEventList, fetchFollowingsEventList, userEventList, fetchEventDetails,
        fetchLiveOrUpcomingBeamDetail, getEventStatus, searchEvent, searchEvents, searchUsers, fetchOthersProfileDetail,
        follow, unFollow, fansOrFavourites, login, logout, registerUser, forgotPassword, validateForgotPasswordCode,
        checkAvailability, changePassword, saveEventImage, updateUserProfile, userProfileData, fetchGenreList,
        createEvent, createBeam, cancelEvent, fetchNotificationChannels, configuration, fetchSocialTemplate,
        sendEmailVerificationCode, fetchReminderIntervals, reminder, fetchCountryList, searchCity, joinChat,
        leaveChat, sendChatMessage, sendInvitation, fetchMostPopularUsers, fetchCountryAndEventCountList,
        sendInvitationToFollowers, fetchTimeZoneList, fetchEventDuration, fetchAvailableSlots, isAccountVerified,
        searchVideo, changeEventStateToLive, changeEventStateToComplete, fetchEventStreamUnicastUrl, reportCriteria,
        report, likedEvent, fetchRecommendedEventList, getChannelPage, getChannelVideos, getPlaylistVideos,
        getVideoInfo, getPlaylists, getPlaylistPage, fetchPushNotificationSettingStatus,
        changePushNotificationSetting, fetchEvents, fetchStickers, userBeamList, fetchUserVodDetails, likeDislikeVideo,
        getComments, postComment, trackingApi, fetchFameStars, fetchSeasonStatus, fetchSeasonDetail, fetchSeasonLeader,
        fetchSeasonDailyLeader, fetchSeasonMonthlyLeader, setUserSetting,
        fetchUserSetting,
        topFameStars,
        followUnfollowFameStars,
        followFameStarsList,
        fetchUserNotifications,
        updateNotificationReadStatus,
        fetchNotificationUnreadCount,
        setPushNotificationCenterStatus,
        activeContentLocationList,
        begin,
        complete,
        cancel,
        fail,
        send,
         activeLanguageList,
        getCityList,
        fetchBeamComment,postBeamComment,fetchBeamDetail,editBeam,
        suggestions,
        searchAllContent,
        searchVods,
        searchFameStars,
        saveSearchResult,
        fetchLastEventDetail,logo,UPLOAD,DESTROY,saveUserPreferredLocation,fetchUserTracking, updateUserTracking,
        getUserPaidStickerList, received, saveBankDetails, getUsedStickers, getOrders, fetchUserRedeemableAmount,
        deleteComment, deviceStats, streamStats, deleteEventComment,
        generate,requestPremiumPartner,saveUserInstallationInfo, fetchTermsAndConditionDetail, saveTermsAndConditionDetail, fetchGiftDetailOnBeam
    }

    /**
     * Ties each constant to an explicit string code, which here happens to equal the constant's
     * name.
     */
    enum KIND {
        BEAM("BEAM"), VOD("VOD"), NONE("NONE");

        KIND(String kind) {
            this.kind = kind;
        }

        private final String kind;

        /**
         * Tracing the scan: "VOD" matches VOD, while "vod", "" or null match nothing and fall
         * through to NONE. The comparison is exact, so callers must pass the upper-case code.
         */
        public static KIND getKindByName(String kind) {
            for (KIND type : KIND.values()) {
                if (type.getKind().equals(kind)) {
                    return type;
                }
            }
            // Reached both for an unknown string and for the literal "NONE", so the caller cannot
            // tell the two apart.
            return KIND.NONE;
        }

        public String getKind() {
            return kind;
        }
    }

    /**
     * NONE stores the lower-case code "none", unlike its constant name. So
     * getBehaviourProfileType() on NONE returns "none".
     */
    enum BEHAVIOUR_PROFILE_TYPE {
        WATCH_SECONDS("WATCH_SECONDS"), NONE("none");

        BEHAVIOUR_PROFILE_TYPE(String behaviourProfileType) {
            this.behaviourProfileType = behaviourProfileType;
        }

        private final String behaviourProfileType;

        /**
         * "WATCH_SECONDS" returns WATCH_SECONDS. Both "none" and "NONE" end at NONE: the first by
         * a direct match, the second through the fallback after the loop.
         */
        public static BEHAVIOUR_PROFILE_TYPE getBehaviourProfileTypeByName(String behaviourProfileType) {
            for (BEHAVIOUR_PROFILE_TYPE type : BEHAVIOUR_PROFILE_TYPE.values()) {
                if (type.getBehaviourProfileType().equals(behaviourProfileType)) {
                    return type;
                }
            }
            return BEHAVIOUR_PROFILE_TYPE.NONE;
        }

        public String getBehaviourProfileType() {
            return behaviourProfileType;
        }
    }


    /**
     * Plain constants with no string lookup, so any parsing must go through valueOf, which throws
     * on an unknown name.
     */
    enum ABUSE_TYPE {
        EVENT, USER, VOD,LIVE_EARLIER
    }

    /**
     * NONE is declared last and serves as the lookup's fallback.
     */
    enum EVENT_STATUS {
        UP_COMING, READY, PAUSED, ON_AIR, CANCELED, COMPLETED, NOT_STARTED, NOT_ATTENDED, NONE;

        /**
         * @param status
         * @return event status as {@code EVENT_STATUS}
         */
        public static EVENT_STATUS getEventStatus(String status) {
            EVENT_STATUS[] statuses = EVENT_STATUS.values();
            for (EVENT_STATUS eventStatus : statuses) {
                // Compares against name(), so the lookup takes the exact constant spelling.
                // "ON_AIR" gives ON_AIR, while "on_air" or "OnAir" fall through to NONE.
                if (eventStatus.getEventStatus().equals(status)) {
                    return eventStatus;
                }
            }
            // A status string absent from the list above, or null, ends here rather than raising
            // an exception.
            return EVENT_STATUS.NONE;
        }

        /**
         * @return name of event status
         */
        public String getEventStatus() {
            return name();
        }
    }

    /**
     * Plain constants, with no string lookup defined.
     */
    enum SOCIAL_ACCOUNT_TYPE {
        FACEBOOK, G_PLUS, TWITTER, ALL,
        COMMON
    }

    enum REGISTRATION_MEDIUM {
        FACEBOOK, G_PLUS, MANUAL
    }

    /**
     * NONE is the fallback for unrecognised chat types and is declared last.
     */
    enum CHAT_MESSAGE_TYPE {
        TEXT, STICKER, LIKE, DISLIKE,
        VIEW, LIVE, PAUSED, COMPLETED ,DISABLED, STICKER_SENT_CONFIRMATION, COIN,NONE;

        /**
         * @param chatType
         * @return chat-type as {@code CHAT_MESSAGE_TYPE}
         */
        public static CHAT_MESSAGE_TYPE getChatType(String chatType) {
            CHAT_MESSAGE_TYPE[] types = CHAT_MESSAGE_TYPE.values();
            for (CHAT_MESSAGE_TYPE type : types) {
                // A case-sensitive match on name(): "STICKER" gives STICKER, while "sticker" or
                // null give NONE.
                if (type.getChatType().equals(chatType)) {
                    return type;
                }
            }
            return CHAT_MESSAGE_TYPE.NONE;
        }

        /**
         * @return name of given chat-type
         */
        public String getChatType() {
            return name();
        }
    }
}
