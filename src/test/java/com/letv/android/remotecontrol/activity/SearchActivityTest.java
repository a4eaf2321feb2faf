/*
 * Drives SearchActivity through four states: its hot list, a typed query, a submitted query with
 * no match, and a cleared query. Each asynchronous step is awaited with VideoGuideTest.waitFor on
 * a condition over an adapter or a view's visibility. The video API and Wi-Fi from AppHost are set
 * up first. The test checks the text a result row is built with, and that clicking a result starts
 * VideoInfoActivity with the album's ID under VID. It also checks that only a submitted query, not
 * merely typed text, enters the history grid.
 */
package com.letv.android.remotecontrol.activity;

import static com.letv.android.remotecontrol.activity.video.VideoGuideTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.video.ui.VideoInfoActivity;
import com.letv.android.remotecontrol.entity.HotVideoData;
import com.letv.android.remotecontrol.entity.SubChannelData;
import com.letv.android.remotecontrol.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void findsATitleAndShowsTheEmptyStateWhenNothingMatches() throws Exception {
        // Both must be in place before setup, since the hot list fills with no further action once
        // the activity is up.
        AppHost.videoApi();
        AppHost.wifi(RuntimeEnvironment.getApplication());
        final SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        // the hot list, most played first
        final GridView hot = (GridView) search.findViewById(R.id.hot_search_history);
        waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0);
        // Index 0 must be the most played entry, so this also checks the order of the hot list.
        assertEquals("Mountain Film", ((HotVideoData.HotData) hot.getAdapter().getItem(0)).title);

        EditText query = (EditText) search.findViewById(R.id.search_video_edittext_input);
        final ListView results = (ListView) search.findViewById(R.id.search_video_listview_show_result);
        // Setting the text alone, with no editor action, starts the search; the wait below depends
        // on that.
        query.setText("river");
        waitFor(() -> results.getAdapter().getCount() == 1);
        assertEquals("River Town", ((SubChannelData.VideoData.Album) results.getAdapter().getItem(0)).name);
        // The row is built straight from the adapter with no layout pass. The "Year: " and "Tags:
        // " prefixes are therefore checked exactly as the adapter writes them.
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("Year: 2015", ((TextView) row.findViewById(R.id.search_video_item_textview_video_date)).getText().toString());
        assertEquals("Tags: Family", ((TextView) row.findViewById(R.id.search_video_item_textview_video_tag)).getText().toString());
        results.performItemClick(null, 0, 0);
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity can be read only once.
        Intent detail = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(VideoInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1004", detail.getStringExtra(VideoInfoActivity.VID));

        final View noResult = search.findViewById(R.id.error_no_search_result);
        query.setText("nothing like this");
        // This time the query is submitted through the keyboard's search action; the history check
        // at the end expects this submission to be recorded.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> noResult.getVisibility() == View.VISIBLE);
        // Both the adapter is emptied and the empty-state views are shown, so rows left over from
        // "river" cannot pass the test.
        assertEquals(0, results.getAdapter().getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_video_listview_show_empty_linear).getVisibility());

        // an empty query brings back the hot list and the history of submitted queries, not what was typed
        query.setText("");
        // No wait is used: clearing the text must switch the hot and history sections back on the
        // same thread.
        assertEquals(View.VISIBLE, search.findViewById(R.id.hot_search_ll).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_history_ll).getVisibility());
        GridView history = (GridView) search.findViewById(R.id.search_history_gv);
        assertEquals("nothing like this", history.getAdapter().getItem(0));
        // A count of one shows that "river", typed but never submitted, was not stored in the
        // history.
        assertEquals(1, history.getAdapter().getCount());
    }
}
