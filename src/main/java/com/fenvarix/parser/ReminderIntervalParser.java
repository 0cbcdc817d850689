/*
 * Parses the list of reminder intervals. Status, message and the verified flag are always read,
 * and for status 1 each "reminderIntervals" entry becomes a Reminder that is appended to the
 * model's own list through getReminders().
 */
package com.fenvarix.parser;

import com.fenvarix.model.Model;
import com.fenvarix.model.Reminder;
import com.fenvarix.model.ReminderInterval;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to parse response of interval data
 */
public class ReminderIntervalParser implements Parser<Model> {

    @Override
    public ReminderInterval parse(JSONObject jsonObject) throws JSONException {
        ReminderInterval reminderInterval = new ReminderInterval();
        reminderInterval.setStatus(jsonObject.getInt("status"));
        reminderInterval.setMessage(jsonObject.getString("message"));
        JSONObject jsonObject1 =jsonObject.getJSONObject("data");
        reminderInterval.setAccountVerified(jsonObject1.optBoolean("isAccountVerified"));
        if (jsonObject.getInt("status") == 1) {
            JSONArray jsonArray = jsonObject1.getJSONArray("reminderIntervals");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjectEvent = jsonArray.getJSONObject(i);
                Reminder reminder = new Reminder();
                reminder.setReminderType(jsonObjectEvent.getString("reminder"));
                reminder.setDisplayText(jsonObjectEvent.getString("displayText"));
                // Appends to the list the model already holds, so getReminders() must return a
                // non-null mutable list.
                reminderInterval.getReminders().add(reminder);
            }
        }

        return reminderInterval;
    }

}
