/*
 * Builds a CreateEvent from a create-event response. Status, message and the data object's
 * isAccountVerified flag are read for every response, and data itself must be present or parsing
 * throws. Event details, publisher credentials, sharing content and optional live-now slot info
 * are read only when status is 1. The beamPreference block with city, region and language is read
 * whenever data carries it, whatever the status. Required keys use getters that throw
 * JSONException, and optional ones use opt getters that fall back to false or an empty string.
 */
package com.fenvarix.parser;

import com.fenvarix.model.CreateEvent;
import com.fenvarix.model.LiveNowBeamInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateEventParser implements Parser<CreateEvent> {

    @Override
    public CreateEvent parse(JSONObject json) throws JSONException {

        CreateEvent createEvent = new CreateEvent();
        createEvent.setStatus(json.getInt("status"));
        createEvent.setMessage(json.getString("message"));
        JSONObject dataJson=json.getJSONObject("data");
        // optBoolean yields false when the flag is missing, so an absent flag reads as not
        // verified.
        createEvent.setAccountVerified(dataJson.optBoolean("isAccountVerified"));

        if ((json.getInt("status")) == 1) {

            createEvent.setName(dataJson.getString("name"));
            createEvent.setDescription(dataJson.getString("description"));

            // The event id comes from eventId if present, otherwise from beamId; with neither key
            // the id is left unset.
            if (dataJson.has("eventId"))
                createEvent.setEventId(dataJson.getString("eventId"));
            else if(dataJson.has("beamId"))
                createEvent.setEventId(dataJson.getString("beamId"));

                // This statement is not part of the else-if above, since that branch covers only
                // the single statement before it. It runs on every success path whichever id key
                // matched, and a missing eventUId throws.
                createEvent.setEventUId(dataJson.getString("eventUId"));

            if (dataJson.has("isPortrait")) {
                createEvent.setIsPortrait(dataJson.optBoolean("isPortrait"));
            }
            //to get the image name
            if(json.has("imageName"))
                createEvent.setImageName(json.getString("imageName"));

            if(dataJson.has("imageFolder"))
                createEvent.setImageFolder(dataJson.getString("imageFolder"));

            // The publisher block is optional; when it exists, optString leaves password or
            // userName empty if that key is missing.
            if (dataJson.optJSONObject("publisher") != null) {
                JSONObject jsonObjectCred = dataJson.optJSONObject("publisher");
                createEvent.setPassword(jsonObjectCred.optString("password"));
                createEvent.setUserName(jsonObjectCred.optString("userName"));
            }

            // sharingContent, its text and its imageUrl are required on success, while a missing
            // title becomes an empty string.
            JSONObject jsonShareObject = dataJson.getJSONObject("sharingContent");
            createEvent.setSharingTitle(jsonShareObject.optString("title"));
            createEvent.setSharingText(jsonShareObject.getString("text"));
            createEvent.setSharingImageUrl(jsonShareObject.getString("imageUrl"));

            // Live-now slot info is parsed only when isLiveNowRequest is present and true. In that
            // case liveNowBeamInfo and all nine of its keys must exist, or the parse throws.
            if (dataJson.has("isLiveNowRequest") && dataJson.getBoolean("isLiveNowRequest")) {
                LiveNowBeamInfo liveNowBeamInfo = new LiveNowBeamInfo();
                JSONObject liveNowInfoJSON = dataJson.getJSONObject("liveNowBeamInfo");

                liveNowBeamInfo.setLiveNowAllowed(liveNowInfoJSON.getBoolean("isLiveNowAllowed"));
                liveNowBeamInfo.setSlotDuration(liveNowInfoJSON.getString("slotDuration"));
                liveNowBeamInfo.setSlotDate(liveNowInfoJSON.getString("slotDate"));
                liveNowBeamInfo.setStartTime(liveNowInfoJSON.getString("startTime"));
                liveNowBeamInfo.setStartDateTime(liveNowInfoJSON.getString("startDateTime"));
                liveNowBeamInfo.setStreamName(liveNowInfoJSON.getString("streamName"));
                liveNowBeamInfo.setTimeZone(liveNowInfoJSON.getString("timeZone"));
                liveNowBeamInfo.setTimeZoneId(liveNowInfoJSON.getString("timeZoneId"));
                liveNowBeamInfo.setUnicastBasePath(liveNowInfoJSON.getString("unicastBasePath"));
                createEvent.setLiveNowBeamInfo(liveNowBeamInfo);
            }

        }
//set beam prefferences
        if(dataJson.has("beamPreference")) {
            JSONObject preferencObject = dataJson.getJSONObject("beamPreference");
            JSONObject cityObject = preferencObject.getJSONObject("city");
            createEvent.setBeamFormattedAddress(cityObject.getString("beamFormattedAddress"));
            createEvent.setBeamCityId(cityObject.getString("beamCityId"));
            createEvent.setActualAddress(cityObject.getString("actualAddress"));

            // actualAddress is split on commas without trimming, so "Austin, Texas, USA" gives
            // city "Austin", state " Texas" and country " USA". Two parts set only city and state,
            // any other count sets none of the three, and empty parts are skipped.
            if (cityObject.getString("actualAddress").contains(",")) {
                String[] regionDataArray = cityObject.getString("actualAddress").split(",");
                if (regionDataArray.length == 3) {
                    if (regionDataArray[0] != null && (!regionDataArray[0].isEmpty()))
                        createEvent.setCity(regionDataArray[0]);
                    if (regionDataArray[1] != null && (!regionDataArray[1].isEmpty()))
                        createEvent.setState(regionDataArray[1]);

                    if (regionDataArray[2] != null && (!regionDataArray[2].isEmpty()))
                        createEvent.setCountry(regionDataArray[2]);
                } else if (regionDataArray.length == 2) {
                    if (regionDataArray[0] != null && (!regionDataArray[0].isEmpty()))
                        createEvent.setCity(regionDataArray[0]);

                    if (regionDataArray[1] != null && (!regionDataArray[1].isEmpty()))
                        createEvent.setState(regionDataArray[1]);
                }
            }

            // Once beamPreference exists, its region and language objects and their keys are
            // required as well.
            JSONObject regionObject = preferencObject.getJSONObject("region");
            createEvent.setBeamRegionId(regionObject.getString("beamRegionId"));
            createEvent.setBeamRegionName(regionObject.getString("beamRegionName"));

            JSONObject languageObject = preferencObject.getJSONObject("language");
            createEvent.setLanguagecode(languageObject.getString("code"));
            createEvent.setLanguagename(languageObject.getString("name"));

        }

        return createEvent;
    }
}
