/*
 * Reads a terms-and-conditions status response into a FetchTermsandConditionModel, copying
 * isAccepted and isAccountVerified from data as strings only when status is 1.
 */
package com.fenvarix.parser;

import com.fenvarix.model.FetchTermsandConditionModel;
import com.fenvarix.model.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchTermsandConditionsParser implements Parser {
    @Override
    public Model parse(JSONObject jsonObject) throws JSONException {
         FetchTermsandConditionModel fetchTermsandConditionModel=new  FetchTermsandConditionModel();
         fetchTermsandConditionModel.setStatus(jsonObject.getInt("status"));
         fetchTermsandConditionModel.setMessage(jsonObject.getString("message"));
         // Fetched unconditionally, so the data object must exist even in error responses or
         // JSONException is thrown.
         JSONObject object=jsonObject.getJSONObject("data");

        ////1=>success else error
         if(jsonObject.getInt("status")==1)
         {
             // Both flags are required on success.
             fetchTermsandConditionModel.setIsAccepted(object.getString("isAccepted"));
             fetchTermsandConditionModel.setIsAccountVerified(object.getString("isAccountVerified"));
         }


         return fetchTermsandConditionModel;
    }
}
