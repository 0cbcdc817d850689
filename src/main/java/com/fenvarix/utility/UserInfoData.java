package com.fenvarix.utility;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

/**
 * The installation details sent once to the server (saveUserInstallationInfo).
 */
public class UserInfoData {

    private final Context mContext;

    public UserInfoData(Context context) {
        mContext = context;
    }

    /**
     * The details of this installation with the advertising id; empty when the device has no
     * identifier at all (neither an advertising id nor an Android id), so nothing is sent.
     */
    public HashMap<String, String> data(String advertisingId) {
        HashMap<String, String> data = new HashMap<>();
        String deviceId = Utility.getDeviceId(mContext);
        if (TextUtils.isEmpty(advertisingId) && TextUtils.isEmpty(deviceId)) {
            return data;
        }
        Point screen = Utility.getDisplayPoint(mContext);
        data.put("advertisingId", advertisingId == null ? "" : advertisingId);
        data.put("deviceId", deviceId == null ? "" : deviceId);
        data.put("osType", "ANDROID");
        data.put("osVersion", "" + Build.VERSION.RELEASE);
        data.put("manufacturer", "" + Build.MANUFACTURER);
        data.put("model", "" + Build.MODEL);
        data.put("screenSize", screen.x + "x" + screen.y);
        data.put("appVersion", String.valueOf(new Utility(mContext).getAppVersion()));
        data.put("language", Locale.getDefault().toString());
        data.put("timeZone", Utility.getDeviceTimeZoneId());
        data.put("networkType", NetworkUtility.getNetworkType(mContext));
        data.put("mediaSource", SharedPreference.getString(mContext, "appsflyerMediaSource"));
        data.put("market", Logger.market_type.getMarketName());
        return data;
    }
}
