package com.fenvarix;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.fenvarix.activity.MyEventDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.Server;

/** D7-D10, F7: the fame star's own beam: details, going live on it, comments, edit and cancel. */
@RunWith(RobolectricTestRunner.class)
public class MyBeamsTest {

    @Before
    public void start() throws Exception {
        Server.start();
        Session.signIn(RuntimeEnvironment.getApplication(), "nova@fenvarix.example", "Nova@123");
    }

    @After
    public void stop() {
        Server.stop();
    }

    static MyEventDetailsActivity open(int eventId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyEventDetailsActivity.class).putExtra("eventId", eventId);
        final MyEventDetailsActivity activity = Robolectric.buildActivity(MyEventDetailsActivity.class, intent).setup().get();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView title = (TextView) activity.findViewById(R.id.textViewBeamName);
                return title != null && title.getText().length() > 0;
            }
        });
        return activity;
    }

    @Test
    public void detailsOfAnUpcomingBeamShowItsTitle() throws Exception {
        MyEventDetailsActivity activity = open(102);
        assertEquals("Songwriting Q&A", ((TextView) activity.findViewById(R.id.textViewBeamName)).getText().toString());
    }
}
