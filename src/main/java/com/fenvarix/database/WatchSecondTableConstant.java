package com.fenvarix.database;

import com.fenvarix.utility.ApiDetails;

/**
 * Constant for the watch second database table.
 */
public interface WatchSecondTableConstant {
    /**
     * The table name comes from the watch-seconds profile type. If that value changes, a new table
     * is created and rows under the old name are left behind.
     */
    String TABLE_WATCHSECOND_DETAIL = ApiDetails.BEHAVIOUR_PROFILE_TYPE.WATCH_SECONDS.getBehaviourProfileType();
}
