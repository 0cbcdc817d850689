package com.fenvarix.utility;

import android.content.Context;
import android.text.TextUtils;

import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;

/**
 * The app's PubNub client (keys from the configuration) and the push channels this device's
 * GCM registration id receives notifications on.
 */
public class PubnubUtils {

    private static final String TAG = "PubnubUtils";
    private static Pubnub sPubnub;
    private static String sKeys;

    /**
     * The PubNub client for the stored publish and subscribe keys, or null while the
     * configuration has not given them.
     */
    public static synchronized Pubnub getPubnubInstance(Context context) {
        String publishKey = SharedPreference.getString(context, "publishKey");
        String subscribeKey = SharedPreference.getString(context, "subscribeKey");
        if (TextUtils.isEmpty(subscribeKey)) {
            Logger.e(TAG, "no PubNub keys stored yet");
            return null;
        }
        String keys = publishKey + "/" + subscribeKey;
        if (sPubnub == null || !keys.equals(sKeys)) {
            if (sPubnub != null) {
                sPubnub.shutdown();
            }
            // Over TLS, and always from the one origin pubsub.pubnub.com: with cache busting on,
            // the client moves to pubsub-<random>.pubnub.com on every resubscribe.
            sPubnub = new Pubnub(publishKey, subscribeKey, true);
            sPubnub.setCacheBusting(false);
            sKeys = keys;
        }
        return sPubnub;
    }

    /**
     * Pushes to this device the notifications published on channel.
     */
    public static void gcmAddChannel(Context context, String channel) {
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        gcmAddChannels(context, new String[]{channel});
    }

    public static void gcmAddChannels(Context context, String[] channels) {
        Pubnub pubnub = getPubnubInstance(context);
        String regId = SharedPreference.getString(context, "gcmRegId");
        if (pubnub == null || regId.isEmpty() || channels == null || channels.length == 0) {
            Logger.i(TAG, "push channels not added: no client, registration id or channel");
            return;
        }
        pubnub.enablePushNotificationsOnChannels(channels, regId, logCallback("enable push"));
    }

    /**
     * Stops the notifications of channel to this device.
     */
    public static void gcmRemoveChannel(Context context, String channel) {
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        gcmRemoveChannels(context, new String[]{channel});
    }

    public static void gcmRemoveChannels(Context context, String[] channels) {
        Pubnub pubnub = getPubnubInstance(context);
        String regId = SharedPreference.getString(context, "gcmRegId");
        if (pubnub == null || regId.isEmpty() || channels == null || channels.length == 0) {
            Logger.i(TAG, "push channels not removed: no client, registration id or channel");
            return;
        }
        pubnub.disablePushNotificationsOnChannels(channels, regId, logCallback("disable push"));
    }

    /**
     * Stops every push notification to the registration id regId; callback hears the outcome.
     */
    public static void removePushFromAllChannel(Context context, Callback callback, String regId) {
        Pubnub pubnub = getPubnubInstance(context);
        if (pubnub == null || TextUtils.isEmpty(regId)) {
            Logger.i(TAG, "push not removed: no client or registration id");
            return;
        }
        pubnub.removeAllPushNotificationsForDeviceRegistrationId(regId, callback);
    }

    private static Callback logCallback(final String what) {
        return new Callback() {
            @Override
            public void successCallback(String channel, Object message) {
                Logger.i(TAG, what + " " + channel + ": " + message);
            }

            @Override
            public void errorCallback(String channel, PubnubError error) {
                Logger.e(TAG, what + " " + channel + ": " + error);
            }
        };
    }
}
