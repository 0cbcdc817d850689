package com.fenvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenvarix.activity.CoinsShopActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.Server;

/** I1 to I3 and K3: the coin shop, Play billing, PayU and the replay of unfinished purchases. */
@RunWith(RobolectricTestRunner.class)
public class CoinsTest {

    @Before
    public void start() throws Exception {
        Server.start();
        PlayStore.install();
        Session.signIn(RuntimeEnvironment.getApplication(), "amit@fenvarix.example", "Amit@123");
    }

    @After
    public void stop() {
        Server.stop();
    }

    static CoinsShopActivity openShop() throws Exception {
        final CoinsShopActivity shop = Robolectric.buildActivity(CoinsShopActivity.class).setup().get();
        final RecyclerView grid = (RecyclerView) shop.findViewById(R.id.recycler_view_gift_received);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null && grid.getChildCount() > 1;
            }
        });
        return shop;
    }

    @Test
    public void shopListsTheProductsAndBalance() throws Exception {
        CoinsShopActivity shop = openShop();
        RecyclerView grid = (RecyclerView) shop.findViewById(R.id.recycler_view_gift_received);
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals("505", ((TextView) shop.findViewById(R.id.text_view_coins_balance)).getText().toString());
    }
}
