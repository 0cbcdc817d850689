/*
 * Uploads locally stored behaviour rows to a tracking endpoint, one pass per handled intent, while
 * the device has connectivity. checker_table lists which data tables have content. Each listed
 * table's rows are read into behaviourProfileArrayList, and each table's first and last row id
 * goes into tableClassArrayList. dataToServer posts all rows in one request; on status 1 it
 * deletes the sent id ranges and marks checker rows empty where no write came after the read. The
 * preference flag sendingBehaviourData is set true in onCreate and false on destroy or a failed
 * send.
 */
package com.fenvarix.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.fenvarix.database.FameDatabase;
import com.fenvarix.model.BehaviourProfile;
import com.fenvarix.model.CheckerTableModel;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.model.Response;
import com.fenvarix.model.TableClassModel;
import com.fenvarix.parser.BehaviourProfileParser;
import com.fenvarix.parser.Parser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.JSONFormatter;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BehaviourProfileService extends IntentService {
    /**
     * Holds the result of doPost in setRequest; it is null when the post returned nothing.
     */
    private Response mServerResponse;

    /**
     * Holds the id range of each table read in this pass; dataToServer deletes each range after a
     * successful send.
     */
    ArrayList<TableClassModel> tableClassArrayList = new ArrayList<>();
    /**
     * Holds the rows collected from every listed table during one pass; they are sent together as
     * one JSON array.
     */
    ArrayList<BehaviourProfile> behaviourProfileArrayList = new ArrayList<>();

    /**
     * The service is itself a Context, so this field refers to the service for preference and
     * database access.
     */
    private Context mContext = this;
    private Utility utility = null;

    public BehaviourProfileService(String name) {
        super(name);
    }

    /**
     * IntentService needs a no-argument constructor to create the service; the name given to super
     * is the name of its worker thread.
     */
    public BehaviourProfileService() {
        this("BehaviourProfileService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The flag stays true while the service exists; onDestroy and a failed send reset it to
        // false.
        SharedPreference.setBoolean(mContext, "sendingBehaviourData", true);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without connectivity the intent is dropped, and the tables keep their rows for a later
        // pass.
        if (Utility.hasConnectivity(mContext)) {
            // Each intent sends what the tables hold now, not what an earlier intent read.
            tableClassArrayList.clear();
            behaviourProfileArrayList.clear();
            // This instance stays open through the reads and the send; deleteTable and
            // deleteCheckerTable open their own instances meanwhile.
            FameDatabase fameDatabase = new FameDatabase(mContext);
            fameDatabase.open();

            String selection = "contentAvailability =?";
            String[] selectionArgs = {"true"};
            Cursor cursor = fameDatabase.select("checker_table", null, selection, selectionArgs);
            // Stamps readTime on every checker_table row, since there is no where clause, right
            // after the select. deleteCheckerTable later clears availability only where readTime
            // is greater than writeTime, so a table whose writeTime is later than this stamp stays
            // available for the next pass.
            fameDatabase.update("checker_table", updateReadTime(), null, null);

            if (cursor != null && cursor.getCount() > 0) {

                // The cursor is new, so populateCheckTable walks it from the first row.
                ArrayList<CheckerTableModel> tablesNameArray = populateCheckTable(cursor);

                if (!tablesNameArray.isEmpty()) {
                    // Each listed table adds its rows and id range to the shared lists before the
                    // single send.
                    for (int arrayListCounter = 0; arrayListCounter < tablesNameArray.size(); arrayListCounter++) {
                        getDataFromTable(tablesNameArray.get(arrayListCounter).getTableName(), fameDatabase);
                    }
                    // This runs whenever at least one table is listed, even if none of those
                    // tables yielded rows.
                    dataToServer();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            fameDatabase.close();
        }
    }


    /**
     * Reads every remaining row of the cursor into models; with a new cursor that means all rows.
     * contentAvailability goes through Boolean.valueOf, so only a case-insensitive "true" maps to
     * true. getColumnIndexOrThrow throws IllegalArgumentException if a column is missing.
     */
    public ArrayList<CheckerTableModel> populateCheckTable(Cursor cursor) {
        ArrayList<CheckerTableModel> tablesNameArray = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                CheckerTableModel checkerTableModel = new CheckerTableModel();

                checkerTableModel.setTableName(cursor.getString(cursor.getColumnIndexOrThrow("tableName")));
                checkerTableModel.setAvailability(Boolean.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("contentAvailability"))));
                checkerTableModel.setReadTime(cursor.getString(cursor.getColumnIndexOrThrow("readTime")));
                checkerTableModel.setWriteTime(cursor.getString(cursor.getColumnIndexOrThrow("writeTime")));

                tablesNameArray.add(checkerTableModel);
            }
        }
        return tablesNameArray;
    }

    /**
     * Sends the collected rows. When the response status is 1, it deletes each table's sent id
     * range and then updates checker_table. Any other status only resets the sending flag, and the
     * rows stay for a later pass.
     */
    public void dataToServer() {
        JSONFormatter jsonFormatter = new JSONFormatter();
        JSONArray behaviourJsonArray = null;
        try {
            behaviourJsonArray = jsonFormatter.getJsonArray(behaviourProfileArrayList);
        } catch (JSONException e) {
            Logger.i("BehaviourProfileService", e.toString());
        }
        Model model = setDataForServer(behaviourJsonArray);

        if (model.getStatus() == 1) {
            for (int tableListCounter = 0; tableListCounter < tableClassArrayList.size(); tableListCounter++) {
                String tablename = tableClassArrayList.get(tableListCounter).getTableName();
                int firstColumnId = tableClassArrayList.get(tableListCounter).getFirstColumnId();
                int lastColumnId = tableClassArrayList.get(tableListCounter).getLastColumnId();
                deleteTable(tablename, firstColumnId, lastColumnId);
            }
            deleteCheckerTable();
        } else {
            SharedPreference.setBoolean(mContext, "sendingBehaviourData", false);
        }
    }

    public Model setDataForServer(JSONArray jsonArray) {
        final HashMap<String, String> paramMap = new HashMap<>();
        // The whole array is turned into one string and stored under the single key trackingData.
        paramMap.put("trackingData", jsonArray.toString());

        Request requestModel = new Request(ApiDetails.ACTION_NAME.trackingApi);
        requestModel.setDialogMessage("");
        requestModel.setParamMap(paramMap);
        requestModel.setShowDialog(false);
        requestModel.setUrl("https://tracking.service.example/tracking/api/v1/save");
        requestModel.setRequestType(Request.HttpRequestType.POST);

        Parser parser = new BehaviourProfileParser();
        return setRequest(requestModel, parser);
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
        JSONObject jsonParam = new UtilityService().getJsonParam(request.getParamMap(), false);
        Logger.i("jsonParam", jsonParam.toString());
        utility = new Utility(mContext);
        // A new Utility is built from the service context for each request; doPost receives the
        // JSON params and the request's device info header.
        mServerResponse = utility.doPost(request.getUrl(), jsonParam, request.getDeviceInfoHeader());

        /* Receiving the server response. */
        if (mServerResponse != null) {
            // UtilityService turns the response into a Model using the given parser.
            return new UtilityService().parseResponse(mServerResponse, parser);
        }
        // This line is reached only when doPost returned null, so the result is null.
        return mServerResponse;
    }

    public void getDataFromTable(String tableName, FameDatabase fameDatabase) {
        // The table name selects the profile type. Only WATCH_SECONDS has a reader, so tables of
        // other types add no rows and no id range, and nothing is deleted from them after a send.
        ApiDetails.BEHAVIOUR_PROFILE_TYPE behaviourProfileType = ApiDetails.BEHAVIOUR_PROFILE_TYPE.getBehaviourProfileTypeByName(tableName);

        switch (behaviourProfileType) {
            case WATCH_SECONDS:
                getDataFromWatchSecond(tableName, fameDatabase);
                break;
        }
    }

    public void getDataFromWatchSecond(String tableName, FameDatabase fameDatabase) {

        // Selects every row of the table.
        Cursor tableDataCursor = fameDatabase.select(tableName);

        if (tableDataCursor != null && tableDataCursor.getCount() > 0) {
            tableDataCursor.moveToFirst();
            TableClassModel tableClassModel = new TableClassModel();
            tableClassModel.setTableName(tableName);
            // The first row's id and the last row's id bound the inclusive BETWEEN delete after a
            // send. Integer.parseInt throws NumberFormatException if id is not a decimal integer.
            tableClassModel.setFirstColumnId(Integer.parseInt(returnDataFromTable(tableDataCursor, "id")));

            // Each row becomes one BehaviourProfile whose type is the table name.
            while (!tableDataCursor.isAfterLast()) {
                BehaviourProfile behaviourProfile = new BehaviourProfile();
                behaviourProfile.setType(tableName);
                behaviourProfile.setData(watchSecondHashData(tableDataCursor));
                behaviourProfile.setTimestamp(returnDataFromTable(tableDataCursor, "timeStamp"));
                behaviourProfileArrayList.add(behaviourProfile);
                tableDataCursor.moveToNext();
            }
            tableDataCursor.moveToLast();
            // Example: rows with ids 3, 4 and 7 give the range 3 to 7, and the later delete
            // removes every id from 3 through 7.
            tableClassModel.setLastColumnId(Integer.parseInt(returnDataFromTable(tableDataCursor, "id")));
            tableClassArrayList.add(tableClassModel);
        }
        if (tableDataCursor != null) {
            tableDataCursor.close();
        }
    }

    /**
     * Builds the payload from the cursor's current row; the caller positions the cursor. platform
     * is always ANDROID.
     */
    public HashMap<String, String> watchSecondHashData(Cursor watchSecondCursor) {
        HashMap<String, String> watchSecondHash = new HashMap<>();
        watchSecondHash.put("userId", returnDataFromTable(watchSecondCursor, "userId"));
        watchSecondHash.put("contentId", returnDataFromTable(watchSecondCursor, "contentId"));
        watchSecondHash.put("contentType", returnDataFromTable(watchSecondCursor, "contentType"));
        watchSecondHash.put("deviceId", returnDataFromTable(watchSecondCursor, "deviceId"));
        watchSecondHash.put("startTime", returnDataFromTable(watchSecondCursor, "startTime"));
        watchSecondHash.put("endTime", returnDataFromTable(watchSecondCursor, "endTime"));
        watchSecondHash.put("watchDuration", returnDataFromTable(watchSecondCursor, "watchDuration"));
        watchSecondHash.put("numberOfReconnects", returnDataFromTable(watchSecondCursor, "numberOfReconnects"));
        watchSecondHash.put("ip", returnDataFromTable(watchSecondCursor, "ip"));
        watchSecondHash.put("platform", "ANDROID");

        return watchSecondHash;
    }

    public String returnDataFromTable(Cursor cursor, String columnName) {
        // Throws IllegalArgumentException when the column does not exist in the cursor.
        return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
    }

    /**
     * Opens a separate FameDatabase for this delete and closes it afterwards.
     */
    public void deleteTable(String tableName, int firstColumnId, int lastColumnId) {
        FameDatabase fameDatabase = new FameDatabase(mContext);
        fameDatabase.open();

        // BETWEEN includes both ends.
        String whereClause = "id  BETWEEN  ? AND  ? ";
        fameDatabase.delete(tableName, whereClause, new String[]{String.valueOf(firstColumnId), String.valueOf(lastColumnId)});
        fameDatabase.close();
    }

    /**
     * Re-reads the available checker rows. A table is marked empty only when its readTime, stamped
     * at the start of this pass, is later than its writeTime.
     */
    public void deleteCheckerTable() {
        FameDatabase fameDatabase = new FameDatabase(mContext);
        fameDatabase.open();

        String selection = "contentAvailability =?";
        String[] selectionArgs = {"true"};
        Cursor cursor = fameDatabase.select("checker_table", null, selection, selectionArgs);

        if (cursor != null && cursor.getCount() > 0) {
            ArrayList<CheckerTableModel> checkerTableArrayList = populateCheckTable(cursor);

            for (int checkerCount = 0; checkerCount < checkerTableArrayList.size(); checkerCount++) {
                // Both times are parsed as Long, and a null or non-numeric value throws
                // NumberFormatException. Example: readTime 1700 with writeTime 1500 marks the
                // table empty; writeTime 1800, or an equal 1700, keeps it available.
                Long readTime = Long.valueOf(checkerTableArrayList.get(checkerCount).getReadTime());
                Long writeTime = Long.valueOf(checkerTableArrayList.get(checkerCount).getWriteTime());
                String tableName = checkerTableArrayList.get(checkerCount).getTableName();

                if (readTime > writeTime) {
                    fameDatabase.update("checker_table", updateContentValues(), "tableName =?", new String[]{tableName});
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        fameDatabase.close();
    }

    public ContentValues updateContentValues() {
        ContentValues contentValues = new ContentValues();
        // Stored as the string "false", matching the string "true" used in the availability
        // selection.
        contentValues.put("contentAvailability", "false");

        return contentValues;
    }

    public ContentValues updateReadTime() {
        ContentValues contentValues = new ContentValues();
        // Utility.currentTime() supplies the value that deleteCheckerTable parses as a long and
        // compares with writeTime.
        contentValues.put("readTime", Utility.currentTime());

        return contentValues;
    }

    @Override
    public void onDestroy() {
        // Runs once IntentService has handled its queued intents and stops.
        SharedPreference.setBoolean(mContext, "sendingBehaviourData", false);
        super.onDestroy();
    }
}
