/*
 * Common contract for turning one JSON response into a Model.
 */
package com.fenvarix.parser;

import com.fenvarix.model.Model;

import org.json.JSONException;
import org.json.JSONObject;

public interface Parser<T extends Model> {
	T parse (JSONObject jsonObject) throws JSONException;
}
