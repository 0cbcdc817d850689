/*
 * Replays stored in-app purchase transactions to the payment backend when the device has
 * connectivity. onHandleIntent selects rows from the paidStickerTransaction table, maps each one
 * to a TransactionInfo, and uses its status string to call the complete, cancel or fail request.
 * Each of these posts to a path under the stored TRANSACTION_BASE_URL, with the user id added to
 * the helper-built parameters. A row is deleted only when the reply parses to status 1, so rows
 * with other replies or unknown statuses stay for the next run. setRequest turns error responses
 * and unreadable replies into status 0 models, and returns null when no response arrives.
 */
package com.fenvarix.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.fenvarix.R;
import com.fenvarix.database.FameDatabase;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.model.Response;
import com.fenvarix.model.TransactionInfo;
import com.fenvarix.parser.MessageParser;
import com.fenvarix.parser.Parser;
import com.fenvarix.payment.PaymentApiHelper;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionService extends IntentService {
    private Context mContext = this;

    public TransactionService() {
        super(TransactionService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without connectivity nothing is read, sent or closed, and stopSelf is not called.
        if (Utility.hasConnectivity(mContext)) {
            FameDatabase mFameDatabase = new FameDatabase(mContext);
            mFameDatabase.open();
            Cursor mCursor = mFameDatabase.select("paidStickerTransaction", "10");
            List<TransactionInfo> mArrayList;
            if (mCursor != null && mCursor.getCount() > 0) {
                // The cursor is read fully into the list before any request is made.
                mArrayList = getTransactionList(mCursor);
                for (TransactionInfo mTransactionInfo : mArrayList) {
                    Model mModel = null;
                    // A null status, or one matching none of success, canceled and failure, leaves
                    // mModel null, so the row is kept.
                    if (mTransactionInfo.getTranasctionStatus() != null) {
                        if (mTransactionInfo.getTranasctionStatus().equals(TransactionInfo.TRANSACTION_STATE.success.name())) {
                            mModel = requestTransactionComplete(mTransactionInfo);
                        } else if (mTransactionInfo.getTranasctionStatus().equals(TransactionInfo.TRANSACTION_STATE.canceled.name())) {
                            mModel = requestTransactionCancel(mTransactionInfo);
                        } else if (mTransactionInfo.getTranasctionStatus().equals(TransactionInfo.TRANSACTION_STATE.failure.name())) {
                            mModel = requestTransactionFail(mTransactionInfo);
                        }
                    }
                    if (mModel != null) {
                        if (mModel.getStatus() == 1) {
                            // Deletes by transactionId. For example, a success row whose complete
                            // call returns status 1 is removed, while one returning status 0
                            // stays.
                            mFameDatabase.delete("paidStickerTransaction", "transactionId=?", new String[]{mTransactionInfo.getTransactionId()});
                        }
                    }
                }
            }
            // The cursor and the database are closed only after every transaction in the list has
            // been sent.
            if (mCursor != null) {
                mCursor.close();
            }
            mFameDatabase.close();
            this.stopSelf();
        }
    }

    public Model requestTransactionComplete(TransactionInfo mTransactionInfo) {
        // The completion request carries the begin action name, while cancel and fail use their
        // own names.
        Request mRequest = new Request(ApiDetails.ACTION_NAME.begin);
        mRequest.setRequestType(Request.HttpRequestType.POST);
        mRequest.setUrl(SharedPreference.getString(mContext, "TRANSACTION_BASE_URL") + "/complete");
        HashMap<String, String> param = PaymentApiHelper.getTransactionCompleteParams(mTransactionInfo);
        param.put("userId", SharedPreference.getString(mContext, "userId"));
        mRequest.setParamMap(param);
        // Only the completion request sets the dialog flag to true.
        mRequest.setShowDialog(true);
        return this.setRequest(mRequest, new MessageParser());
    }

    public Model requestTransactionCancel(TransactionInfo mTransactionInfo) {
        Request mRequest = new Request(ApiDetails.ACTION_NAME.cancel);
        mRequest.setRequestType(Request.HttpRequestType.POST);
        mRequest.setUrl(SharedPreference.getString(mContext, "TRANSACTION_BASE_URL") + "/cancel");
        HashMap<String, String> param = PaymentApiHelper.getTransactionCancelParams(mTransactionInfo);
        param.put("userId", SharedPreference.getString(mContext, "userId"));
        mRequest.setParamMap(param);
        mRequest.setShowDialog(false);
        return this.setRequest(mRequest, new MessageParser());
    }

    public Model requestTransactionFail(TransactionInfo mTransactionInfo) {
        Request mRequest = new Request(ApiDetails.ACTION_NAME.fail);
        mRequest.setRequestType(Request.HttpRequestType.POST);
        mRequest.setUrl(SharedPreference.getString(mContext, "TRANSACTION_BASE_URL") + "/fail");
        HashMap<String, String> param = PaymentApiHelper.getTransactionFailParams(mTransactionInfo);
        param.put("userId", SharedPreference.getString(mContext, "userId"));
        mRequest.setParamMap(param);
        mRequest.setShowDialog(false);
        return this.setRequest(mRequest, new MessageParser());
    }

    public Model setRequest(Request request, Parser parser) {
        Utility mUtility = new Utility(mContext);
        JSONObject jobj = mUtility.getJsonParam(request.getParamMap(), true);
        Logger.i("jsonParam", jobj.toString());
        // Stays null when doPost returns null, so the caller's null check skips the delete.
        Model mModel = null;
        Response mServerResponse = mUtility.doPost(request.getUrl(), jobj, request.getDeviceInfoHeader());
        if (mServerResponse != null) {
            // An error response becomes status 0 carrying the server's error message and HTTP
            // status code, so the row is kept.
            if (mServerResponse.isError()) {
                mModel = new Model();
                mModel.setStatus(0);
                mModel.setMessage(mServerResponse.getErrorMsg());
                mModel.setHttpStatusCode(mServerResponse.getHttpStatusCode());
            } else {
                try {
                    JSONObject jObject = new JSONObject(mServerResponse.getResponse());
                    mModel = parser.parse(jObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.i("exception", e.toString());
                    mModel = new Model();
                    mModel.setStatus(0);
                    mModel.setMessage(mContext.getString(R.string.try_again));
                }
            }
        }
        return mModel;
    }

    /**
     * Walks rows with moveToNext from the cursor's current position, which covers every row of a
     * fresh cursor. getColumnIndexOrThrow throws IllegalArgumentException if a column is missing.
     * The skuCurrency column fills the price currency code, and purchaseResponse fills the
     * purchase JSON.
     */
    private List<TransactionInfo> getTransactionList(Cursor mCursor) {
        ArrayList<TransactionInfo> mArrayList = new ArrayList<>();
        if (mCursor != null && mCursor.getCount() > 0) {
            while (mCursor.moveToNext()) {
                TransactionInfo mTransactionInfo = new TransactionInfo();
                mTransactionInfo.setTransactionId(mCursor.getString(mCursor.getColumnIndexOrThrow("transactionId")));
                mTransactionInfo.setTransactionUUId(mCursor.getString(mCursor.getColumnIndexOrThrow("transactionUUId")));
                mTransactionInfo.setTranasctionStatus(mCursor.getString(mCursor.getColumnIndexOrThrow("transactionStatus")));
                mTransactionInfo.setErrorCode(mCursor.getString(mCursor.getColumnIndexOrThrow("errorCode")));
                mTransactionInfo.setPackageName(mCursor.getString(mCursor.getColumnIndexOrThrow("packageName")));
                mTransactionInfo.setPurchaseJSON(mCursor.getString(mCursor.getColumnIndexOrThrow("purchaseResponse")));
                mTransactionInfo.setOrderId(mCursor.getString(mCursor.getColumnIndexOrThrow("orderId")));
                mTransactionInfo.setStoreId(mCursor.getString(mCursor.getColumnIndexOrThrow("storeId")));
                mTransactionInfo.setPurchaseTime(mCursor.getString(mCursor.getColumnIndexOrThrow("purchaseTime")));
                mTransactionInfo.setPurchaseState(mCursor.getString(mCursor.getColumnIndexOrThrow("purchaseState")));
                mTransactionInfo.setPurchaseToken(mCursor.getString(mCursor.getColumnIndexOrThrow("purchaseToken")));
                mTransactionInfo.setPriceCurrencyCode(mCursor.getString(mCursor.getColumnIndexOrThrow("skuCurrency")));
                mTransactionInfo.setSkuPrice(mCursor.getString(mCursor.getColumnIndexOrThrow("skuPrice")));
                mArrayList.add(mTransactionInfo);
            }
        }
        return mArrayList;
    }
}
