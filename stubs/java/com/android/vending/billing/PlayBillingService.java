/*
 * Stands in for the Google Play Store's in-app billing service (API v3, bound through the
 * IInAppBillingService AIDL interface), which can't be had here. It answers as the store does for
 * an account that pays nothing: billing supported, the store's product details (prices in the
 * account's currency, INR), no purchases owned, and a purchase screen (PlayBuyActivity) that comes
 * back "user cancelled". Only test code may make the purchase screen come back paid, by handing
 * setPaid a private key the purchase data is then signed with; the app accepts such a purchase
 * only if its own key check (InAppKey) holds the matching public key.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.PrivateKey;
import java.util.ArrayList;

public class PlayBillingService extends Service {

    /** The intent the app binds with (package com.android.vending). */
    public static final String ACTION_BIND = "com.android.vending.billing.InAppBillingService.BIND";

    private static PrivateKey sPaidSigner;

    /** Test code only: a non-null key makes the next purchases come back paid, signed with it. */
    public static synchronized void setPaid(PrivateKey signer) {
        sPaidSigner = signer;
    }

    static synchronized PrivateKey paidSigner() {
        return sPaidSigner;
    }

    /** The store's price for a product: 80 rupees per 100 coins of the product id's number. */
    static long priceMicros(String sku) {
        String digits = sku.replaceAll("[^0-9]", "");
        long coins = digits.isEmpty() ? 100 : Long.parseLong(digits);
        return Math.max(1, coins * 80 / 100) * 1000000L;
    }

    private final IInAppBillingService.Stub mBinder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 ? 0 : 3;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<>();
            ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
            try {
                for (int i = 0; skus != null && i < skus.size(); i++) {
                    long micros = priceMicros(skus.get(i));
                    details.add(new JSONObject().put("productId", skus.get(i)).put("type", type)
                            .put("price", "\u20b9" + (micros / 1000000L) + ".00").put("price_amount_micros", micros)
                            .put("price_currency_code", "INR").put("title", skus.get(i)).put("description", skus.get(i)).toString());
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", 0);
            b.putStringArrayList("DETAILS_LIST", details);
            return b;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Intent screen = new Intent(PlayBillingService.this, PlayBuyActivity.class)
                    .putExtra("packageName", packageName).putExtra("sku", sku).putExtra("developerPayload", developerPayload);
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", 0);
            b.putParcelable("BUY_INTENT", PendingIntent.getActivity(PlayBillingService.this, 0, screen,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            return b;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", 0);
            b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
            b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return b;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            synchronized (PlayBillingService.class) {
                return PlayBuyActivity.sOwned.remove(purchaseToken) ? 0 : 8;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
