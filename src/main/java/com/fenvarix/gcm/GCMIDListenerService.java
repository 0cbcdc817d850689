/*
 * Re-registers the device for push delivery whenever the instance ID token is refreshed.
 * onTokenRefresh starts a registration task, and once that task reports an ID through its
 * callback, a second background task posts the device ID and stored access token to fetch the
 * push-settings status. The parsed result then adds or removes push channels through PubnubUtils.
 * The inner task reads the outer utility field, so that field must be set before the task runs.
 */
package com.fenvarix.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import com.fenvarix.activity.HomeActivity;
import com.fenvarix.async.GCMRegisterAsyncTask;
import com.fenvarix.model.GenerlPushNotification;
import com.fenvarix.model.Model;
import com.fenvarix.model.PushNotifications;
import com.fenvarix.model.Request;
import com.fenvarix.model.Response;
import com.fenvarix.parser.Parser;
import com.fenvarix.parser.PushNotificationsStatusParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.PubnubUtils;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;
import com.google.android.gms.iid.InstanceIDListenerService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GCMIDListenerService extends InstanceIDListenerService {
    private Utility utility=null;

    @Override
    public void onTokenRefresh() {
        // Assigned here, ahead of both tasks, because RegisterWithPubNub.setRequest calls
        // utility.doPost and would fail on null otherwise.
        utility=new Utility(this);
        HomeActivity.GCMRegistrationCallback gcmRegistrationCallback= new HomeActivity.GCMRegistrationCallback() {
            @Override
            public void gcmIdReceived() {
               // Runs only after the registration task delivers an ID, so the status request is
               // sent after registration.
               GCMIDListenerService.this.initPushNotificationGCMIdService();
            }
        };
        GCMRegisterAsyncTask gcmRegisterAsyncTask=new GCMRegisterAsyncTask(this,gcmRegistrationCallback,true);
        gcmRegisterAsyncTask.execute();
    }

    private void initPushNotificationGCMIdService(){
        new RegisterWithPubNub(this).execute();
    }
    /**
     * doInBackground builds and sends the request off the main thread; onPostExecute applies the
     * result to push channels on the main thread.
     */
    private class RegisterWithPubNub extends AsyncTask<Void, Void, Model> {

        private Response mServerResponse;
        private Context mContext;

        RegisterWithPubNub(Context context) {
            mContext = context;
        }

        @Override
        protected Model doInBackground(Void... params) {
            String mAndroidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            final HashMap<String, String> mParamMap = new HashMap<String, String>();
            mParamMap.put("actionName", ApiDetails.ACTION_NAME.fetchPushNotificationSettingStatus.name());
            mParamMap.put("deviceId", mAndroidId);
            mParamMap.put("accessToken", SharedPreference.getString(mContext, "accessToken"));
            final Request mServerRequest = new Request(ApiDetails.ACTION_NAME.fetchPushNotificationSettingStatus);
            mServerRequest.setDialogMessage(getString(2131165661));
            mServerRequest.setParamMap(mParamMap);
            // The request runs from a background service, so no progress dialog is requested.
            mServerRequest.setShowDialog(false);
            mServerRequest.setUrl("https://api.service.example/api/v11_2");
            mServerRequest.setRequestType(Request.HttpRequestType.POST);
            PushNotificationsStatusParser mParser = new PushNotificationsStatusParser();
            return setRequest(mServerRequest, mParser);
        }

        @Override
        protected void onPostExecute(Model model) {
            // Error models built in parseResponse carry status 0, so failed calls and unparseable
            // replies change no channels.
            if (model != null && model.getStatus() == 1)
                if (model instanceof PushNotifications) {
                    PushNotifications pushNotifications = ((PushNotifications) model);
                    PubnubUtils.getPubnubInstance(mContext);
                    // Only the first settings entry is read: true subscribes the device to its
                    // channels, false unsubscribes from them.
                    if(((GenerlPushNotification) pushNotifications.getGenerlPushNotificationArrayList().get(0)).isStatus()){
                        PubnubUtils.gcmAddChannels(mContext, ((GenerlPushNotification) pushNotifications.getGenerlPushNotificationArrayList().get(0)).getChannels());
                    }else {
                        PubnubUtils.gcmRemoveChannels(mContext, ((GenerlPushNotification) pushNotifications.getGenerlPushNotificationArrayList().get(0)).getChannels());
                    }
                }
        }

        public Model setRequest(final Request REQUEST, final Parser PARSER) {
            // The JSON body merges the fixed keys from getKeysJson with the request parameters
            // before posting.
            mServerResponse = utility.doPost(REQUEST.getUrl(), getJsonParam(REQUEST.getParamMap()), REQUEST.getDeviceInfoHeader());
            if (mServerResponse != null) {
                return parseResponse(mServerResponse, PARSER);
            }
            // Reached only when doPost returned null, so this returns null, which onPostExecute
            // ignores.
            return mServerResponse;
        }

        public JSONObject getJsonParam(final HashMap<String, String> PARAM_MAP) {
            if (PARAM_MAP == null)
                return null;
            // Starts from the fixed keys, so a parameter with the same name overwrites it;
            // accessToken is written twice with the same stored value.
            JSONObject json = getKeysJson();
            for (final Map.Entry<String, String> entry : PARAM_MAP.entrySet()) {
                try {
                    // Entries with a null value are left out of the body entirely.
                    if (entry.getValue() != null) {
                        // Values that look like JSON arrays are sent as arrays
                        if (entry.getValue().startsWith("[") && entry.getValue().endsWith("]")) {
                            // For example "[1,2]" is sent as a two-element array instead of a
                            // string. If the bracketed text is not valid JSON, the catch below
                            // drops that key and the loop goes on.
                            JSONArray jsonArray = new JSONArray(entry.getValue());
                            json.put(entry.getKey(), jsonArray);
                        } else
                            json.put(entry.getKey(), entry.getValue().toString());
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
            return json;
        }

        public Model parseResponse(final Response RESPONSE, final Parser parser) {
            Model model;
            // A transport error and a JSON parse failure both become a plain Model with status 0
            // and a message, so callers only need to check the status.
            if (RESPONSE.isError()) {
                model = new Model();
                model.setStatus(0);
                model.setMessage(RESPONSE.getErrorMsg());
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(RESPONSE.getResponse());
                    // The parser decides the concrete Model type; onPostExecute acts only when it
                    // is a PushNotifications.
                    model = parser.parse(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    model = new Model();
                    model.setStatus(0);
                    model.setMessage(e.toString());
                }
            }
            return model;
        }

        private JSONObject getKeysJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("apiVersion", "2.0");
                jsonObject.put("appKey", "myAppKey");
                // A put failure is only logged, so the keys added before it are still returned.
                jsonObject.put("accessToken", SharedPreference.getString(mContext, "accessToken"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
    }
}
