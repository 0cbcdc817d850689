/*
 * Builds a BeamList from a beam-list response. Status and message are always read. Only when
 * status is 1 does it read the data object's verification flag, paging cursor and the beams array,
 * turning each array entry into a Beam tagged with the BEAM type.
 */
package com.fenvarix.parser;

import com.fenvarix.model.Beam;
import com.fenvarix.model.BeamList;
import com.fenvarix.model.Model;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeamListParser implements Parser<Model> {
	@Override
	public Model parse(JSONObject json) throws JSONException {
		BeamList beamList = new BeamList();
		beamList.setStatus(json.getInt("status"));
		beamList.setMessage(json.getString("message"));
		Beam myBeam;
		// Any status other than 1 returns the list with only status and message set, so callers
		// must check the status before reading the beams or the cursor.
		if (beamList.getStatus() == 1) {
			JSONObject dataJsonObject = json.getJSONObject("data");
			beamList.setAccountVerified(dataJsonObject.getBoolean("isAccountVerified"));
			beamList.setNextCursor(dataJsonObject.getString("nextCursor"));
			JSONObject beamJsonObject;
			JSONArray beamsJsonArray = dataJsonObject.getJSONArray("beams");
			List<Beam> myBeams = new ArrayList<Beam>();
			// Each entry must carry every key read below with getString or getBoolean, or
			// JSONException aborts the whole parse; only isPortrait falls back to false when it is
			// missing.
			for (int index = 0; beamsJsonArray != null && index < beamsJsonArray.length(); index++) {
				myBeam = new Beam();
				beamJsonObject = beamsJsonArray.getJSONObject(index);
				myBeam.setIsPortrait(beamJsonObject.optBoolean("isPortrait"));
				myBeam.setTotalReminder(beamJsonObject.getString("totalReminder"));
				myBeam.setStartTime(beamJsonObject.getString("startTime"));
				myBeam.setHasParticipatedInSeason(beamJsonObject.getBoolean("hasParticipatedInSeason"));
				myBeam.setId(beamJsonObject.getString("beamId"));
				myBeam.setImageName(beamJsonObject.getString("imageName"));
				myBeam.setName(beamJsonObject.getString("name"));
				myBeam.setViewersCount(beamJsonObject.getString("viewersCount"));
				myBeam.setGenreName(beamJsonObject.getString("genreName"));
				myBeam.setCommentCount(beamJsonObject.getString("commentCount"));
				// The type is fixed here rather than read from the JSON, so every item from this
				// response gets the BEAM value.
				myBeam.setType(AppConstants.BEAM_VOD_TYPE.BEAM);
				myBeam.setEventStatus(ApiDetails.EVENT_STATUS.getEventStatus(beamJsonObject.getString("eventStatus")));
				myBeams.add(myBeam);
			}
			beamList.setBeams(myBeams);
		}
		return beamList;
	}
}
