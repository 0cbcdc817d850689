/*
 * Turns a paged payment-history response into a PaymentOrderList. Status, message and "nextCursor"
 * are always set, and the "data" array of orders is walked only when status is 1. Each order's
 * "stickerProducts" entries become Stickers attached to that order. Any other status yields an
 * empty order list rather than null.
 */
package com.fenvarix.parser;

import com.fenvarix.model.Model;
import com.fenvarix.model.PaymentOrder;
import com.fenvarix.model.PaymentOrderList;
import com.fenvarix.model.Sticker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentOrderParser implements Parser<Model> {

    @Override
    public Model parse(JSONObject jsonObject) throws JSONException {
        PaymentOrderList paymentOrderList = new PaymentOrderList();
        List<PaymentOrder> list = new ArrayList<>();

        paymentOrderList.setStatus(jsonObject.optInt("status"));
        paymentOrderList.setMessage(jsonObject.optString("message"));
        // The cursor is read at the top level beside status, not inside "data"; an absent one
        // becomes "".
        paymentOrderList.setNextCursor(jsonObject.optString("nextCursor"));
        if (jsonObject.optInt("status") == 1) {
            JSONArray data = jsonObject.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.getJSONObject(i);
                PaymentOrder paymentOrder = new PaymentOrder();
                // Order fields use getString, so a single order missing any of these six keys
                // aborts the whole parse with JSONException.
                paymentOrder.setCompletedTime(object.getString("completedTime"));
                paymentOrder.setFormattedDate(object.getString("formattedDate"));
                paymentOrder.setPrice(object.getString("price"));
                paymentOrder.setTransactionId(object.getString("transactionId"));
                paymentOrder.setTransactionUUID(object.getString("transactionUUID"));
                paymentOrder.setTransactionStatus(object.getString("transactionStatus"));


                JSONArray stickers = object.optJSONArray("stickerProducts");
                List<Sticker> stickerList = new ArrayList<>();
                for (int j = 0; j < stickers.length(); j++) {
                    Sticker sticker = new Sticker();
                    JSONObject stickerObject = stickers.getJSONObject(j);
                    sticker.setCurrency(stickerObject.optString("currency"));
                    sticker.setPrice(stickerObject.optString("price"));
                    // The product's "stickerCount" is stored in the Sticker's gift-count field.
                    sticker.setGiftCount(stickerObject.optString("stickerCount"));
                    // Only the name comes from the nested "sticker" object, which must exist;
                    // currency, price, count and imageUrl come from the product entry itself.
                    JSONObject stickerSubObject = stickerObject.getJSONObject("sticker");
                    sticker.setName(stickerSubObject.optString("name"));
                    sticker.setImageUrl(stickerObject.optString("imageUrl"));
                    stickerList.add(sticker);
                }

                paymentOrder.setStickerList(stickerList);
                list.add(paymentOrder);
            }
        }


        paymentOrderList.setPaymentOrderList(list);
        return paymentOrderList;
    }

}
