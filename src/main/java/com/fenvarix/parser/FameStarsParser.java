/*
 * Turns a fame-stars response into a FameStarList. Status and message are always copied, and only
 * when status is 1 is each entry of data.topFameStars mapped to a FameStar, in array order, and
 * the list attached.
 */
package com.fenvarix.parser;

import com.fenvarix.model.FameStar;
import com.fenvarix.model.FameStarList;
import com.fenvarix.model.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FameStarsParser implements Parser<Model>{


	@Override
	public Model parse(JSONObject jsonObject) throws JSONException {
		FameStarList fameStarList = new FameStarList();
        ArrayList<FameStar> fameStarArrayList = new ArrayList<>();
        
		fameStarList.setStatus(jsonObject.getInt("status"));
		fameStarList.setMessage(jsonObject.getString("message"));
		// The data object is fetched before the status check, so a response lacking it throws
		// JSONException even when status signals an error.
		JSONObject data = jsonObject.getJSONObject("data");

        //// 1 => success otherwise error
		if(jsonObject.getInt("status") == 1){
         
         JSONArray topFameStarsArray = data.getJSONArray("topFameStars");

		 for(int i=0;i<topFameStarsArray.length();i++){
           JSONObject fameStarObject = topFameStarsArray.getJSONObject(i);

           FameStar fameStar = new FameStar();
		   // JSON keys differ from the model: performerId becomes the user id, totalFans the fan
		   // count and completedEventCount the beam count, all read as strings.
		   fameStar.setUserId(fameStarObject.getString("performerId"));
		   fameStar.setFameId(fameStarObject.getString("fameId"));
           fameStar.setFameName(fameStarObject.getString("fameName"));

           //Default follow state is false
           fameStar.setIsFollowed(String.valueOf(false));


           fameStar.setImageName(fameStarObject.getString("imageName"));
		   fameStar.setFanCount(fameStarObject.getString("totalFans"));
		   fameStar.setBeamCount(fameStarObject.getString("completedEventCount"));
           fameStarArrayList.add(fameStar);
		 }  //// for loop
           // On a non-1 status this line is skipped and the star list is never set.
           fameStarList.setFameStars(fameStarArrayList);
      }

        return fameStarList;
	}


	
}
