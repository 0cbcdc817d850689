/*
 * Reads a transaction-complete response into TransactionComplete: status and message with opt
 * defaults, plus the total coin balance as a string from data, which must be present because its
 * optJSONObject result is dereferenced directly.
 */
package com.fenvarix.parser;

import com.fenvarix.model.Model;
import com.fenvarix.model.TransactionComplete;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionCompleteParser implements Parser<Model> {
    @Override
    public TransactionComplete parse(JSONObject json) throws JSONException {
        TransactionComplete transactionComplete = new TransactionComplete();
        transactionComplete.setStatus(json.optInt("status"));
        transactionComplete.setMessage(json.optString("message"));
        transactionComplete.setTotalCoinBalance(json.optJSONObject("data").optString("totalCoinBalance"));
        return transactionComplete;
    }
}
