package com.fenvarix;

import com.facebook.GraphRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * The Facebook SDK's Graph connections as a device's HTTP stack makes them: the SDK asks every
 * connection for chunked streaming, which a device ignores on a GET but the JVM's HttpURLConnection
 * turns into writing a body it refuses (ProtocolException: doOutput=false). Same headers, no
 * streaming mode; a POST's body is then sent whole.
 */
@Implements(GraphRequest.class)
public class ShadowGraphRequest {

    @Implementation
    protected static HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("User-Agent", "FBAndroidSDK");
        connection.setRequestProperty("Accept-Language", Locale.getDefault().toString());
        return connection;
    }
}
