/*
 * One Robolectric test of CdeHelper's local play service. Before start() there is no play URL.
 * After start() and a wait for isReady, the play URL points to the loopback service with the
 * stream's address in Base64. A request to that URL is answered with a 302 back to the stream, and
 * stop() clears the shared instance.
 */
package com.letv.pp.func;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class CdeHelperTest {

    @Test
    public void streamUrlPlaysThroughTheLocalService() throws Exception {
        String stream = "http://live.example/channel/1.m3u8?stream_id=cctv1";
        CdeHelper helper = CdeHelper.getInstance(RuntimeEnvironment.getApplication(), "app_id=1");
        // Before the service runs there is no play URL (the loop pages then toast "CDE init Failed").
        assertNull(helper.getPlayUrl(helper.getLinkshellUrl(stream)));

        helper.start();
        // Polling for up to 100 rounds of 50 ms, about 5 s, stops as soon as the service reports
        // ready.
        for (int i = 0; i < 100 && !helper.isReady(); i++) {
            Thread.sleep(50);
        }
        String play = helper.getPlayUrl(helper.getLinkshellUrl(stream));
        // NO_WRAP keeps line breaks out of the Base64 stream address, so it fits in the URL. The
        // m3u8 media type matches the stream's suffix.
        String prefix = "http://127.0.0.1:" + helper.getServicePort() + "/play?enc=base64&url="
                + Base64.encodeToString(stream.getBytes(), Base64.NO_WRAP) + "&&mediatype=m3u8&tagtime=";
        // tagtime changes from call to call, so only the part before it is compared.
        assertTrue(play, play.startsWith(prefix));

        HttpURLConnection connection = (HttpURLConnection) new URL(play).openConnection();
        // With redirects left unfollowed, the 302 and its Location header can be read here instead
        // of being fetched.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        assertEquals(stream, connection.getHeaderField("Location"));

        helper.stop();
        // stop() clears the shared instance, so the no-argument getInstance() gives null.
        assertNull(CdeHelper.getInstance());
    }
}
