/*
 * Wraps the Play billing service (API v3, in-app products only) behind callbacks. Calls must come
 * in order: startSetup binds the service and sets mSetupDone once isBillingSupported answers OK,
 * and only then can queryInventoryAsync, launchPurchaseFlow and consumeAsync do their work.
 * Inventory queries and consumes run on their own threads and post their results to the main
 * looper through mHandler. A purchase is split across two calls: launchPurchaseFlow records the
 * request code and listener, and handleActivityResult, which the activity must call from
 * onActivityResult, completes it. verifyPurchase checks a purchase before it is added to an
 * inventory or reported as a success.
 */
package com.fenvarix.inapppurchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.fenvarix.utility.Logger;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Google Play in-app billing (API v3) for consumable products: binds the Play billing service,
 * queries products and owned purchases, runs the purchase flow and consumes purchases. Every
 * purchase the store returns must carry a signature that verifies against the app's public key;
 * one that does not is rejected. Results of the asynchronous calls arrive on the main thread.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    /**
     * Codes the billing service returns, passed on unchanged as IabResult responses; the helper
     * also uses BILLING_UNAVAILABLE for its own not-set-up and cannot-bind cases.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    /**
     * The helper's own codes, negative so that they stay apart from the service codes 0 to 8
     * above.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;

    /**
     * Bundle keys and values of the v3 billing protocol; "inapp" limits every call here to
     * one-time products, not subscriptions.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Bound to the main looper, so callbacks from the worker threads run on the UI thread
     * whichever thread started the call.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    /**
     * Set only in onServiceConnected, after isBillingSupported returns OK, and never reset; a
     * second startSetup after a successful one throws.
     */
    private boolean mSetupDone = false;
    /**
     * Null until the service connects and again after it disconnects. For that reason
     * launchPurchaseFlow and consume check it as well as mSetupDone.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * State of the single pending purchase flow; a second launch overwrites the first one's
     * request code and listener.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * @param ctx             any context; the application context is kept
     * @param base64PublicKey the app's base64 RSA public key, used to verify purchase signatures
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        // Only the application context is kept, so the helper never holds on to the caller's
        // activity.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Binds the billing service and checks that it supports in-app products. The listener hears
     * "billing unavailable" when no billing service exists on the device.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Setup can succeed only once per helper instance.
        if (mSetupDone) throw new IllegalStateException("IAB helper is already set up.");
        logDebug("Starting in-app billing setup.");
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // asInterface wraps the raw binder; a null binder gives null, which ends setup as
                // billing unavailable.
                mService = IInAppBillingService.Stub.asInterface(service);
                if (mService == null) {
                    notifySetup(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."));
                    return;
                }
                try {
                    // Asks whether this package may use API v3 for in-app products. Any non-OK
                    // code ends setup with that code and leaves mSetupDone false.
                    int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        notifySetup(listener, new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    // Set before the listener is told, so the listener can start a query at once
                    // without checkSetupDone throwing.
                    mSetupDone = true;
                    notifySetup(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                } catch (RemoteException e) {
                    notifySetup(listener, new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                }
            }
        };

        // The package is set so that the intent is explicit and can reach only the Play Store's
        // billing service; bindService does not accept implicit intents on newer Android versions.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        boolean bound = false;
        // Binding is tried only when some service answers the intent. With no such service, or
        // when bindService returns false, the listener hears billing unavailable at once,
        // synchronously inside startSetup.
        if (!mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
            bound = mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        }
        if (!bound) {
            // Cleared because this connection never bound.
            mServiceConn = null;
            notifySetup(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    private void notifySetup(OnIabSetupFinishedListener listener, IabResult result) {
        logDebug("Setup finished: " + result);
        // The listener is optional; with null, setup still runs but no one is told.
        if (listener != null) listener.onIabSetupFinished(result);
    }

    /**
     * Queries the owned purchases and, when asked, the details of the given products on a
     * background thread.
     *
     * @throws IllegalStateException when setup has not succeeded
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        // Throws on the caller's thread before any worker starts, so a helper that is not set up
        // fails loudly instead of through the listener.
        checkSetupDone("queryInventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as success and is replaced by the first failing step, and the inventory
                // is delivered either way, possibly partly filled. For example, owned purchases OK
                // but SKU details returning ITEM_UNAVAILABLE gives a failed result whose inventory
                // already holds the purchases.
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inventory = new Inventory();
                try {
                    int response = queryPurchases(inventory);
                    // Product details are fetched only when they were asked for and the owned
                    // purchases came back OK.
                    if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                        response = querySkuDetails(inventory, moreSkus);
                    }
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        result = new IabResult(response, "Error refreshing inventory.");
                    }
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                final IabResult finalResult = result;
                final Inventory finalInventory = inventory;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, finalInventory);
                    }
                });
            }
        }, "iabInventory").start();
    }

    private int queryPurchases(Inventory inventory) throws RemoteException, JSONException {
        String continueToken = null;
        // Pages through the owned purchases: each call returns a batch and a continuation token,
        // and the loop repeats until the token is null or empty.
        do {
            Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
            int response = getResponseCodeFromBundle(ownedItems);
            if (response != BILLING_RESPONSE_RESULT_OK) return response;
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            // A missing list makes the whole answer bad, even though purchases from earlier pages
            // are already in the inventory.
            if (purchaseDataList == null || signatureList == null) return IABHELPER_BAD_RESPONSE;
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                String purchaseData = purchaseDataList.get(i);
                // A signature list shorter than the data list gives null signatures, which
                // verifyPurchase rejects, so those purchases are logged and left out.
                String signature = i < signatureList.size() ? signatureList.get(i) : null;
                if (verifyPurchase(purchaseData, signature)) {
                    inventory.addPurchase(new Purchase(purchaseData, signature));
                } else {
                    Logger.e(TAG, "Purchase signature verification failed, purchase rejected: " + purchaseData);
                }
            }
            continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continueToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    private int querySkuDetails(Inventory inventory, List<String> skus) throws RemoteException, JSONException {
        ArrayList<String> skuList = new ArrayList<>();
        if (skus != null) {
            // Duplicates are dropped and order is kept, so [a, b, a] becomes [a, b]. A null or
            // empty list makes no service calls and returns OK.
            for (String sku : skus) {
                if (!skuList.contains(sku)) skuList.add(sku);
            }
        }
        // The service accepts at most 20 product ids per call.
        for (int start = 0; start < skuList.size(); start += 20) {
            // Batches by index: 45 ids give calls for indexes 0–19, 20–39 and 40–44. subList is
            // copied because putStringArrayList needs an ArrayList.
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST,
                    new ArrayList<>(skuList.subList(start, Math.min(start + 20, skuList.size()))));
            Bundle skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, querySkus);
            int response = getResponseCodeFromBundle(skuDetails);
            // Stops at the first failing batch; details from earlier batches stay in the
            // inventory.
            if (response != BILLING_RESPONSE_RESULT_OK) return response;
            ArrayList<String> detailsList = skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
            if (detailsList == null) return IABHELPER_BAD_RESPONSE;
            for (String json : detailsList) {
                inventory.addSkuDetails(new SkuDetails(json));
            }
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Starts the store's purchase screen for a product. The result arrives through
     * {@link #handleActivityResult(int, int, Intent)}, which the activity must forward.
     *
     * @param extraData developer payload, returned unchanged in the purchase JSON
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        // Unlike queryInventoryAsync, a missing setup is reported through the listener instead of
        // thrown. The same happens when the service has disconnected since setup.
        if (!mSetupDone || mService == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "In-app billing is not set up."), null);
            return;
        }
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCodeFromBundle(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            // The store's purchase screen comes back as a PendingIntent. Its result returns to the
            // activity's onActivityResult under requestCode.
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // Recorded only after the buy intent was obtained, so a launch that fails earlier
            // leaves any previous pending flow as it was.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                    "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Handles the purchase screen's result. Returns false when the request code is not the one
     * of the running purchase flow, so the activity can handle it itself.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The listener is cleared before it is called, so each flow reports once; a second
        // delivery with the same code returns false.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        // A null Intent counts as a bad response, whatever resultCode says.
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // An absent RESPONSE_CODE counts as OK, so a RESULT_OK carrying data and a signature but
        // no code still goes on to verification.
        int responseCode = getResponseCodeFromBundle(data.getExtras());
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR,
                        "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            Purchase purchase;
            try {
                // Parsed before verification, so a failed check can still name the sku and pass
                // the purchase along with VERIFICATION_FAILED. Callers must check the result, not
                // just whether the purchase is non-null.
                purchase = new Purchase(purchaseData, dataSignature);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            if (!verifyPurchase(purchaseData, dataSignature)) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
                        "Signature verification failed for sku " + purchase.getSku()), purchase);
                return true;
            }
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled screen is reported with the helper's own IABHELPER_USER_CANCELLED, not
            // the service's USER_CANCELED.
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                    "Unknown purchase response."), null);
        }
        // Returns true on every path once the request code matched, telling the activity that this
        // result has been handled.
        return true;
    }

    /** Consumes one purchase on a background thread so the product can be bought again. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        // No setup check on the calling thread; consume reports a missing setup as a result,
        // posted to the main thread, instead of throwing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final IabResult result = consume(purchase);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }, "iabConsume").start();
    }

    /** Consumes several purchases, one after another, on a background thread. */
    public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Results keep the order of the purchases: results.get(i) belongs to
                // purchases.get(i). A failed consume does not stop the loop.
                final List<IabResult> results = new ArrayList<>();
                for (Purchase purchase : purchases) {
                    results.add(consume(purchase));
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeMultiFinished(purchases, results);
                    }
                });
            }
        }, "iabConsume").start();
    }

    private IabResult consume(Purchase purchase) {
        // Checked on the worker thread. mService may have become null after a disconnect, and that
        // case is reported as billing unavailable.
        if (!mSetupDone || mService == null) {
            return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "In-app billing is not set up.");
        }
        String token = purchase.getToken();
        // Consuming needs the purchase token; without one the service is not called at all.
        if (TextUtils.isEmpty(token)) {
            return new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
        }
        try {
            int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), token);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                logDebug("Successfully consumed sku: " + purchase.getSku());
                return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
            }
            return new IabResult(response, "Error consuming sku " + purchase.getSku());
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
        }
    }

    /**
     * True when the signature is a valid SHA1withRSA signature of the data under the app's
     * public key. Missing data, signature or key never verify.
     */
    private boolean verifyPurchase(String signedData, String signature) {
        // Any empty input returns false at once, without touching the crypto classes.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(mSignatureBase64)) {
            return false;
        }
        try {
            // The key is decoded and rebuilt on every check. A key that fails to decode or parse
            // makes every purchase fail verification through the catch below.
            byte[] keyBytes = Base64.decode(mSignatureBase64, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            // The signed bytes are the UTF-8 bytes of the purchase JSON exactly as received, so
            // the raw string must be verified, not a re-serialised form.
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Logger.e(TAG, "Signature verification error: " + e);
            return false;
        }
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /** Reads RESPONSE_CODE, which the service sends as an Integer or a Long; absent means OK. */
    private int getResponseCodeFromBundle(Bundle bundle) {
        // A null bundle and a missing key both count as OK.
        Object o = bundle != null ? bundle.get(RESPONSE_CODE) : null;
        if (o == null) return BILLING_RESPONSE_RESULT_OK;
        if (o instanceof Integer) return (Integer) o;
        // Long values are narrowed to int; any other type becomes IABHELPER_UNKNOWN_ERROR.
        if (o instanceof Long) return (int) ((Long) o).longValue();
        return IABHELPER_UNKNOWN_ERROR;
    }

    /** A short description of a response code, for messages and logs. */
    static String getResponseDesc(int code) {
        // Codes without a case fall to the default, so 42 gives "42:Unknown".
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK: return "OK";
            case BILLING_RESPONSE_RESULT_USER_CANCELED: return "User Canceled";
            case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE: return "Billing Unavailable";
            case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE: return "Item unavailable";
            case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR: return "Developer Error";
            case BILLING_RESPONSE_RESULT_ERROR: return "Error";
            case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED: return "Item Already Owned";
            case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED: return "Item not owned";
            case IABHELPER_REMOTE_EXCEPTION: return "Remote exception during initialization";
            case IABHELPER_BAD_RESPONSE: return "Bad response received";
            case IABHELPER_VERIFICATION_FAILED: return "Purchase signature verification failed";
            case IABHELPER_SEND_INTENT_FAILED: return "Send intent failed";
            case IABHELPER_USER_CANCELLED: return "User cancelled";
            case IABHELPER_UNKNOWN_PURCHASE_RESPONSE: return "Unknown purchase response";
            case IABHELPER_MISSING_TOKEN: return "Missing token";
            default: return code + ":Unknown";
        }
    }

    /**
     * Info messages are logged only after enableDebugLogging(true); errors go through Logger.e
     * regardless.
     */
    private void logDebug(String msg) {
        if (mDebugLog) Logger.i(TAG, msg);
    }

    /**
     * Called from onServiceConnected, which Android runs on the main thread, or synchronously from
     * startSetup when binding is not possible.
     */
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /**
     * Called on the main thread through mHandler, with an inventory even when the result failed.
     */
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    /**
     * info is non-null only on success or on a signature failure; every other outcome passes null.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * Called on the main thread through mHandler, once the single consume has finished or failed.
     */
    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Called on the main thread once every purchase has been tried; results.get(i) belongs to
     * purchases.get(i).
     */
    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }
}
