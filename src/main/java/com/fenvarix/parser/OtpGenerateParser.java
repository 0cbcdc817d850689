/*
 * Reads an OTP-generation response with opt* calls only, so missing keys yield 0 or empty strings
 * instead of exceptions, and the phone number and expiry are filled only when "data" is an object.
 */
package com.fenvarix.parser;

import com.fenvarix.model.Model;
import com.fenvarix.model.OTPGenerateModel;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpGenerateParser implements Parser<Model> {

    @Override
    public Model parse(JSONObject jsonObject) throws JSONException {
        JSONObject dataJSON;
        OTPGenerateModel otpGenerateModel = new OTPGenerateModel();
        otpGenerateModel.setStatus(jsonObject.optInt("status"));
        otpGenerateModel.setMessage(jsonObject.optString("message"));
        dataJSON = jsonObject.optJSONObject("data");

        if (dataJSON != null) {
            otpGenerateModel.setTelephoneNumber(dataJSON.optString("telephoneNumber"));
            // The expiry is kept as the raw string, e.g. "5", not parsed into a number.
            otpGenerateModel.setOtpExpireInMinutes(dataJSON.optString("otpExpireInMinutes"));
        }
        return otpGenerateModel;
    }

}
