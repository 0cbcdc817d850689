/*
 * Listens for "FameNotifications" broadcasts while the service runs and sends each broadcast's
 * push-notification setting to the server. onStartCommand registers the receiver once. Each
 * broadcast's extras go to initServiceThread, which starts a new thread that builds the request
 * parameters, posts them along with fixed apiVersion, appKey and accessToken keys, and parses the
 * reply with MessageParser. The receiver sets the shared mUtility field before that thread starts,
 * and setRequest depends on it.
 */
package com.fenvarix.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.model.Response;
import com.fenvarix.parser.MessageParser;
import com.fenvarix.parser.Parser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FameNotificationService extends Service {

    private Response mServerResponse;
    FameNotificationReceiver fameNotificationReceiver;
    /**
     * Shared between the receiver and the worker thread: onReceive assigns it and setRequest reads
     * it.
     */
    private Utility mUtility = null;
    /**
     * Keeps the same receiver from being registered twice when the service is started more than
     * once.
     */
    private boolean mReceiverRegistered = false;

    @Override
    public void onCreate() {

        // Created before any onStartCommand, so the same instance is registered and later
        // unregistered.
        fameNotificationReceiver = new FameNotificationReceiver();
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Repeated start requests skip registration and just return the base result.
        if (mReceiverRegistered) {
            return super.onStartCommand(intent, flags, startId);
        }
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("FameNotifications");
        // RECEIVER_NOT_EXPORTED exists from API 33 and limits the receiver to broadcasts from this
        // app. Older versions take no flag, so there the sender must hold the app's signature
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(fameNotificationReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // A null scheduler means onReceive runs on the main thread.
            registerReceiver(fameNotificationReceiver, mFilter, getPackageName() + ".permission.FAME_NOTIFICATIONS", null);
        }
        mReceiverRegistered = true;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Removes the registration made in onStartCommand.
        unregisterReceiver(fameNotificationReceiver);
        super.onDestroy();
    }

    /**
     * Declared as an inner class, not static, so it can set mUtility and call initServiceThread of
     * the enclosing service.
     */
    public class FameNotificationReceiver extends BroadcastReceiver {

        private String pushNotification;
        private String pushNotificationType;
        private boolean pushNotificationStatus;
        private String deviceId;
        private String[] channels = null;

        @Override
        public void onReceive(Context context, Intent intent) {

            // Built from the receiver's context and left in the shared field for setRequest to use
            // on the worker thread.
            mUtility = new Utility(context);

            pushNotification = intent.getStringExtra("pushNotification");
            pushNotificationType = intent.getStringExtra("pushNotificationType");
            // An absent status extra counts as disabled.
            pushNotificationStatus = intent.getBooleanExtra("pushNotificationStatus", false);
            channels = intent.getStringArrayExtra("pushNotificationChannels");
            deviceId = intent.getStringExtra("deviceId");

            // The network work goes to a new thread because onReceive runs on the main thread.
            initServiceThread(context, deviceId, pushNotification, pushNotificationType, pushNotificationStatus, channels);
        }
    }

    /**
     * request to change the push notification settings.
     *
     * @param context               - android context object
     * @param deviceId
     * @param notification
     * @param notificationType
     * @param notificationStatus
     */
    private void requestChangePushNotificationsStatus(Context context, String deviceId, String notification, String notificationType, boolean notificationStatus) {
        final HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("notification", notification);
        paramMap.put("notificationType", notificationType);
        // Sent as the text "true" or "false".
        paramMap.put("isEnabled", Boolean.toString(notificationStatus));
        paramMap.put("deviceId", deviceId);
        paramMap.put("actionName", ApiDetails.ACTION_NAME.changePushNotificationSetting.name());
        // getKeysJson also writes accessToken from the same preference; this map value is put
        // afterwards under the same key.
        paramMap.put("accessToken", SharedPreference.getString(context, "accessToken"));
        Request requestModel = new Request(ApiDetails.ACTION_NAME.changePushNotificationSetting);
        requestModel.setParamMap(paramMap);
        requestModel.setUrl("https://api.service.example/api/v11_2");
        requestModel.setRequestType(Request.HttpRequestType.POST);
        Parser parser = new MessageParser();
        Model model = setRequest(requestModel, parser);
        if (model.getStatus() == 1) {

        }
    }

    /**
     * makes a post request
     *
     * @param request - requestModel object
     * @param parser
     * @return - returns the Model
     */
    public Model setRequest(Request request, Parser parser) {
        // Get The JSON Params.
        Response serverResponse = mUtility.doPost(request.getUrl(), getJsonParam(request.getParamMap()), request.getDeviceInfoHeader());

        /* Received the server response. */
        if (serverResponse != null) {
            // Returns the parsed model; when doPost gives a null response, the method returns null
            // instead.
            return parseResponse(serverResponse, parser);
        }
        return null;
    }

    /**
     * get the json param
     *
     * @param paramMap
     * @return returns json object containing the post data, or null if paramMap is null
     */
    public JSONObject getJsonParam(HashMap<String, String> paramMap) {
        // Starts from the fixed keys and adds each non-null map value. A value that starts with
        // "[" and ends with "]" is parsed into a JSONArray, so "[1,2]" becomes an array of two
        // numbers; any other value is put as a string. If such array text fails to parse, the
        // error is printed, that entry is left out, and the other entries still go in.
        JSONObject jsonObject = null;
        if (paramMap != null) {
            jsonObject = getKeysJson();
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                try {
                    if ((entry.getValue()) != null) {
                        if ((entry.getValue()).startsWith("[") && (entry.getValue()).endsWith("]")) {
                            JSONArray jArray = new JSONArray(entry.getValue());
                            jsonObject.put(entry.getKey(), jArray);
                        } else {
                            jsonObject.put(entry.getKey(), entry.getValue().toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject;
    }

    /**
     * These keys are sent with every request; the access token is read from shared preferences
     * with the service as context.
     */
    private JSONObject getKeysJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("apiVersion", "2.0");
            jsonObject.put("appKey", "myAppKey");
            jsonObject.put("accessToken", SharedPreference.getString(this, "accessToken"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * make the response parsed to a json
     *
     * @param serverResponse
     * @param parser
     * @return returns the parsed response
     */
    private Model parseResponse(Response serverResponse, Parser parser) {
        // An error response and an unparseable body both give a Model with status 0 and a message;
        // otherwise the parser builds the Model from the JSON body.
        Model model = null;
        if (serverResponse.isError()) {
            model = new Model();
            model.setStatus(0);
            model.setMessage(serverResponse.getErrorMsg());
        } else {
            try {
                JSONObject jsonObj = new JSONObject(serverResponse.getResponse());
                model = parser.parse(jsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
                model = new Model();
                model.setStatus(0);
                model.setMessage(e.toString());
            }
        }
        return model;
    }

    /**
     * sends the change in notification status to the server.
     *
     * @param context
     * @param deviceId
     * @param pushNotification
     * @param pushNotificationType
     * @param pushNotificationStatus
     * @param channels
     */
    public void initServiceThread(Context context, String deviceId, String pushNotification, String pushNotificationType, boolean pushNotificationStatus, String[] channels) {
        // Copied into final locals so the anonymous Runnable can capture them.
        final Context c = context;
        final String dId = deviceId, pN = pushNotification, pNT = pushNotificationType;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                requestChangePushNotificationsStatus(c, dId, pN, pNT, pushNotificationStatus);
            }
        };
        // Each broadcast gets its own new thread, which is not joined or tracked, so requests from
        // overlapping broadcasts may run at the same time.
        Thread t = new Thread(r);
        t.start();
    }
}
