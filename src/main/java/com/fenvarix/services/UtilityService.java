package com.fenvarix.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvarix.model.Model;
import com.fenvarix.model.Reminder;
import com.fenvarix.model.ReminderInterval;
import com.fenvarix.model.Request;
import com.fenvarix.model.Response;
import com.fenvarix.parser.Parser;
import com.fenvarix.parser.ReminderIntervalParser;
import com.fenvarix.parser.ReminderParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the reminder intervals and sets or clears the reminder of an event.
 */
public class UtilityService extends IntentService {

    NotificationManager mNM = null;
    private Response mServerResponse;
    private Utility mUtility = null, utility = null;
    private String reminderId = "";
    private boolean isReminderSet = false;
    private Context context;
    private int eventId;

    /**
     * Constructor
     */
    public UtilityService() {
        // The service is created by the framework with no arguments, so this no-argument
        // constructor is the one that runs.
        super(UtilityService.class.getName());
        context = this;
        utility = new Utility(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // A missing extra makes reminderId null, and the isEmpty call below then throws. That
            // exception is caught here, so no request is sent.
            reminderId = intent.getStringExtra("reminderId");

            Bundle bundle = intent.getExtras();
            // A missing "eventId" reads as 0 rather than failing.
            eventId = bundle.getInt("eventId");

            requestReminderIntervals();

        } catch (Exception e) {
            // Any failure ends this intent with only a stack trace, and nothing is broadcast.
            e.printStackTrace();
        }


    }


