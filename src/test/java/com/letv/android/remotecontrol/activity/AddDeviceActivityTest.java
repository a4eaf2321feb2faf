/*
 * Drives the add-device wizard end to end under Robolectric. Before each test, the launcher is
 * followed to the home screen; each test then opens the wizard through the drawer's add row and
 * taps through the type, brand, key test and finish pages. The helpers find views by their text,
 * send touches and drag events, and drain the main looper after each step, so work posted by a
 * step runs before the next check. The tests read the fake chip's sent list and device list to see
 * what the wizard did. Waits on other threads are bounded polls with short sleeps.
 */
package com.letv.android.remotecontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.letv.agnes.service.beans.IEvent;
import com.ixtetro.service.IxtetroService;
import com.letv.agnes.ReportService;
import com.letv.android.remotecontrol.LaunchActivity;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.activity.fragment.AddFinishFragment;
import com.letv.android.remotecontrol.activity.fragment.FunctionTestFragment;
import com.letv.android.remotecontrol.activity.fragment.STBProviderFragment;
import com.letv.android.remotecontrol.activity.fragment.alluse_create.Step2_SetPanelFragment;
import com.letv.android.remotecontrol.activity.fragment.morebrand.MoreBrandListFragment;
import com.letv.android.remotecontrol.activity.slidmenu.MainControlActivity;
import com.letv.android.remotecontrol.host.AppHost;
import com.letv.android.remotecontrol.host.HostApplication;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.letv.android.remotecontrol.irbiz.LetvIRDevice;
import com.letv.android.remotecontrol.utils.LocationManagerUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The add wizard on a phone with the IXTETRO chip, opened from the home screen's drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.Ixtetro.class)
public class AddDeviceActivityTest {
    /**
     * The Robolectric application: the preferences, the package manager and the host's chip are
     * all taken from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken from the host in startHome; tests check its sent list and its devices.
     */
    private IxtetroService chip;
    /**
     * The home built from the launcher's started intent: openWizard begins at its drawer, and the
     * finish steps hand the wizard's result back to it.
     */
    private MainControlActivity home;

