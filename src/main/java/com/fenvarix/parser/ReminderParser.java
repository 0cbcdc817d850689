/*
 * Reads a set-reminder response into a Reminder. For status 1, reminderId and isSet are required,
 * while "reminderTime" is copied only when it is sent.
 */
package com.fenvarix.parser;

import com.fenvarix.model.Model;
import com.fenvarix.model.Reminder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to parse response of set reminder.
 */

public class ReminderParser implements Parser<Model> {

    @Override
    public Reminder parse(JSONObject jsonObject) throws JSONException {
        Reminder reminder = new Reminder();
        reminder.setStatus(jsonObject.getInt("status"));
        reminder.setMessage(jsonObject.getString("message"));
        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
        reminder.setAccountVerified(jsonObject1.optBoolean("isAccountVerified"));
        if (jsonObject.getInt("status") == 1) {
            if (jsonObject1.has("reminderTime")) {
                // The time string goes into the same reminder-type field that interval entries
                // fill.
                reminder.setReminderType(jsonObject1.getString("reminderTime"));
            }
            reminder.setReminderId(jsonObject1.getString("reminderId"));
            reminder.setSet(jsonObject1.getBoolean("isSet"));
        }

        return reminder;
    }

}
