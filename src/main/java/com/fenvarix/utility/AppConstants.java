package com.fenvarix.utility;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * An interface Contains constant values used in application
 */

public interface AppConstants {

    /**
     * Keys are language labels written in each language's own script, and values are locale codes.
     * The map is read-only, so a later put throws UnsupportedOperationException. It is a HashMap,
     * so iteration order is not the order shown.
     */
    final Map<String, String> supportedLanguageMap = Collections.unmodifiableMap(new HashMap<String, String>() {{
        put("English", "en");
        put("Bahasa Indonesia", "in_ID");
        put("ภาษาไทย", "th_TH");
    }});

    /**
     * An enum Contains all types of market (app store) and their display names
     */
    enum MARKET_TYPE {
        /**
         * The leading underscore lets names that start with a digit, such as _9APPS, be valid
         * identifiers.
         */
        _GOOGLE("Google Play"),
        _9APPS("9 Apps"),
        _CELKON_OEM("Celkon"),
        _LAVA_OEM("Lava"),
        _MOBANGO("Mobango"),
        _MOBOGENIE("Mobogenie");

        String marketName = "";

        MARKET_TYPE(String marketName) {
            this.marketName = marketName;
        }

        public String getMarketName() {
            return marketName;
        }
    }


    /**
     * An enum for Type of Shared Data
     */
    enum SHARE_TYPE {
        TEXT, IMAGE
    }

    /**
     * An Enum of Flavors
     */
    enum FLAVOR {
        QA, QA_NEW, LOAD, UAT, PRODUCTION
    }

    /**
     * An Enum for Popup Type
     */
    enum POPUP_TYPE {
        INTERNET_MESSAGE, VALIDATION_MESSAGE, RESPONSE_MESSAGE, mTypeOfPopUp
    }

    /**
     * An Enum Contains all types of screen used in app identified on String basis
     */
    enum SCREEN_TYPE {
        BEAM_PAST, BEAM_LIVE, BEAM_UPCOMING, FAMESTAR_PROFILE, VOD, SEASON, DAILY, MONTHLY, NONE;

        /**
         * @param type
         * @return appropriate enum SCREEN_TYPE object
         */
        public static SCREEN_TYPE getScreenTypeByName(String type) {
            // The match on name() is case-sensitive. Null or unrecognised input gives NONE.
            for (SCREEN_TYPE eventType : SCREEN_TYPE.values()) {
                if (eventType.getScreenType().equals(type)) {
                    return eventType;
                }
            }
            return NONE;
        }

        /**
         * @return name of the type
         */
        public String getScreenType() {
            return name();
        }
    }

    /**
     * An enum contains request ids for event details
     */
    enum EVENT_DETAIL_REQUEST_ID {
        ON_CREATE, TIMER, REMINDER, BROADCAST
    }

    /**
     * An enum Contains In-App Notification kind
     * <pre>
     * {@link #PERFORMER}
     * {@link #EVENT}
     * </pre>
     */
    enum INAPP_NOTIFICATION_KIND {
        PERFORMER,
        EVENT
    }

    /**
     * An enum contains Type of BeamVod like {@link #BEAM}, {@link #VOD}, {@link #NONE}
     */
    enum BEAM_VOD_TYPE {
        BEAM("BEAM"),
        VOD("VOD"),
        NONE("NONE");
        BEAM_VOD_TYPE(String beamVodType) {
            this.beamVodType = beamVodType;
        }
        private final String beamVodType;
    }
}
