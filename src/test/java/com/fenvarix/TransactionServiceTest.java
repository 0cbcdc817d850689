package com.fenvarix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.fenvarix.database.FameDatabase;
import com.fenvarix.inapppurchase.TransactionUtil;
import com.fenvarix.model.CoinProductInfo;
import com.fenvarix.model.Model;
import com.fenvarix.model.StickerTransaction;
import com.fenvarix.model.TransactionInfo;
import com.fenvarix.payment.PaymentApiHelper;
import com.fenvarix.services.TransactionService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import backend.Server;
import backend.Shop;

/** TransactionService replays a stored, unfinished purchase to the replacement. */
@RunWith(RobolectricTestRunner.class)
public class TransactionServiceTest {

    @Before
    public void start() throws Exception {
        Server.start();
        Session.signIn(RuntimeEnvironment.getApplication(), "amit@fenvarix.example", "Amit@123");
    }

    @After
    public void stop() {
        Server.stop();
    }

    @Test
    public void transactionServiceSendsAStoredPurchaseAndDeletesItsRow() throws Exception {
        // A plain activity serves as the context for the payment helper, the database and the
        // service intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CoinProductInfo pack = new CoinProductInfo();
        pack.setProductId("coins_100");
        pack.setPurchaseProductId("p100");
        pack.setAmount("80");
        pack.setCurrency("INR");
        pack.setPaymentMedium("IN_APP");
        // A one-element array lets the anonymous callback hand its model back to the test method.
        final Model[] begun = new Model[1];
        new PaymentApiHelper(host).requestTransactionBegin(pack, new PaymentApiHelper.ApiCallBacksBegin() {
            @Override
            public void onTransitionBegin(Model model) {
                begun[0] = model;
            }
        });
        Wait.until(() -> begun[0] != null);
        // What the billing helper stores when the store paid but /complete never answered.
        TransactionInfo row = new TransactionInfo();
        // The row carries the Server's own transaction ids, so the service's replay refers to a
        // transaction the Server knows.
        row.setTransactionId(((StickerTransaction) begun[0]).getTransactionId());
        row.setTransactionUUId(((StickerTransaction) begun[0]).getTransactionUUId());
        row.setTranasctionStatus(TransactionInfo.TRANSACTION_STATE.success.name());
        row.setStoreId("coins_100");
        row.setOrderId("GPA.1");
        row.setPurchaseState("0");
        FameDatabase db = new FameDatabase(host).open();
        // The app keeps one database helper per process, so rows of earlier tests may be there.
        db.delete("paidStickerTransaction", null, null);
        db.insert("paidStickerTransaction", TransactionUtil.getContentValues(row));
        assertEquals(1, db.count("paidStickerTransaction"));

        Intent intent = new Intent(host, TransactionService.class);
        // create() runs only the service's onCreate. The intent is handled by the explicit call
        // below, not by a started service.
        TransactionService service = Robolectric.buildService(TransactionService.class, intent).create().get();
        // onHandleIntent is not public, so it is reached by reflection and runs synchronously,
        // which lets the checks follow right away.
        Method handle = TransactionService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
        CoinsTest.lastTransaction("COMPLETED");
        assertEquals(605, Shop.coins("3"));
        // The count is read through a fresh helper, and 0 shows that the service deleted the row
        // once the purchase was completed.
        assertEquals(0, new FameDatabase(host).open().count("paidStickerTransaction"));
    }
}
