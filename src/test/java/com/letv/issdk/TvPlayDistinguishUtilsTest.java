/*
 * One Robolectric test of TvPlayDistinguishUtils. It clears the singleton, connects a TV through
 * TVConnectionManager and pushes a video description, then registers a play-change callback. It
 * polls the main looper until the pushed title reaches the callback. Finally it hands the utility
 * an answer marked as older and checks that the callback never receives it.
 */
package com.letv.issdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.host.AppHost;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotecontrol.utils.TvPlayInfoGetUtil;
import com.letv.android.remotedevice.DeviceInfo;
import com.letv.android.remotedevice.service.RemoteDeviceManagerService;
import com.letv.comm.video.biz.entity.ChannelInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class TvPlayDistinguishUtilsTest {

    @Test
    public void whatTheTvPlaysReachesTheCallbacksAndOlderAnswersAreDropped() throws Exception {
        // Clearing the singleton makes getInstans further down build a new instance bound to this
        // test's application.
        ReflectionHelpers.setStaticField(TvPlayDistinguishUtils.class, "instans", null);
        Application app = RuntimeEnvironment.getApplication();
        AppHost.tv();
        TVConnectionManager.getInstance(app).getRemoteDeviceManager();
        // Running queued main-looper work lets whatever creating the device manager posted finish
        // before the current device is set.
        ShadowLooper.idleMainLooper();
        // The current device takes the service's TV id, so the connection manager treats it as the
        // connected TV.
        Engine.getInstance().setmCurrentDevice(new DeviceInfo(1, RemoteDeviceManagerService.TV_ID, "Living room TV"));
        // The expected title "Evening news" comes from the pushed JSON's videoname field.
        TVConnectionManager.getInstance(app).pushVideo("{\"videoname\":\"Evening news\",\"vid\":\"42\"}");

        // A copy-on-write list lets the callback add entries from another thread while this thread
        // runs contains on it.
        final List<String> titles = new CopyOnWriteArrayList<>();
        TvPlayDistinguishUtils utils = TvPlayDistinguishUtils.getInstans(app);
        utils.registPlayChangeCallBack(new TvPlayDistinguishUtils.TvplayChangeCallBack() {
            @Override
            public void onChangePlayInfo(TvPlayInfoGetUtil.PlayInfoCallBack.PlayInfo playInfo) {
                titles.add(String.valueOf(playInfo.title));
            }

            @Override
            public void onChangeChannelInfo(ChannelInfo channelInfo) {
            }
        });
        // Polling for up to 300 rounds of 10 ms, about 3 s, stops as soon as the title arrives.
        for (int i = 0; i < 300 && !titles.contains("Evening news"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The list is the failure message, so a failed run shows which titles did arrive.
        assertTrue(titles.toString(), titles.contains("Evening news"));

        // the answer to a request older than the TV's last report
        TvPlayInfoGetUtil.PlayInfoCallBack.PlayInfo old = new TvPlayInfoGetUtil.PlayInfoCallBack.PlayInfo();
        old.title = "Yesterday's film";
        // The 0 is passed as the request marker that the comment above calls older than the TV's
        // last report.
        utils.callBack(old, 0);
        assertFalse(titles.contains("Yesterday's film"));
    }
}
