/*
 * Checks the two reply parsers: ConfigurationParser turns the seed's configuration section into a
 * Configuration whose URLs AppData.saveConfigData writes to SharedPreference, and MessageParser
 * reads a plain status, message and code reply into a Model. Both configuration tests start from
 * reply(), which wraps the seed section in the server's status, message and data envelope; one
 * checks the stored values, the other that a missing key fails the parse.
 */
package com.fenvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.fenvarix.model.Configuration;
import com.fenvarix.model.Model;
import com.fenvarix.parser.ConfigurationParser;
import com.fenvarix.parser.MessageParser;
import com.fenvarix.utility.AppData;
import com.fenvarix.utility.SharedPreference;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

/** The configuration reply becomes stored URLs; the plain message reply becomes a Model. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The configuration section of the backend replacement's seed, as the server sends it. */
    static JSONObject reply() throws Exception {
        // The path is relative, so the tests must run from the directory that holds
        // stubs/seed.json.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), "UTF-8"));
        return new JSONObject().put("status", 1).put("message", "ok").put("data", seed.getJSONObject("configuration"));
    }

    @Test
    public void configurationIsParsedAndItsUrlsStored() throws Exception {
        JSONObject reply = reply();
        Configuration configuration = (Configuration) new ConfigurationParser(context, false).parse(reply);
        assertEquals(1, configuration.getStatus());
        AppData.saveConfigData(context, configuration);

        JSONObject data = reply.getJSONObject("data");
        // Several stored keys differ from the reply's: contentVodHomeScreen is stored as
        // contentVodScreen, beamDetail as fetchBeamDetail and mimeType as format, while keys under
        // regionalisation, monetization and chatUrl keep their names.
        assertEquals(data.getJSONObject("url").getString("contentVodHomeScreen"), SharedPreference.getString(context, "contentVodScreen"));
        assertEquals(data.getJSONObject("url").getString("beamDetail"), SharedPreference.getString(context, "fetchBeamDetail"));
        assertEquals(data.getJSONObject("regionalisation").getJSONObject("url").getString("beamScreenV3"), SharedPreference.getString(context, "beamScreenV3"));
        assertEquals(data.getJSONObject("monetization").getJSONObject("url").getString("BEAM_DIAMOND_DETAIL_URL"), SharedPreference.getString(context, "BEAM_DIAMOND_DETAIL_URL"));
        assertEquals(data.getJSONObject("cloudinary").getString("mimeType"), SharedPreference.getString(context, "format"));
        assertEquals(data.getJSONObject("chatUrl").getString("streamStats"), SharedPreference.getString(context, "streamStats"));
    }

    @Test
    public void aSectionMissingARequiredKeyThrows() throws Exception {
        JSONObject reply = reply();
        // Only the one key goes and the section itself stays, so the parser's read of beamDetail
        // must throw JSONException.
        reply.getJSONObject("data").getJSONObject("url").remove("beamDetail");
        try {
            new ConfigurationParser(context, false).parse(reply);
            fail("a present section must hold every key it reads");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void messageReplyReadsStatusMessageCodeAndVerifiedFlag() throws Exception {
        Model model = new MessageParser().parse(new JSONObject(
                "{\"status\":0,\"message\":\"Wrong password\",\"code\":100,\"data\":{\"isAccountVerified\":true}}"));
        assertEquals(0, model.getStatus());
        assertEquals("Wrong password", model.getMessage());
        assertEquals(100, model.getCode());
        assertTrue(model.isAccountVerified());

        // With data null there is no flag to read, so isAccountVerified falls back to false; an
        // empty message is also accepted.
        Model noData = new MessageParser().parse(new JSONObject("{\"status\":1,\"message\":\"\",\"code\":1,\"data\":null}"));
        assertFalse(noData.isAccountVerified());
    }
}
