/*
 * Sends the device's installation info to the server once per intent. onHandleIntent fetches the
 * advertising id and asks UserInfoData for a data map built from it. It nests that map under
 * deviceInfo beside the action name and posts it with the access token header through setRequest.
 * setRequest converts the map with this class's own getJsonParam, which adds the API keys at the
 * top level and recurses into nested maps and lists. The outcome sets the userInfoStatus
 * preference: false after status 1, true otherwise.
 */
package com.fenvarix.services;

import android.app.IntentService;
import android.content.Intent;

import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.model.Response;
import com.fenvarix.parser.Parser;
import com.fenvarix.parser.UserInfoParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.UserInfoData;
import com.fenvarix.utility.Utility;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoService extends IntentService {

    private static String TAG = "UserInfoService";

    public UserInfoService() {
        super("UserInfoService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        UserInfoData userInfoData = new UserInfoData(this);
        HashMap deviceInfoMap = new HashMap();

        // Sending user info data to server
        HashMap userData = userInfoData.data(fetchGoogleAdvertisementId());

        // An empty map skips the request and leaves userInfoStatus unchanged.
        if (userData.size() > 0) {

            deviceInfoMap.put("deviceInfo", userData);
            deviceInfoMap.put("actionName", ApiDetails.ACTION_NAME.saveUserInstallationInfo.name());
            HashMap<String, String> headerInfoMap = new HashMap<>();
            headerInfoMap.put("X-Auth-Token", SharedPreference
                    .getString(this, "accessToken"));
            Request userInfoRequest = new Request(ApiDetails.ACTION_NAME.saveUserInstallationInfo);
            userInfoRequest.setDeviceInfoHeader(headerInfoMap);
            userInfoRequest.setUrl("https://api.streaming.example/api/v11_2");
            userInfoRequest.setParamMap(deviceInfoMap);
            userInfoRequest.setRequestType(Request.HttpRequestType.POST);
            UserInfoParser mParser = new UserInfoParser();
            Model model = setRequest(userInfoRequest, mParser);
            // Only status 1 clears the flag; any other status sets it to true.
            if (model.getStatus() == 1) {
                Logger.e(TAG, "User Info Data sent to server successfully from background service");
                SharedPreference.setBoolean(this, "userInfoStatus", false);
            } else {
                Logger.e(TAG, "Failed: performer data sending to from background service");
                SharedPreference.setBoolean(this, "userInfoStatus", true);
            }

            Logger.e(TAG, "message : " + model.getMessage());

        } else {
            Logger.e(TAG, "Device UUID is null, user info not sent to server.");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public Model setRequest(Request request, Parser parser) {
        Utility mUtility = new Utility(this);
        JSONObject jobj = getJsonParam(request.getParamMap(), true);
        Logger.i("jsonParam", jobj.toString());
        Response serverResponse = mUtility.doPost(request.getUrl(), jobj, request.getDeviceInfoHeader());
        // Response is assignable to Model, so a null from doPost is returned as null; otherwise
        // parseResponse builds the model with the given parser.
        Model mModel = serverResponse;
        if (serverResponse != null) {
            mModel = new UtilityService().parseResponse(serverResponse, parser);
            return mModel;
        }
        return mModel;
    }

    /**
     * Returns null for a null map. With isFirst true the object starts with apiVersion, appKey and
     * an accessToken key. Recursive calls pass false, so those keys appear only at the top level.
     */
    public JSONObject getJsonParam(HashMap<String, ?> map, boolean isFirst) {
        JSONObject jobj = null;
        if (map == null) {
            return jobj;
        } else {
            if (isFirst) {
                jobj = getKeysJson();
            } else {

                jobj = new JSONObject();
            }
        }
        for (Map.Entry<String, ?> pair : map.entrySet()) {
            try {

                // A string is copied as is unless it starts with [ and ends with ], in which case
                // it is parsed as an array: "[1,2]" becomes a two-element JSON array, while "[abc"
                // stays a string. A bracketed string that fails to parse throws before put, so its
                // key is left out. Null values and other types such as Integer or Boolean match no
                // branch and are dropped.
                if (pair.getValue() instanceof String) {
                    String temp = (String) pair.getValue();
                    if (temp != null) {
                        if (temp.startsWith("[") && temp.endsWith("]")) {
                            JSONArray tempArray = new JSONArray(temp);
                            jobj.put(pair.getKey(), tempArray);
                            continue;
                        }
                        jobj.put(pair.getKey(), temp);

                    }

                } else if (pair.getValue() instanceof HashMap<?, ?>) {
                    jobj.put(pair.getKey(), getJsonParam((HashMap<String, ?>) pair.getValue(), false));
                } else if (pair.getValue() instanceof ArrayList<?>) {
                    String key = pair.getKey();
                    ArrayList<HashMap<String, ?>> temp = (ArrayList<HashMap<String, ?>>) pair.getValue();
                    JSONArray jarray = new JSONArray();

                    for (int i = 0; i < temp.size(); i++) {
                        jarray.put(getJsonParam(temp.get(i), false));
                    }
                    jobj.put(pair.getKey(), jarray);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return jobj;
    }

    private JSONObject getKeysJson() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("apiVersion", "2.0");
            jobj.put("appKey", "myAppKey");
            jobj.put("accessToken", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj;
    }

    /**
     * getAdvertisingIdInfo blocks, which is allowed here because onHandleIntent runs on the
     * IntentService worker thread. Returns the id when info is returned and null when it is not.
     * If any of the three caught exceptions is thrown, it keeps its initial empty value.
     */
    private String fetchGoogleAdvertisementId() {
        String advertisementId = "";
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
            if (adInfo != null) {
                advertisementId = adInfo.getId();
            } else {
                advertisementId = null;
            }
            Logger.e(TAG, "advertisement id" + advertisementId);
        } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {

        }
        return advertisementId;

    }
}
