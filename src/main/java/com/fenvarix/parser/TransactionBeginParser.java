/*
 * Copies a payment-begin response into a StickerTransaction. Every field is read with opt methods,
 * so absent keys give status 0 and empty strings rather than exceptions. The data object supplies
 * the transaction identifiers, payment medium, hash, key, product info, email, fame name, udf1 and
 * amount, all kept as strings.
 */
package com.fenvarix.parser;

import com.fenvarix.model.StickerTransaction;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionBeginParser implements Parser<StickerTransaction> {
    @Override
    public StickerTransaction parse(JSONObject json) throws JSONException {
        StickerTransaction stickerTransaction = new StickerTransaction();
        stickerTransaction.setStatus(json.optInt("status"));
        stickerTransaction.setMessage(json.optString("message"));
        // data must be present as an object: optJSONObject returns null otherwise, and the
        // following lines dereference the result directly.
        JSONObject dataJSONObject = json.optJSONObject("data");
        stickerTransaction.setTransactionId(dataJSONObject.optString("transactionId"));
        stickerTransaction.setTransactionUUId(dataJSONObject.optString("transactionUUId"));
        stickerTransaction.setPaymentMedium(dataJSONObject.optString("paymentMedium"));
        stickerTransaction.setHash(dataJSONObject.optString("hash"));
        stickerTransaction.setKey(dataJSONObject.optString("key"));
        stickerTransaction.setProductInfo(dataJSONObject.optString("productInfo"));
        stickerTransaction.setEmail(dataJSONObject.optString("email"));
        stickerTransaction.setFameName(dataJSONObject.optString("fameName"));
        stickerTransaction.setUdf1(dataJSONObject.optString("udf1"));
        stickerTransaction.setAmount(dataJSONObject.optString("amount"));
        return stickerTransaction;
    }
}
