/*
 * Backs an autocomplete text field with city suggestions fetched from a server. Each filter pass
 * with non-empty text posts a getCityList request to the stored cityListUrl. The request carries
 * the typed keyword, the latitude and longitude from the constructor or updateLatLong, and the
 * stored access token, and the reply is parsed with CityNewParser. publishResults then replaces
 * the contents of the adapter's list in place and redraws. getView shows each City's formatted
 * address.
 */
package com.fenvarix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.model.City;
import com.fenvarix.model.CityList;
import com.fenvarix.model.Model;
import com.fenvarix.model.Response;
import com.fenvarix.parser.CityNewParser;
import com.fenvarix.services.UtilityService;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter that fetches matching cities from the server while the user types.
 */
public class CityAutoCompleteAdapter extends BaseAdapter implements Filterable {

    /**
     * Held by reference and refilled in place by publishResults, so the caller's list changes too.
     */
    private List<City> cityList;
    private String mLatitude;
    private String mLongitude;

    private Activity mContext;

    public CityAutoCompleteAdapter(Activity context, List<City> cityList,
                                   String latitude, String longitude) {
        this.cityList = cityList;
        mContext = context;
        this.mLatitude = latitude;
        this.mLongitude = longitude;
    }

    /**
     * Function to update Latitude and Longitude
     */
    public void updateLatLong(String latitude,String longitude){
        this.mLatitude = latitude;
        this.mLongitude = longitude;
    }

    @Override
    public int getCount() {

        return cityList.size();
    }

    @Override
    public City getItem(int index) {
        return cityList.get(index);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when the list passes one back, and inflates city_list_layout only for
        // new rows.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.city_list_layout,
                    parent, false);
        }
        ((TextView) convertView.findViewById(R.id.text_view_city_name)).setText(getItem(position).getFormattedAddress());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // A new Filter object is created on each call.
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null && constraint.length() > 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(constraint);
                    constraint.length();
                    Utility utility = new Utility(mContext);
                    JSONObject objCity = new JSONObject();
                    try {
                        objCity.put("actionName", ApiDetails.ACTION_NAME.getCityList.name());
                        objCity.put("keyword", stringBuilder.toString());
                        objCity.put("latitude", mLatitude);
                        objCity.put("longitude", mLongitude);
                        objCity.put("apiVersion", "2.0");
                        objCity.put("appKey", "myAppKey");
                        objCity.put("accessToken", SharedPreference.getString(mContext, "accessToken"));
                    } catch (JSONException e) {

                    }
                    Response response = utility.doPost(SharedPreference.getString(mContext, "cityListUrl"), objCity, null);
                    CityNewParser parser = new CityNewParser();
                    UtilityService utilityService = new UtilityService();
                    Model parsedMobile = utilityService.parseResponse(response, parser);
                    List<City> cities = new ArrayList<>();

                    // Cities are taken only when the reply is a CityList with status 1 and a
                    // non-empty list. Any other reply, including a different Model type, leaves
                    // the empty list, so the count is 0.
                    if (parsedMobile instanceof CityList) {
                        CityList citiesTmp = (CityList) parsedMobile;
                        if (citiesTmp.getStatus() == 1) {

                            if (citiesTmp.getCityList() != null && citiesTmp.getCityList().size() > 0) {
                                cities = citiesTmp.getCityList();
                            }
                        } else {
                            cities.clear();
                        }
                    }

                    // Assign the data to the FilterResults
                    filterResults.values = cities;
                    filterResults.count = cities.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With zero results, cityList is not cleared and only notifyDataSetInvalidated is
                // called, so the previous suggestions stay in the list.
                if (results != null && results.count > 0) {
                    cityList.clear();
                    cityList.addAll((List<City>) results.values);
                    notifyDataSetChanged();

                    Logger.e("TAG", "TAG");
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }
}
