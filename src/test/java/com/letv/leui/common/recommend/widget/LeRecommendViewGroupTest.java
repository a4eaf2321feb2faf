/*
 * One Robolectric test that builds LeRecommendViewGroup for an artist id and loads it. It excludes
 * the calendar module and listens for artist clicks. It polls until onFinish reports a status,
 * then clicks the second artist in the first row of the second child and checks what the listener
 * received.
 */
package com.letv.leui.common.recommend.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.letv.android.remotecontrol.host.AppHost;
import com.letv.leui.common.recommend.net.ILoadStatusListener;
import com.letv.leui.common.recommend.widget.adapter.dto.RecommendArtistsDTO;
import com.letv.leui.common.recommend.widget.adapter.listener.OnArtistsItemClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeRecommendViewGroupTest {

    /** A star's page: the recommendation server's related artists show, and a click hands over that artist. */
    @Test
    public void artistsFromTheServerReachTheClickListener() throws Exception {
        AppHost.videoApi();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LeRecommendViewGroup group = new LeRecommendViewGroup(activity, null);
        // Leaving out the calendar module fixes which module views the group adds, and the row
        // lookup further down depends on that.
        group.setExcludeTypes(Collections.singleton(LeRecommendType.CALENDAR));
        final List<String> clicked = new ArrayList<String>();
        group.addModuleItemClickListener(LeRecommendType.ARTISTS, new OnArtistsItemClickListener(activity) {
            @Override
            public void onArtistsItemClick(View view, RecommendArtistsDTO artistInfo) {
                // Each click is recorded as the artist's tag id and name joined by a space.
                clicked.add(artistInfo.getTag_id() + " " + artistInfo.getName());
            }
        });
        // -1 marks a load that has not finished; onFinish replaces it with the reported status.
        final int[] status = {-1};
        group.load("s3", new ILoadStatusListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int s) {
            }

            @Override
            public void onError(int s, Exception error) {
            }

            @Override
            public void onFinish(int s) {
                status[0] = s;
            }
        });
        // Polling for up to 500 rounds of 10 ms, about 5 s, runs posted main-looper work so that
        // the load's callbacks arrive.
        for (int i = 0; i < 500 && status[0] == -1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A status of 200 means the load finished successfully.
        assertEquals(200, status[0]);
        // Child 1 of the group holds the artists module, and its first child is the row of artist
        // views.
        ViewGroup row = (ViewGroup) ((ViewGroup) group.getChildAt(1)).getChildAt(0);
        assertEquals(2, row.getChildCount());
        // The second view in the row gives the artist whose tag is "s4".
        row.getChildAt(1).performClick();
        assertEquals(Collections.singletonList("s4 Tom Hale"), clicked);
    }
}
