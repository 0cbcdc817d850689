/*
 * Uploads device and stream statistics stored in the local performer data table, then clears the
 * rows the server accepted. onHandleIntent opens the database and, if the table holds any rows,
 * reads the stored deviceStats strings and streamStats strings separately. It turns each list into
 * a JSON array and hands it to the matching send method. Each send method posts the array under
 * its own key, with the saved access token in the X-Auth-Token header, through setRequest. On
 * status 1 it deletes the rows stored under that action name through a second database handle.
 */
package com.fenvarix.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.fenvarix.database.FameDatabase;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.model.Response;
import com.fenvarix.parser.BeamStatsParser;
import com.fenvarix.parser.Parser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoConnectivityDataService extends IntentService {
    Context mContext = this;
    FameDatabase mFameDatabase;
    private Response mServerResponse;
    private Utility utility = null;

    public NoConnectivityDataService() {
        super("NoConnectivityDataService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Locks on the service instance itself, so any other code synchronizing on this same
        // object waits until the upload and cleanup finish.
        synchronized (mContext) {
            try {
                mFameDatabase = new FameDatabase(mContext.getApplicationContext());
                mFameDatabase.open();
                // A zero count skips both queries and both uploads, and the finally block still
                // closes the handle.
                int count = mFameDatabase.count("performerDataTable");
                if (count > 0) {
                    ArrayList<String> deviceStatsArray = mFameDatabase.getPerformerData(ApiDetails.ACTION_NAME.deviceStats.name());
                    if (deviceStatsArray.size() > 0) {
                        sendDeviceStats(createJSONArray(deviceStatsArray));
                    }

                    ArrayList<String> streamHealthStatsArray = mFameDatabase.getPerformerData(ApiDetails.ACTION_NAME.streamStats.name());
                    if (streamHealthStatsArray.size() > 0) {
                        sendStreamHealthStats(createJSONArray(streamHealthStatsArray));
                    }
                }
            } catch (Exception e) {
                // Any failure ends the pass here, including one thrown inside a send method; rows
                // whose upload did not report status 1 stay in the table for a later run.
                e.printStackTrace();
            } finally {
                // Nulling the field after closing leaves no closed handle behind in the shared
                // field between intents.
                if (mFameDatabase != null) {
                    mFameDatabase.close();
                    mFameDatabase = null;
                }
            }

        }
    }

    /**
     * Used for both the deviceStats and streamStats lists. A stored string that is not valid JSON
     * is logged and left out, so three rows with one malformed give a two-element array.
     */
    private JSONArray createJSONArray(ArrayList<String> deviceStatsArray) {
        JSONArray jsonArray = new JSONArray();
        for (String json : deviceStatsArray) {
            try {
                jsonArray.put(new JSONObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public void sendDeviceStats(JSONArray jsonArray) {
        HashMap<String, String> param = new HashMap<>();
        param.put("deviceStats", jsonArray.toString());
        param.put("apiVersion", "2.0");
        param.put("appKey", "myAppKey");

        HashMap<String, String> headerInfoMap = new HashMap<>();
        headerInfoMap.put("X-Auth-Token", SharedPreference.getString(mContext, "accessToken"));

        Request mRequest = new Request(ApiDetails.ACTION_NAME.deviceStats);
        mRequest.setDeviceInfoHeader(headerInfoMap);
        mRequest.setUrl(SharedPreference.getString(getApplicationContext(), "deviceStats"));
        mRequest.setParamMap(param);
        mRequest.setRequestType(Request.HttpRequestType.POST);
        BeamStatsParser parser = new BeamStatsParser();
        Model mModel = this.setRequest(mRequest, parser);
        // Status 1 is the only outcome that clears rows, and the delete removes every row stored
        // under the deviceStats action name, including any that were left out of the array.
        if (mModel.getStatus() == 1) {
            // A separate local handle, opened while the handle held in the field by onHandleIntent
            // is still open.
            FameDatabase mFameDatabase = new FameDatabase(mContext);
            mFameDatabase.open();
            mFameDatabase.deletePerformerData(ApiDetails.ACTION_NAME.deviceStats.name());
            mFameDatabase.close();
        }

    }

    public void sendStreamHealthStats(JSONArray jsonArray) {
        HashMap<String, String> param = new HashMap<>();
        param.put("streamStats", jsonArray.toString());
        param.put("apiVersion", "2.0");
        param.put("appKey", "myAppKey");
        HashMap<String, String> headerInfoMap = new HashMap<>();
        headerInfoMap.put("X-Auth-Token", SharedPreference.getString(mContext, "accessToken"));
        Request mRequest = new Request(ApiDetails.ACTION_NAME.streamStats);
        mRequest.setDeviceInfoHeader(headerInfoMap);
        mRequest.setUrl(SharedPreference.getString(getApplicationContext(), "streamStats"));
        mRequest.setParamMap(param);
        mRequest.setRequestType(Request.HttpRequestType.POST);
        BeamStatsParser parser = new BeamStatsParser();
        Model mModel = this.setRequest(mRequest, parser);
        // Same rule as for device stats: only status 1 clears the streamStats rows, all of them by
        // action name.
        if (mModel.getStatus() == 1) {
            FameDatabase mFameDatabase = new FameDatabase(mContext);
            mFameDatabase.open();
            mFameDatabase.deletePerformerData(ApiDetails.ACTION_NAME.streamStats.name());
            mFameDatabase.close();
        }

    }

    public Model setRequest(Request request, Parser parser) {

        // The parameter map becomes the JSON body, while the token header travels separately
        // through doPost.
        JSONObject jobj = new UtilityService().getJsonParam(request.getParamMap(), false);
        Logger.i("jsonParam", jobj.toString());
        utility = new Utility(mContext);
        mServerResponse = utility.doPost(request.getUrl(), jobj,
                request.getDeviceInfoHeader());
        // Response is assignable to Model, so a null from doPost is returned as null. A non-null
        // response is replaced by the model that parseResponse builds with the given parser.
        Model mModel = mServerResponse;
        if (mServerResponse != null) {
            mModel = new UtilityService().parseResponse(mServerResponse, parser);
            return mModel;
        }

        return mModel;
    }
}
