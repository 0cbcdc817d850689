/*
 * Turns a payment-details JSON response into a PaymentDetailsModel. It copies status and message,
 * then the account, contact and bank fields found under "data".
 */
package com.fenvarix.parser;

import com.fenvarix.model.Model;
import com.fenvarix.model.PaymentDetailsModel;

import org.json.JSONException;
import org.json.JSONObject;

public class BankDetailParser implements Parser {

    @Override
    public Model parse(JSONObject response) throws JSONException {
        PaymentDetailsModel paymentDetailsModel = new PaymentDetailsModel();
        // getInt and getString throw JSONException when status or message is missing, which aborts
        // the whole parse.
        paymentDetailsModel.setStatus(response.getInt("status"));
        paymentDetailsModel.setMessage(response.getString("message"));
        JSONObject jsonObject = response.getJSONObject("data");
        if (jsonObject != null) {
            // optString gives "" for an absent key, so missing fields end up as empty strings, not
            // null. Several keys map to differently named setters, e.g. "telephoneCode" to
            // setCountryCode and "email" to setEmailId.
            paymentDetailsModel.setAccountName(jsonObject.optString("accountName"));
            paymentDetailsModel.setAddress(jsonObject.optString("address"));
            paymentDetailsModel.setEmailId(jsonObject.optString("email"));
            paymentDetailsModel.setCountryCode(jsonObject.optString("telephoneCode"));
            paymentDetailsModel.setMobileNo(jsonObject.optString("telephoneNumber"));
            paymentDetailsModel.setIbanNumber(jsonObject.optString("accountIbanNumber"));
            paymentDetailsModel.setAccountNumber(jsonObject.optString("accountNumber"));
            paymentDetailsModel.setSwiftCode(jsonObject.optString("accountSwiftCode"));
            paymentDetailsModel.setBankName(jsonObject.optString("bankName"));
            paymentDetailsModel.setBankBranch(jsonObject.optString("bankBranch"));
            paymentDetailsModel.setTelephoneVerified(jsonObject.optBoolean("telephoneNumberVerified", false));
        }
        return paymentDetailsModel;
    }
}
