/*
 * Turns a slot-availability response into AvailableSlots. Status, message and data are always
 * required, and the account-verified flag is read from data before the status check, so it is set
 * even for failed responses (false when absent). Only when status is 1 are slot date, duration,
 * time zone name and the slots array read. Each slot becomes a Slot with its start time and
 * availability.
 */
package com.fenvarix.parser;

import com.fenvarix.model.AvailableSlots;
import com.fenvarix.model.Model;
import com.fenvarix.model.Slot;
import com.fenvarix.utility.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeSlotParser implements Parser<Model> {
    @Override
    public AvailableSlots parse(JSONObject json) throws JSONException {
        AvailableSlots availableSlots = new AvailableSlots();
        availableSlots.setStatus(json.getInt("status"));
        availableSlots.setMessage(json.getString("message"));
        JSONObject jsonObject = json.getJSONObject("data");
        availableSlots.setAccountVerified(jsonObject.optBoolean("isAccountVerified"));
        // For any other status the slot list is never set on the model.
        if (availableSlots.getStatus() == 1) {
            ArrayList<Slot> slotList = new ArrayList<>();
            availableSlots.setSlotDate(jsonObject.getString("slotDate"));
            availableSlots.setDuration(jsonObject.getString("duration"));
            availableSlots.setTimezoneName(jsonObject.optString("timeZoneName"));
            JSONArray jsonArray = jsonObject.getJSONArray("slots");
            Logger.i("json array length", jsonArray.length() + "");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject countryJsonObject = jsonArray.getJSONObject(i);
                Slot slot = new Slot();
                // startTime and isAvailable are required for every slot; one missing value throws
                // and discards the whole result.
                slot.setStartTime(countryJsonObject.getString("startTime"));
                slot.setAvailable(countryJsonObject.getBoolean("isAvailable"));
                slotList.add(slot);
                Logger.i("start time", countryJsonObject.getString("startTime"));
            }
            availableSlots.setSlotList(slotList);
        }
        return availableSlots;
    }
}
