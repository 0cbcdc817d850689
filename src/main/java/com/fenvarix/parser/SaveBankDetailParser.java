/*
 * Copies the saved bank account's IBAN, name, number and SWIFT code from "data" into a
 * SaveBankDetailModel, but only when status is 1. "data" must be an object for every status, since
 * it is fetched with getJSONObject before the status check.
 */
package com.fenvarix.parser;

import com.fenvarix.model.Model;
import com.fenvarix.model.SaveBankDetailModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to parse response of bank details
 */
public class SaveBankDetailParser implements Parser {

    @Override
    public Model parse(JSONObject jsonObject) throws JSONException {

        SaveBankDetailModel saveBankDetailModel = new SaveBankDetailModel();
        saveBankDetailModel.setStatus(jsonObject.getInt("status"));
        saveBankDetailModel.setMessage(jsonObject.getString("message"));
        JSONObject dataJSON = jsonObject.getJSONObject("data");

        if (jsonObject.getInt("status") == 1) {
            saveBankDetailModel.setAccountIbanNumber(dataJSON.getString("accountIbanNumber"));
            saveBankDetailModel.setAccountName(dataJSON.getString("accountName"));
            saveBankDetailModel.setAccountNumber(dataJSON.getString("accountNumber"));
            saveBankDetailModel.setAccountSwiftCode(dataJSON.getString("accountSwiftCode"));
        }

        return saveBankDetailModel;
    }
}
