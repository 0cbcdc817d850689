/*
 * Stands in for the Google Play Store's purchase screen, which the billing service's BUY_INTENT
 * opens. Nothing is paid: it comes back RESULT_CANCELED (user cancelled) at once, unless test code
 * set PlayBillingService.setPaid; then it comes back as the store does after a payment: the
 * purchase data (order id, product, payload, token, state 0) signed with the test's key.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONObject;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.HashSet;
import java.util.Set;

public class PlayBuyActivity extends Activity {

    static final Set<String> sOwned = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrivateKey signer = PlayBillingService.paidSigner();
        if (signer == null) {
            setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        } else {
            try {
                long now = System.currentTimeMillis();
                String token = "token-" + now;
                String data = new JSONObject().put("orderId", "GPA.stand-in-" + now).put("packageName", getIntent().getStringExtra("packageName"))
                        .put("productId", getIntent().getStringExtra("sku")).put("purchaseTime", now).put("purchaseState", 0)
                        .put("developerPayload", getIntent().getStringExtra("developerPayload")).put("purchaseToken", token).toString();
                Signature sig = Signature.getInstance("SHA1withRSA");
                sig.initSign(signer);
                sig.update(data.getBytes("UTF-8"));
                synchronized (PlayBillingService.class) {
                    sOwned.add(token);
                }
                setResult(RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
                        .putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(sig.sign(), Base64.NO_WRAP)));
            } catch (Exception e) {
                setResult(RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 6));
            }
        }
        finish();
    }
}
