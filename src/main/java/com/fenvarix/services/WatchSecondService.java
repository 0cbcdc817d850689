/*
 * Handles one behaviour profile passed in the intent, sending it to the tracking endpoint when the
 * device is online and otherwise keeping it in the local database. When online, the profile is
 * formatted into a one-element JSON array and posted through setDataForServer and setRequest,
 * which borrow UtilityService's parameter builder and response parser. A status of 1 counts as
 * delivered and may start BehaviourProfileService. No connectivity, a formatting failure or any
 * other status sends the profile to insertIntoDatabase instead. insertIntoDatabase stores the
 * profile in the table named after its type and marks that table in checker_table as holding
 * content.
 */
package com.fenvarix.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.fenvarix.database.FameDatabase;
import com.fenvarix.model.BehaviourProfile;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.model.Response;
import com.fenvarix.parser.BehaviourProfileParser;
import com.fenvarix.parser.Parser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.ApiDetails.BEHAVIOUR_PROFILE_TYPE;
import com.fenvarix.utility.JSONFormatter;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchSecondService extends IntentService {
    Context mContext = this;
    ArrayList<BehaviourProfile> behaviourProfileList = new ArrayList<>();
    private Response mServerResponse;
    private Utility utility = null;
    /**
     * Set in onHandleIntent from the profile's type name, and read by insertIntoDatabase and
     * updateContentValues, so those must run after that assignment.
     */
    ApiDetails.BEHAVIOUR_PROFILE_TYPE behaviourProfileType;


    /**
     * Creates the service with the given worker thread name.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public WatchSecondService(String name) {
        super(name);
    }

    public WatchSecondService() {
        this("WatchSecondService");
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Intents without the profile extra are ignored.
        if (intent != null && intent.hasExtra("behaviourProfileParcelKey")) {

            BehaviourProfile behaviourProfile = intent.getParcelableExtra("behaviourProfileParcelKey");
            behaviourProfileList.add(behaviourProfile);
            behaviourProfileType = BEHAVIOUR_PROFILE_TYPE.getBehaviourProfileTypeByName(behaviourProfile.getType());

            // When offline, the profile goes straight to the database and no request is made.
            if (Utility.hasConnectivity(mContext)) {

                JSONFormatter jsonFormatter = new JSONFormatter();

                JSONArray array = new JSONArray();

                // If formatting fails, the profile is stored locally instead of being sent.
                try {
                    JSONObject object = jsonFormatter.getJsonObject(behaviourProfile);
                    array.put(object);

                } catch (JSONException e) {
                    e.printStackTrace();
                    insertIntoDatabase(behaviourProfile);
                    return;
                }

                Model model = setDataForServer(array);

                // Status 1 is success. BehaviourProfileService is started only when the
                // "sendingBehaviourData" preference does not read true.
                if (model.getStatus() == 1) {
                    if (!SharedPreference.getBoolean(mContext, "sendingBehaviourData")) {
                        Intent behaviourIntent = new Intent(mContext, BehaviourProfileService.class);
                        startService(behaviourIntent);
                    }
                } else {

                    // Any other status keeps the profile locally so it is not lost.
                    insertIntoDatabase(behaviourProfile);
                }

            } else {

                insertIntoDatabase(behaviourProfile);
            }


        }


    }


    /**
     * Inserts the profile row first and then refreshes the checker row for its table, closing the
     * database in the finally block even if a step throws.
     */
    public void insertIntoDatabase(BehaviourProfile behaviourProfile) {

        FameDatabase fameDatabase = new FameDatabase(mContext);
        fameDatabase.open();
        try {
            ContentValues values = fameDatabaseData(behaviourProfile, behaviourProfileType);
            fameDatabase.insert(behaviourProfileType.getBehaviourProfileType(), values);

            // On the first stored WATCH_SECONDS profile no checker row matches, so updatedRows is
            // 0 and a new row is inserted. On later profiles the update matches that row and only
            // refreshes its flag and time.
            int updatedRows = fameDatabase.update("checker_table", updateContentValues(), "tableName =?", new String[]{behaviourProfileType.getBehaviourProfileType()});

            if(updatedRows == 0){

                fameDatabase.insert("checker_table",insertContentValues(behaviourProfileType));
            }
        } finally {
            fameDatabase.close();
        }
    }

    /**
     * Used to insert Content values in checker table
     *
     * @return Content values.
     */
    public ContentValues insertContentValues(BEHAVIOUR_PROFILE_TYPE b) {

        // Unlike the update values, a new row also needs tableName, the key that later updates
        // match on.
        String tablename = b.getBehaviourProfileType();
        ContentValues cv = new ContentValues();

        cv.put("tableName", tablename);
        cv.put("contentAvailability", "true");
        cv.put("writeTime", Utility.currentTime());

        return cv;
    }

    /**
     * Used to update Content values in checker table
     *
     * @return Content values.
     */
    public ContentValues updateContentValues() {
        String type = behaviourProfileType.getBehaviourProfileType();

        ContentValues adValues = new ContentValues();
        // Only the availability flag and write time change on update, and tableName stays as it
        // was.
        adValues.put("contentAvailability", "true");
        adValues.put("writeTime", Utility.currentTime());

        return adValues;
    }


    public ContentValues fameDatabaseData(BehaviourProfile behaviourProfile, BEHAVIOUR_PROFILE_TYPE behaviourProfileType) {

        ContentValues values = new ContentValues();

        // Only WATCH_SECONDS fills the values. Other types fall through the switch and yield an
        // empty ContentValues.
        switch (behaviourProfileType) {

            case WATCH_SECONDS:
                values.put("contentType", behaviourProfile.getData().get("contentType"));
                values.put("contentId", behaviourProfile.getData().get("contentId"));
                values.put("contentId", behaviourProfile.getData().get("contentId"));
                values.put("userId", behaviourProfile.getData().get("userId"));
                values.put("deviceId", behaviourProfile.getData().get("deviceId"));
                values.put("startTime", behaviourProfile.getData().get("startTime"));
                values.put("endTime", behaviourProfile.getData().get("endTime"));
                values.put("watchDuration", behaviourProfile.getData().get("watchDuration"));
                values.put("numberOfReconnects", behaviourProfile.getData().get("numberOfReconnects"));
                values.put("ip", behaviourProfile.getData().get("ip"));
                // Every other column comes from the profile's data map by key, but the timestamp
                // comes from the profile itself.
                values.put("timeStamp", behaviourProfile.getTimestamp());
                break;
        }

        return values;
    }


    /**
     * Set data for server
     */
    public Model setDataForServer(JSONArray jsonArray) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // The array is sent as text such as "[{...}]". getJsonParam sees the brackets and parses
        // it back into a JSONArray.
        paramMap.put("trackingData", jsonArray.toString());

        //Preparing requestObject
        Request request = new Request(((ApiDetails.ACTION_NAME.trackingApi)));
        request.setDialogMessage("");
        request.setParamMap(paramMap);
        // The request shows no dialog because it runs on the service's worker thread.
        request.setShowDialog(false);
        request.setUrl("https://tracking.streamapp.example/tracking/api/v1/save");
        request.setRequestType(Request.HttpRequestType.POST);
        return setRequest(request, new BehaviourProfileParser());
    }


    public Model setRequest(Request request, Parser parser) {


        // Passing false leaves out apiVersion, appKey and accessToken, so only trackingData is
        // posted. UtilityService is created here only to reach its helper methods.
        JSONObject postData = new UtilityService().getJsonParam(request.getParamMap(), false);

        Logger.i("jsonParam", postData.toString());

        utility = new Utility(mContext);

        mServerResponse = utility.doPost(request.getUrl(), postData, request.getDeviceInfoHeader());
        // A null response is passed back to the caller as null.
        if (mServerResponse != null) {

            // An error response or unreadable JSON becomes a Model with status 0. Otherwise the
            // result is whatever BehaviourProfileParser builds.
            return new UtilityService().parseResponse(mServerResponse, parser);

        } else {
            return mServerResponse;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