    /**
     * Stores the license as accepted forever, so the home starts past that choice. It then builds
     * the launcher from the package's launch intent and builds the home from the intent the
     * launcher started.
     */
    @Before
    public void startHome() {
        // commit writes synchronously, so the value is stored before any activity reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt(MainControlActivity.LE_LICENSE_ACCEPT, MainControlActivity.LE_LICENSE_ACCEPT_FOREVER).commit();
        chip = AppHost.ixtetroChip(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        // Lets work the launcher posted run before its next started activity is read.
        idle();
        // The launcher's own intent is used, so the home gets whatever extras the launcher put in
        // it.
        home = Robolectric.buildActivity(MainControlActivity.class, shadowOf(launcher).getNextStartedActivity())
                .setup().get();
        idle();
        // what the home opens at its start (the permission request)
        shadowOf(home).clearNextStartedActivities();
    }

    /**
     * Runs the tasks queued on the main looper, so posted UI work is done before the caller checks
     * its result.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A down event and then an up event 50 ms later at (1, 1), for views that react to raw touches
     * rather than to performClick. It idles afterwards so the reaction has run.
     */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** The drawer's "add a remote" row starts the wizard for a result. */
    private AddDeviceActivity openWizard() {
        ListView drawer = (ListView) home.findViewById(R.id.left_menu_List);
        // the first row after the remotes
        int add = home.getDeviceList().size();
        // getView builds a fresh row for that position, and the position doubles as the row id.
        // Example: with 3 remotes, the add row is position 3.
        drawer.performItemClick(drawer.getAdapter().getView(add, null, drawer), add, add);
        // Reading it from the for-result queue also checks that the home asked for a result.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(AddDeviceActivity.class.getName(), started.intent.getComponent().getClassName());
        // Built from the exact intent the home sent, so the wizard sees the same extras it would
        // on a device.
        AddDeviceActivity wizard = Robolectric.buildActivity(AddDeviceActivity.class, started.intent).setup().get();
        idle();
        return wizard;
    }

    /** Taps the cell of the type grid, or of the brand grid, whose text is name. */
    private static void tapCell(Activity wizard, int grid, String name) {
        // The first view in the grid's tree whose text is name; if no view shows that text, view
        // is null and the test fails on the next call.
        View view = find((ViewGroup) wizard.findViewById(grid), name);
        // A GridView takes taps through its item click listener, so the cell is clicked by its
        // position; any other container gets a click on the view itself.
        if (wizard.findViewById(grid) instanceof GridView) {
            GridView brands = (GridView) wizard.findViewById(grid);
            int position = brands.getPositionForView(view);
            brands.performItemClick(view, position, position);
        } else {
            // Climbs from the text toward the grid until it reaches a view with its own click
            // listener or a direct child of the grid, because the text often sits inside the
            // clickable cell.
            while (view.getParent() != wizard.findViewById(grid) && !view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            view.performClick();
        }
        idle();
    }

    /**
     * Depth-first, in child order, returns the first TextView whose text equals text.
     * contentEquals compares characters whatever CharSequence getText returns, so styled text
     * still matches. It returns null when nothing matches, including for an empty group.
     */
    private static View find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = find((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The fragment now in the wizard's frame; tests compare its class to tell which step is shown.
     */
    private static Fragment page(AddDeviceActivity wizard) {
        return wizard.getSupportFragmentManager().findFragmentById(R.id.fragment_framelayout);
    }

    /** The key test: the user presses the key shown, then says whether the device answered. */
    private static void answer(AddDeviceActivity wizard, boolean works) {
        // The test key is both touched and clicked, so it fires whichever of the two it listens
        // to. The first test checks that two answers give two sends, not four.
        touch(wizard.findViewById(R.id.control_test));
        wizard.findViewById(R.id.control_test).performClick();
        // The right or wrong button tells the wizard whether the device reacted.
        wizard.findViewById(works ? R.id.control_test_right : R.id.control_test_wrong).performClick();
        idle();
    }

    @Test
    public void aTvAddedThroughTypeAllBrandsAndKeyTestShowsInTheDrawer() {
        // Remembers the remote count, so the finish can be checked as exactly one more.
        int before = home.getDeviceList().size();
        AddDeviceActivity wizard = openWizard();
        tapCell(wizard, R.id.device_type_grid, wizard.getString(R.string.tv));
        // the brand is found among all of the type's brands
        tapCell(wizard, R.id.brand_listview, wizard.getString(R.string.more_brand));
        // The all-brands page reuses the same grid id, so the brand below is searched in the same
        // way.
        assertTrue(page(wizard) instanceof MoreBrandListFragment);
        tapCell(wizard, R.id.brand_listview, "Sony");
        assertTrue(page(wizard) instanceof FunctionTestFragment);
        // The notice shown before the key test is pressed first.
        wizard.findViewById(R.id.control_test_notice_btn).performClick();
        answer(wizard, true);
        answer(wizard, true);
        // the power key of the brand's first remote, then its next key
        assertEquals(2, chip.sent.size());
        // The sent string doubles as the failure message, so a failure shows what actually went
        // out.
        assertTrue(chip.sent.get(0), chip.sent.get(0).matches("test .*-A:800"));
        assertTrue(page(wizard) instanceof AddFinishFragment);

        // The finish button ends the wizard with a result. Robolectric does not deliver it, so
        // receiveResult hands the result code and data to the home by hand, against the wizard's
        // starting intent.
        wizard.findViewById(R.id.add_finish_btn).performClick();
        idle();
        assertTrue(wizard.isFinishing());
        shadowOf(home).receiveResult(wizard.getIntent(), shadowOf(wizard).getResultCode(),
                shadowOf(wizard).getResultIntent());
        idle();
        assertEquals(before + 1, home.getDeviceList().size());
        LetvIRDevice added = home.getCurrentIRDevice();
        assertEquals(LetvDeviceType.TV, added.getLetvDeviceType());
        ListView drawer = (ListView) home.findViewById(R.id.left_menu_List);
        // With footers, the drawer adapter counts each remote plus the footer rows, so this shows
        // the drawer was refreshed with the new remote.
        assertEquals(home.getDeviceList().size() + drawer.getFooterViewsCount(), drawer.getAdapter().getCount());
    }

    @Test
    public void theLetvSoundBarIsAddedAmongTheAmplifiersWithoutAKeyTest() {
        AddDeviceActivity wizard = openWizard();
        tapCell(wizard, R.id.device_type_grid, wizard.getString(R.string.amplifier));
        tapCell(wizard, R.id.brand_listview, "Letv");
        // This type and brand go straight to the finish page, with no key test and nothing sent to
        // the chip.
        assertTrue(page(wizard) instanceof AddFinishFragment);
        assertTrue(chip.sent.isEmpty());
        // the chip's Letv remote, which the phone already holds, is not added twice
        assertEquals(1, chip.getDevices().size());
        assertEquals("乐视", chip.getDevices().get(0).Brand);
    }

    @Test
    public void aKeyThatFailsTriesTheNextRemoteAndNoneLeftLeadsToTheDeviceReport() throws Exception {
        AddDeviceActivity wizard = openWizard();
        tapCell(wizard, R.id.device_type_grid, wizard.getString(R.string.tv));
        tapCell(wizard, R.id.brand_listview, "Sony");
        wizard.findViewById(R.id.control_test_notice_btn).performClick();
        // Two wrong answers: the sends match the -A and then the -B pattern, so each failure moves
        // on to the next remote. When none is left, the wizard finishes and starts the report
        // page.
        answer(wizard, false);
        answer(wizard, false);
        assertTrue(chip.sent.toString(), chip.sent.get(0).matches("test .*-A:800") && chip.sent.get(1).matches("test .*-B:800"));
        assertTrue(wizard.isFinishing());
        Intent report = shadowOf(wizard).getNextStartedActivity();
        assertEquals(BackUpActivity.class.getName(), report.getComponent().getClassName());

        // The host's report service; the loop below reads its reports.
        ReportService reports = AppHost.agnes();
        BackUpActivity backUp = Robolectric.buildActivity(BackUpActivity.class, report).setup().get();
        assertEquals(wizard.getString(R.string.tv), ((TextView) backUp.findViewById(R.id.back_up_type)).getText().toString());
        ((EditText) backUp.findViewById(R.id.back_up_device_serial)).setText("KDL-40");
        backUp.findViewById(R.id.back_up_btn).performClick();
        assertTrue(backUp.isFinishing());
        boolean reported = false;
        // Polls up to 100 rounds of 20 ms, about two seconds, and stops once an event holds the
        // typed model. The |= keeps a hit from an earlier round.
        for (int i = 0; i < 100 && !reported; i++) {
            Thread.sleep(20);
            for (Object sent : reports.getReports()) {
                reported |= sent instanceof IEvent && ((IEvent) sent).getProps().containsValue("KDL-40");
            }
        }
        assertTrue(reported);
    }

    @Test
    public void aSetTopBoxIsAddedThroughTheLocatedOrAPickedProvinceAndAProvider() throws Exception {
        // the phone's place, reported after the home asked for it, gives the province
        AppHost.location(app);
        // Each round idles the looper so posted location callbacks run, then sleeps 10 ms. After
        // 100 rounds the test goes on, and the province check below decides.
        for (int i = 0; i < 100 && LocationManagerUtil.getInstance().getLocationProvince() == null; i++) {
            idle();
            Thread.sleep(10);
        }
        AddDeviceActivity wizard = openWizard();
        tapCell(wizard, R.id.device_type_grid, wizard.getString(R.string.tv_top_box));
        // The set-top-box type leads to the provider page, which shows the located province and
        // its two providers.
        assertTrue(page(wizard) instanceof STBProviderFragment);
        assertEquals("上海市", ((TextView) wizard.findViewById(R.id.province_text)).getText().toString());
        assertEquals(2, ((ListView) wizard.findViewById(R.id.provider_list)).getAdapter().getCount());
        // the user picks another province
        wizard.findViewById(R.id.change_province).performClick();
        idle();
        // The other province is picked by its text inside the province layout.
        find((ViewGroup) wizard.findViewById(R.id.province_layout), "北京").performClick();
        idle();
        assertEquals("北京", ((TextView) wizard.findViewById(R.id.province_text)).getText().toString());
        ListView providers = (ListView) wizard.findViewById(R.id.provider_list);
        assertEquals(2, providers.getAdapter().getCount());
        // A null view is enough: the click goes to position 0, the first provider.
        providers.performItemClick(null, 0, 0);
        idle();
        wizard.findViewById(R.id.control_test_notice_btn).performClick();
        answer(wizard, true);
        answer(wizard, true);
        assertTrue(page(wizard) instanceof AddFinishFragment);
        assertEquals(LetvDeviceType.STB, wizard.getSelectAddType());
        // A positive id shows that the wizard now holds an id for the added device.
        assertTrue(wizard.getAddedDeviceId() > 0);
    }

    /**
     * One drag event of the given action at (x, y), with no clip data or local state, followed by
     * an idle. Four calls make a whole drag.
     */
    private static void drag(ViewGroup panel, int action, float x, float y) {
        panel.dispatchDragEvent(DragEvent.obtain(action, x, y, 0, 0, 0, null, null, null, null, null, false));
        idle();
    }

    /** A universal remote's name entered at once past its 10 characters is cut to 10. */
    @Test
    public void aUniversalRemoteNameEnteredTooLongIsCutToTenCharacters() {
        AddDeviceActivity wizard = openWizard();
        tapCell(wizard, R.id.device_type_grid, wizard.getString(R.string.universal_control));
        EditText name = (EditText) wizard.findViewById(R.id.device_name_txt);
        // Eighteen characters in one go; the field keeps only the first ten.
        name.setText("Living room remote");
        assertEquals(10, name.getText().length());
    }

    @Test
    public void aUniversalRemoteIsNamedLaidOutTaughtSavedAndEditedAndItsKeySendsTheLearnedCode() {
        // The wizard path for a universal remote, then the home's copy of it. The test checks that
        // the added remote's key sends the remote's id, a colon and 2001, and that the edit menu
        // reopens the layout with its one key.
        AddDeviceActivity wizard = openWizard();
        tapCell(wizard, R.id.device_type_grid, wizard.getString(R.string.universal_control));
        ((EditText) wizard.findViewById(R.id.device_name_txt)).setText("Den");
        wizard.findViewById(R.id.add_button).performClick();
        idle();

        // a key of the first page is held, then dropped in the middle of the remote
        ViewGroup page = (ViewGroup) ((ViewPager) wizard.findViewById(R.id.set_button_button_pager)).getChildAt(0);
        View key = page.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A down event comes before the long click, as a held finger would give.
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        key.performLongClick();
        ViewGroup panel = (ViewGroup) wizard.findViewById(R.id.device_layout_grid);
        // The drop point is the centre of the panel's laid-out size.
        float x = panel.getWidth() / 2f;
        float y = panel.getHeight() / 2f;
        // Started, location, drop, ended, in the order the platform sends them; after that the
        // panel must hold exactly one key.
        drag(panel, DragEvent.ACTION_DRAG_STARTED, x, y);
        drag(panel, DragEvent.ACTION_DRAG_LOCATION, x, y);
        drag(panel, DragEvent.ACTION_DROP, x, y);
        drag(panel, DragEvent.ACTION_DRAG_ENDED, x, y);
        assertEquals(1, panel.getChildCount());
        wizard.findViewById(R.id.next).performClick();
        idle();

        // the key is touched, and the old remote's key is learned by the chip
        View placed = ((ViewGroup) wizard.findViewById(R.id.device_layout_grid)).getChildAt(0);
        touch(placed);
        assertTrue(wizard.findViewById(R.id.save_button).isEnabled());
        // Save is pressed twice before the finish page appears.
        wizard.findViewById(R.id.save_button).performClick();
        idle();
        wizard.findViewById(R.id.save_button).performClick();
        idle();
        assertTrue(page(wizard) instanceof AddFinishFragment);
        wizard.findViewById(R.id.add_finish_btn).performClick();
        idle();
        shadowOf(home).receiveResult(wizard.getIntent(), shadowOf(wizard).getResultCode(),
                shadowOf(wizard).getResultIntent());
        idle();

        assertEquals(LetvDeviceType.ALLUSE, home.getCurrentIRDevice().getLetvDeviceType());
        assertTrue(home.getCurrentIRDevice().getName().startsWith("Den"));
        // the drawer shows another remote, then this one again
        ListView drawer = (ListView) home.findViewById(R.id.left_menu_List);
        int row = home.getDeviceList().indexOf(home.getCurrentIRDevice());
        // Picks row 1 if the new remote is row 0, and row 0 otherwise, so the home moves to
        // another remote and then loads this one back from the drawer.
        drawer.performItemClick(null, row == 0 ? 1 : 0, 0);
        idle();
        drawer.performItemClick(null, row, row);
        idle();
        assertEquals(LetvDeviceType.ALLUSE, home.getCurrentIRDevice().getLetvDeviceType());
        // Index of the next send, so the check below looks only at what this key touch sent.
        int sent = chip.sent.size();
        View remoteKey = ((ViewGroup) home.findViewById(R.id.device_layout_grid)).getChildAt(0);
        touch(remoteKey);
        assertEquals(home.getCurrentIRDevice().getID() + ":2001", chip.sent.get(sent));

        // the home's edit opens the remote's layout again, with its key
        shadowOf(home).clickMenuItem(R.id.actionbar_alluse);
        AddDeviceActivity edit = Robolectric.buildActivity(AddDeviceActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        assertTrue(page(edit) instanceof Step2_SetPanelFragment);
        assertEquals(1, ((ViewGroup) edit.findViewById(R.id.device_layout_grid)).getChildCount());
    }
}
