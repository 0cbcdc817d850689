/*
 * Reads the supported-language list into a LanguageList. Status and message are always stored, and
 * on status 1 each data.languages entry's code and name become a Language, in array order.
 */
package com.fenvarix.parser;

import com.fenvarix.model.Language;
import com.fenvarix.model.LanguageList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguageParser implements Parser {

    @Override
    public LanguageList parse(JSONObject jsonObject) throws JSONException {
        LanguageList list  = new LanguageList();
        // status is held in a local so the check below needs no second lookup.
        int statusCode = jsonObject.getInt("status");
        String message = jsonObject.getString("message");
        list.setMessage(message);
        list.setStatus(statusCode);

        //// 1 => success otherwise error
        if(statusCode == 1){
            // data is read only on success, so an error response may omit it entirely.
            JSONArray languages = jsonObject.getJSONObject("data")
                    .getJSONArray("languages");

            ArrayList<Language> languageArrayList = new ArrayList<>();

            for (int i = 0; i < languages.length(); i++) {
                JSONObject langaugeJsonObject = languages.getJSONObject(i);
                Language language = new Language();
                language.setLanguageCode(langaugeJsonObject
                        .getString("code"));
                language.setLanguageName(langaugeJsonObject
                        .getString("name"));
                languageArrayList.add(language);
            }

            // On any other status the language list is never set.
            list.setLanguageList(languageArrayList);

        }

        return list;        //// list of the languages
    }
}
