/*
 * Parses the genre catalogue into a GenreData. Status, message and account flag are always read. A
 * status of 1 adds the default genre id, a last-updated timestamp and a list of Genre objects,
 * each holding its own list of GenreSubTag names. Two nested loops walk the genres and then each
 * genre's subTags, preserving array order.
 */
package com.fenvarix.parser;

import android.content.Context;

import com.fenvarix.model.Genre;
import com.fenvarix.model.GenreData;
import com.fenvarix.model.GenreSubTag;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenreSubTagParser implements Parser<GenreData>{
	private Context mContext;

	public GenreSubTagParser(Context context) {
		mContext = context;
	}

	@Override
	public GenreData parse(JSONObject jsonObject) throws JSONException {

		GenreData model = new GenreData();
		model.setStatus(jsonObject.getInt("status"));
		model.setMessage(jsonObject.getString("message"));
		JSONObject dataJson = jsonObject.getJSONObject("data");
		model.setAccountVerified(dataJson.optBoolean("isAccountVerified"));
		if(jsonObject.getInt("status")==1){

				model.setDefaultGenreId(dataJson.getInt("defaultGenreId"));
				// The timestamp is kept as the raw string from the response.
				model.setLastUpdatedGenreTimeStamp(dataJson.getString("lastUpdatedGenreTimeStamp"));
				JSONArray genreArray = dataJson.getJSONArray("genres");
				ArrayList<Genre> genreList = new ArrayList<>();

				for(int i=0;i<genreArray.length();i++){
					Genre genre = new Genre();
					JSONObject genreJson = genreArray.getJSONObject(i);
					genre.setId(genreJson.getInt("id"));
					genre.setImageName(genreJson.getString("imageName"));
					genre.setName(genreJson.getString("name"));

					// subTags is required on every genre; one genre without it makes getJSONArray
					// throw and aborts the whole parse.
					JSONArray subTagArray = genreJson.getJSONArray("subTags");
					ArrayList<GenreSubTag> subTagList = new ArrayList<>();

					for(int j=0;j<subTagArray.length();j++){
						GenreSubTag subTag = new GenreSubTag();
						JSONObject subTagJson = subTagArray.getJSONObject(j);
						subTag.setName(subTagJson.getString("name"));
						subTagList.add(subTag);
					}
					genre.setSubTagList(subTagList);
					genreList.add(genre);
				}
			model.setGenreList(genreList);
		}

		return model;
	}

}
