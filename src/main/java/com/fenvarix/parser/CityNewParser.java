/*
 * Builds a CityList from a city response. It copies status and message and, when a data object
 * exists and status is 1, maps each entry of the cities array to a City holding its id, address,
 * region and location name.
 */
package com.fenvarix.parser;

import com.fenvarix.model.City;
import com.fenvarix.model.CityList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityNewParser implements Parser {

    @Override
    public CityList parse(JSONObject json) throws JSONException {
        CityList cityList =new CityList();
        cityList.setStatus(json.getInt("status"));
        cityList.setMessage(json.getString("message"));

        // Without a data key, or with a status other than 1, no list is set and only status and
        // message are returned.
        if (json.has("data")) {
            JSONObject data = json.getJSONObject("data");
            if (json.getInt("status") == 1) {
                JSONArray cityArray = data.getJSONArray("cities");
                ArrayList<City> cities=null;

                cities = new ArrayList<City>();
                City cityNew;

                // An empty cities array yields an empty list; an entry missing any of the five
                // keys throws JSONException.
                for (int i = 0; i < cityArray.length(); i++) {
                    JSONObject city = cityArray.getJSONObject(i);
                    cityNew = new City();
                    cityNew.setCityId(city.getString("userCityId"));
                    cityNew.setFormattedAddress(city.getString("formattedAddress"));
                    cityNew.setRegionId(city.getString("userRegionId"));
                    cityNew.setRegionName(city.getString("userRegionName"));
                    cityNew.setUserLocationName(city.getString("userLocationName"));

                    cities.add(cityNew);
                }
                cityList.setCityList(cities);
            }
        }
         return cityList;
    }
}