    /**
     * Fetches the reminder intervals and then sets or clears a reminder using the first interval's
     * type.
     */
    private void requestReminderIntervals() {

        HashMap<String, String> paramMap = new HashMap<String, String>();

        paramMap.put("actionName", ApiDetails.ACTION_NAME.fetchReminderIntervals.name());

        //Preparing requestObject
        Request request = new Request(ApiDetails.ACTION_NAME.fetchReminderIntervals);
        request.setDialogMessage("Please wait...");
        request.setParamMap(paramMap);
        request.setShowDialog(true);
        request.setUrl("https://api.streamapp.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);
        ReminderIntervalParser reminderIntervalParser = new ReminderIntervalParser();
        Model model = setRequest(request, reminderIntervalParser);
        // A null response from setRequest is not a ReminderInterval, so no reminder request
        // follows.
        if (model instanceof ReminderInterval) {
            ReminderInterval reminderInterval = (ReminderInterval) model;

            if (reminderInterval != null) {

                // An empty reminderId means no reminder exists yet, so isSet is "true". Any other
                // id asks to clear it with "false". An empty interval list throws on get(0), and
                // onHandleIntent catches that.
                if (reminderId.isEmpty()) {
                    setReminder(eventId, reminderInterval.getReminders().get(0).getReminderType(), "true");
                } else {
                    setReminder(eventId, reminderInterval.getReminders().get(0).getReminderType(), "false");
                }
            }
        }


    }


    /**
     * Sends the reminder request. On success it broadcasts the new reminder id, or an empty id
     * once the reminder is cleared.
     */
    private void setReminder(int eventId, String reminderTime, String isSet) {
        HashMap<String, String> paramMap = new HashMap<String, String>();

        paramMap.put("reminderId", reminderId);
        paramMap.put("eventId", String.valueOf(eventId));
        paramMap.put("reminderTime", reminderTime);
        paramMap.put("isSet", isSet);
        paramMap.put("accessToken", SharedPreference.getString(this, "accessToken"));
        paramMap.put("actionName", ApiDetails.ACTION_NAME.reminder.name());

        //Preparing requestObject
        Request request = new Request(ApiDetails.ACTION_NAME.reminder);
        request.setDialogMessage("Please wait...");
        request.setParamMap(paramMap);
        request.setShowDialog(true);
        request.setUrl("https://api.streamapp.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);
        Model model = setRequest(request, new ReminderParser());

        // Status 1 is success. parseResponse returns status 0 for transport and JSON errors.
        if (model.getStatus() == 1) {

            Reminder reminder = (Reminder) model;

            // A successful set stores the returned id, and a successful clear resets it to "".
            if ("false".equals(isSet)) {
                reminderId = "";
                publishResults(reminderId);
                isReminderSet = false;
            } else {
                reminderId = reminder.getReminderId();
                isReminderSet = true;
                publishResults(reminderId);
            }
        }
    }

    /**
     * Method Used To Get The Parameters In The Form Of JSONObject
     *
     * @param args map of parameters which are going to be passed to the
     *             Webservice
     * @return The Parameters In JSONObject Format.
     */
    public JSONObject getJsonParam(HashMap<String, String> args) {
        JSONObject jsonParam = null;

        // A null map gives null, not an empty object.
        if (args == null) return null;

        // Getting JSON Object From The Helper Method getKeysJson();
        jsonParam = getKeysJson();

        // Parsing The Given Arguments In JSON Objects.
        for (Map.Entry<String, String> entry : args.entrySet()) {
            try {
                if (entry.getValue() != null) {
                    // A value wrapped in brackets is sent as a real JSON array, so "[1,2]" becomes
                    // [1,2] rather than the string "[1,2]". If it does not parse, the key is
                    // logged and left out.
                    if (entry.getValue().startsWith("[") && entry.getValue().endsWith("]")) {
                        JSONArray jsonArray = new JSONArray(entry.getValue());
                        jsonParam.put(entry.getKey(), jsonArray);
                    } else
                        jsonParam.put(entry.getKey(), entry.getValue()
                                .toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonParam;
    }

    /**
     * Method Used To Get The Parameters In The Form Of JSONObject
     *
     * @param args       map of parameters which are going to be passed to the
     *                   Webservice
     * @param withKeysJson true:to add all keys along with parameters, else false.
     * @return The Parameters In JSONObject Format.
     */
    public JSONObject getJsonParam(HashMap<String, String> args,
                                   Boolean withKeysJson) {
        JSONObject jsonParam = new JSONObject();
        if (args == null)
            return null;
        // When withKeysJson is false, only the given arguments are sent, without apiVersion,
        // appKey or accessToken.
        if (withKeysJson)
            jsonParam = getKeysJson();
        // Parsing The Given Arguments In JSON Objects.
        for (Map.Entry<String, String> entry : args.entrySet()) {
            try {

                if (entry.getValue() != null) {
                    // Text in brackets that does not read as an array, such as a search
                    // keyword, is sent as text.
                    if (entry.getValue().startsWith("[") && entry.getValue().endsWith("]")) {
                        try {
                            JSONArray jsonArray = new JSONArray(entry.getValue());
                            jsonParam.put(entry.getKey(), jsonArray);
                        } catch (JSONException e) {
                            jsonParam.put(entry.getKey(), entry.getValue());
                        }
                    } else
                        jsonParam.put(entry.getKey(), entry.getValue()
                                .toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonParam;
    }

    /**
     * Method Used To Get The Constant Keys Associated With Every Request In
     * JSONObject Format.
     *
     * @return A JSONObject Of Constant Keys.
     */
    private JSONObject getKeysJson() {

        // These keys start every body built by the one-argument getJsonParam.
        JSONObject jsonParam = null;
        jsonParam = new JSONObject();
        try {

            jsonParam.put("apiVersion", "2.0");
            jsonParam.put("appKey", "myAppKey");
            // With org.json, putting a null value removes the key, so a missing stored token
            // leaves "accessToken" out.
            jsonParam.put("accessToken", SharedPreference.getString(context, "accessToken"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonParam;
    }

    /**
     * Used  to parse the response.
     *
     * @param response  Server response.
     * @param mParser   Instance of Parse Class
     * @return Instance of model
     */
    public Model parseResponse(Response response, Parser mParser) {

        // Errors and unparsable bodies become a plain Model with status 0 and a message, so
        // callers only need to check the status.
        Model model;
        if (response.isError()) {
            model = new Model();
            model.setStatus(0);
            model.setMessage(response.getErrorMsg());
        } else {
            try {
                JSONObject jsonObject = new JSONObject(response.getResponse());
                model = mParser.parse(jsonObject);// Parse Response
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
     * Sets Request Data
     *
     * @param request Request
     * @param parser  parser
     * @return Model
     */
    public Model setRequest(Request request, Parser parser) {
        // Returns null when doPost returns null. Otherwise it returns the parsed model or a
        // status-0 Model.
        mServerResponse = utility.doPost(request.getUrl(), getJsonParam(request.getParamMap()), request.getDeviceInfoHeader());
        if (mServerResponse != null) {
            return parseResponse(mServerResponse, parser);
        } else {
            return mServerResponse;
        }
    }

    /**
     * Broadcasts the current reminder id.
     *
     * @param reminderId id of the reminder, empty when it was cleared
     */
    private void publishResults(String reminderId) {
        // Receivers registered for the action "com.fenvarix" get the updated id, which is empty
        // after a clear.
        Intent intent = new Intent("com.fenvarix");
        intent.putExtra("reminderId", reminderId);
        sendBroadcast(intent);

    }
}
