/*
 * Sends one saved-search record to the search endpoint in the background. onHandleIntent reads the
 * resultType, query and contentId extras, logs them and passes them to requestSaveSearchResult.
 * That method builds the parameter map with the viewing location, the stored search timestamp and
 * the access token, then posts it through setRequest with an inline parser. The result is only
 * logged; nothing is stored or retried.
 */
package com.fenvarix.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.model.Response;
import com.fenvarix.parser.Parser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchDataDumpService extends IntentService {
    private static final String TAG = SearchDataDumpService.class.getSimpleName();
    Context mContext = this;
    private Response mServerResponse;
    private Utility utility = null;

    public SearchDataDumpService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent does nothing. A missing extra arrives as null and is put into the map as a
        // null value.
        if (intent != null) {
            Logger.e(TAG, "AppConstants.EXTRA_RESULT_TYPE_KEY" + intent.getStringExtra("resultType"));
            Logger.e(TAG, "AppConstants.EXTRA_QUERY_KEY" + intent.getStringExtra("query"));
            Logger.e(TAG, "AppConstants.EXTRA_CONTENT_ID_KEY" + intent.getStringExtra("contentId"));

            this.requestSaveSearchResult(intent.getStringExtra("resultType"), intent.getStringExtra("query"), intent.getStringExtra("contentId"));
        }

    }

    public void requestSaveSearchResult(String seeAllType, String query, String contentId) {
        Utility mUtility = new Utility(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("actionName", ApiDetails.ACTION_NAME.saveSearchResult.name());
        map.put("countryCode", Utility.getUserViewingLocationId(this));
        map.put("keyword", query);
        map.put("apiVersion", "2.0");
        map.put("appKey", "myAppKey");
        map.put("resultType", seeAllType);
        map.put("contentId", contentId);
        map.put("searchTimestamp", SharedPreference.getString(this, "SEARCHTIMESTAMP"));
        map.put("accessToken", SharedPreference.getString(mContext, "accessToken"));
        // the access token is left out of the log
        HashMap<String, String> loggedMap = new HashMap<>(map);
        loggedMap.remove("accessToken");
        Logger.e(TAG, "Map" + loggedMap.toString());

        Request mRequest = new Request(ApiDetails.ACTION_NAME.saveSearchResult);
        mRequest.setUrl(SharedPreference.getString(this, "elasticSearchV1Url"));
        mRequest.setParamMap(map);
        mRequest.setRequestType(Request.HttpRequestType.POST);
        // Reads only status and message; getInt and getString throw JSONException if either key is
        // absent.
        Parser mParser = new Parser() {
            @Override
            public Model parse(JSONObject response) throws JSONException {
                Model mModel = new Model();
                mModel.setStatus(response.getInt("status"));
                mModel.setMessage(response.getString("message"));
                return mModel;
            }
        };
        Model model = this.setRequest(mRequest, mParser);
        Logger.e(TAG, "model.getMessage()" + model.getMessage());
        Logger.e(TAG, "model.getStatus()" + model.getStatus());
    }
    public Model setRequest(Request request, Parser parser) {

        JSONObject jobj = new UtilityService().getJsonParam(request.getParamMap(), false);
        // the access token is left out of the log
        JSONObject loggedParam = new UtilityService().getJsonParam(request.getParamMap(), false);
        loggedParam.remove("accessToken");
        Logger.i("jsonParam", loggedParam.toString());
        utility = new Utility(mContext);
        mServerResponse = utility.doPost(request.getUrl(), jobj,
                request.getDeviceInfoHeader());
        // Response is assignable to Model, so a null from doPost comes back as null; otherwise the
        // parsed model is returned.
        Model mModel = mServerResponse;
        if (mServerResponse != null) {
            mModel = new UtilityService().parseResponse(mServerResponse, parser);
            return mModel;
        }
        return mModel;
    }
}
