/*
 * Drives MainControlActivity from the launcher through its drawer of remotes and their panels.
 * start opens LaunchActivity with the package's launch intent, waits until it starts the home,
 * then sets the home up from that intent. addByKeyTest adds an IR remote through the key-test
 * helper and hands it over through the added field. homeOnTheTv links the panel to the TV service
 * from AppHost and keeps that service in tv. The remaining helpers find and press views. Tests
 * choose an application variant with Config, accept the licence unless it is under test, and check
 * IxtetroService's sent codes or lines in the TV service's RECORD.
 */
package com.letv.android.remotecontrol.activity.slidmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.WindowManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.gardario.voicetv.sdk.MobileControl;
import com.ixtetro.service.IxtetroService;
import com.letv.android.lcm.LetvPushManager;
import com.letv.android.remotecontrol.LaunchActivity;
import com.letv.android.remotecontrol.MainUIActivity;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.activity.GlobalSettingActivity;
import com.letv.android.io.LetvIoManager;
import com.letv.android.remotecontrol.activity.fragment.AirConPanelFragment;
import com.letv.android.remotecontrol.activity.fragment.DVDPanelFragment;
import com.letv.android.remotecontrol.activity.fragment.LeSoundBarFragment;
import com.letv.android.remotecontrol.activity.fragment.LeTVPanelFragment;
import com.letv.android.remotecontrol.activity.fragment.PAPanelFragment;
import com.letv.android.remotecontrol.activity.fragment.ProjectorPanelFragment;
import com.letv.android.remotecontrol.activity.fragment.STBPanelFragment;
import com.letv.android.remotecontrol.activity.fragment.TVPanelFragment;
import com.letv.android.remotecontrol.activity.forecast.TimerServiceTest;
import com.letv.android.remotecontrol.activity.screenshot.ScreenShotAcitivity;
import com.letv.android.remotecontrol.activity.video.VideoGuideTest;
import com.letv.android.remotecontrol.activity.video.ui.VideoInfoActivity;
import com.letv.android.remotecontrol.activity.tv.TVAssistant;
import com.letv.android.remotecontrol.db.BindLetvDeviceUtils;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.host.AppHost;
import com.letv.android.remotecontrol.host.HostApplication;
import com.letv.android.remotecontrol.irbiz.IIRAction;
import com.letv.android.remotecontrol.irbiz.IIRControlBiz;
import com.letv.android.remotecontrol.irbiz.ITestAddIRDeviceBiz;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.letv.android.remotecontrol.irbiz.LetvIRDevice;
import com.letv.android.remotecontrol.irbiz.empty.EmptyIrBiz;
import com.letv.android.remotecontrol.receiver.HomeKeyBroadcast;
import com.letv.android.remotecontrol.irbiz.entity.BrandInfo;
import com.letv.android.remotecontrol.irbiz.entity.IIRActionBinder;
import com.letv.android.remotecontrol.permission.PermissionUtil;
import com.letv.android.remotecontrol.utils.PreferencesUtil;
import com.letv.android.remotedevice.DeviceInfo;
import com.letv.android.remotedevice.service.RemoteDeviceManagerService;
import com.letv.issdk.ChatActivity;
import com.letv.issdk.TvPlayDistinguishUtils;
import com.letv.shared.widget.LeBottomSheet;
import com.letv.shared.widget.LeNeverPermissionRequestDialog;
import com.letv.shared.widget.pulltorefresh.PullToRefreshListView;
import com.synenix.tv.sdk.mobile.LeleVoiceClient;
import com.stv.stvpush.StvPush;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** The start, the home screen's drawer and its panels. */
@RunWith(RobolectricTestRunner.class)
public class MainControlActivityTest {
    /**
     * Read when each test instance is created, so every test uses its own application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Written only by the goAddFinish callback; addByKeyTest clears it first so an earlier remote
     * is never returned.
     */
    private LetvIRDevice added;
    /**
     * Set by homeOnTheTv; the chat test uses it to make the TV report what it plays.
     */
    private RemoteDeviceManagerService tv;

    /**
     * Runs every task already due on the main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Storing LE_LICENSE_ACCEPT_FOREVER skips the licence dialog. refusingTheLicenceClosesTheHome
     * leaves this call out to get that dialog.
     */
    private void acceptLicence() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt(MainControlActivity.LE_LICENSE_ACCEPT, MainControlActivity.LE_LICENSE_ACCEPT_FOREVER).commit();
    }

    /** The launcher as the system starts it; it opens the home once the IR engine is up. */
    private MainControlActivity start() throws InterruptedException {
        // The launch intent comes from the package manager, so the manifest's launcher entry is
        // what is tested.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        Intent home = null;
        // some engines start on a thread of their own
        for (int i = 0; i < 500 && home == null; i++) {
            idle();
            home = shadowOf(launcher).getNextStartedActivity();
            Thread.sleep(home == null ? 10 : 0);
        }
        assertEquals(MainControlActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        // The home is built from the launcher's own intent, so every extra the launcher sets
        // reaches it.
        MainControlActivity activity = Robolectric.buildActivity(MainControlActivity.class, home).setup().get();
        // Drains work the home posts while starting, so its panel is in place when callers look.
        idle();
        return activity;
    }

    /**
     * Returns null while the main_control container is empty. Otherwise it returns the first
     * visible fragment, which need not be the one in that container.
     */
    private static Fragment panel(MainControlActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.main_control) == null ? null
                : visiblePanel(home);
    }

    private static Fragment visiblePanel(MainControlActivity home) {
        // Checks fragments in the manager's order and returns the first visible one, or null if
        // none is visible.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Down and up share one down time and are 50 ms apart, a short tap. The looper is drained so
     * work posted by the view's handlers runs before the caller checks.
     */
    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Adds a remote as the wizard's key test does: the brand's first remote works. */
    private LetvIRDevice addByKeyTest(LetvDeviceType type, String brand) {
        added = null;
        IIRControlBiz biz = ((RMApplication) app).getIrControlBiz();
        ITestAddIRDeviceBiz test = biz.getTestAddDeviceUtil();
        // Only goAddFinish records anything; the other callbacks are left empty because the test
        // reads nothing from them.
        test.setUiCallBack(new ITestAddIRDeviceBiz.UICallBack() {
            public void setTip(boolean easyPlan, int level, int stepNum) {
            }

            public void updateCurrentKeyLable(String lable) {
            }

            public void gotoBackUp() {
            }

            public void goAddFinish(LetvIRDevice device) {
                added = device;
            }
        });
        // Brands match by eqName. If several match, the last one's parameters stay in force; if
        // none match, the test is never initialised.
        for (BrandInfo info : biz.getBrands(type, null)) {
            if (info.eqName(brand)) {
                test.initTestParam(type, info, null, null);
            }
        }
        idle();
        // Tests the current key, then reports up to five times that the button works until
        // goAddFinish fires. If it never fires, null is returned.
        test.testCurrentKey();
        for (int i = 0; i < 5 && added == null; i++) {
            test.postButtonWorks();
            idle();
        }
        return added;
    }

    @Test
    public void startOpensTheHomeWithTheLetvPanelAndTheDrawer() throws Exception {
        acceptLicence();
        MainControlActivity home = start();
        assertFalse(home.isFinishing());
        assertTrue(panel(home) instanceof LeTVPanelFragment);
        ListView drawer = (ListView) home.findViewById(R.id.left_menu_List);
        // the Letv remote, then the "add a remote" row
        assertEquals(home.getDeviceList().size() + drawer.getFooterViewsCount(), drawer.getAdapter().getCount());
        // The isLetvDevice entry must come first in the list.
        assertTrue(home.getDeviceList().get(0).isLetvDevice());
    }

    @Test
    @Config(application = HostApplication.Uei.class)
    public void anEngineThatDoesNotStartGivesWayToTheNextOne() throws Exception {
        acceptLicence();
        // the UEI chip's service refuses the app: the UEI engine fails, the empty one takes over
        AppHost.ueiChip(app);
        MainControlActivity home = start();
        assertFalse(home.isFinishing());
        // EmptyIrBiz as the active engine shows the fallback took over, and the home still opens
        // its panel.
        assertTrue(home.getIrBiz() instanceof EmptyIrBiz);
        assertTrue(panel(home) instanceof LeTVPanelFragment);
    }

    @Test
    public void closingTheHomeEndsTheApp() throws Exception {
        acceptLicence();
        // The home is built straight from its class, without the launcher, since only its teardown
        // matters here.
        final ActivityController<MainControlActivity> home = Robolectric.buildActivity(MainControlActivity.class).setup();
        // The assertion below expects runTrappingExit to leave in exitStatus the status the
        // teardown exits with.
        HostApplication.runTrappingExit(new Runnable() {
            @Override
            public void run() {
                home.pause().stop().destroy();
            }
        });
        assertEquals(Integer.valueOf(0), HostApplication.exitStatus);
        // After destruction no HomeKeyBroadcast may remain registered with the application.
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(receiver.getBroadcastReceiver() instanceof HomeKeyBroadcast);
        }
    }

    @Test
    public void theControlTypeMenuSwitchesTheLetvPanelsPadAndTheSettingsMenuOpensThem() throws Exception {
        acceptLicence();
        MainControlActivity home = start();
        // Menu items are passed directly as RoboMenuItem, so the action bar's menu never has to be
        // inflated.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_control_type));
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.control_type_list)).performItemClick(null, 1, 1);
        idle();
        // Position 1 of the control-type list shows the touch panel layout.
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_touch_panel).getVisibility());
        // The choice persists as panel type 1 in the preferences.
        assertEquals(1, PreferencesUtil.getCtrlPanelType());
        // by IR there is no mouse pad: the list offers the key pad and the gesture pad
        assertEquals(2, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.control_type_list))
                .getAdapter().getCount());
        // the action bar's settings
        shadowOf(home).clearNextStartedActivities();
        // The queue of started activities was cleared just before, so the next one must be the
        // settings screen.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_setting));
        assertEquals(GlobalSettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(application = HostApplication.Ixtetro.class)
    public void tappingTheMiddleThenTheTopOfTheGesturePadsVolumeStripSendsOneVolumeUp() throws Exception {
        acceptLicence();
        // The chip is in place before start so the engine is created on it.
        IxtetroService chip = AppHost.ixtetroChip(app);
        MainControlActivity home = start();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_control_type));
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.control_type_list)).performItemClick(null, 1, 1);
        idle();
        View vol = home.findViewById(R.id.touch_pad_vol_view);
        // Snapshot of the number of codes sent so far, to tell new codes from old ones.
        int sent = chip.sent.size();
        // a tap in the middle is no swipe: nothing is sent
        touch(vol, 5, vol.getHeight() / 2);
        assertEquals(sent, chip.sent.size());
        // the top edge is the volume-up button: one code, the Letv remote's volume up
        assertSends(chip, home, R.id.touch_pad_vol_view, 5, 5, home.getDeviceList().get(0).getIRActionBinder().volPlusId);
    }

    @Test
    public void refusingTheLicenceClosesTheHome() throws Exception {
        // acceptLicence is not called, so start leaves the licence dialog showing.
        MainControlActivity home = start();
        View refuse = ShadowDialog.getLatestDialog().findViewById(com.letv.shared.R.id.le_licence_cancel);
        refuse.performClick();
        assertTrue(home.isFinishing());
        // After a refusal no licence choice is stored at all.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains(MainControlActivity.LE_LICENSE_ACCEPT));
    }

    @Test
    @Config(application = HostApplication.Ixtetro.class)
    public void eachDeviceTypeInTheDrawerShowsItsPanel() throws Exception {
        acceptLicence();
        IxtetroService chip = AppHost.ixtetroChip(app);
        // a universal remote shows only once it has keys; the others at once
        int[] types = {1, 2, 4, 5, 6, 9, 11};
        // The numbers are device types as the chip's addDevice takes them. The checks below go by
        // each device's LetvDeviceType, not by these numbers.
        for (int type : types) {
            chip.addDevice(0, type, "remote " + type);
        }
        // TV and SMARTBOX share TVPanelFragment; every other type has its own panel class.
        Map<LetvDeviceType, Class<?>> panels = new HashMap<LetvDeviceType, Class<?>>();
        panels.put(LetvDeviceType.TV, TVPanelFragment.class);
        panels.put(LetvDeviceType.SMARTBOX, TVPanelFragment.class);
        panels.put(LetvDeviceType.STB, STBPanelFragment.class);
        panels.put(LetvDeviceType.AIR, AirConPanelFragment.class);
        panels.put(LetvDeviceType.PROJECTOR, ProjectorPanelFragment.class);
        panels.put(LetvDeviceType.DVD, DVDPanelFragment.class);
        panels.put(LetvDeviceType.AMPLIFIER, PAPanelFragment.class);
        panels.put(LetvDeviceType.LETV, LeTVPanelFragment.class);
        MainControlActivity home = start();
        ListView drawer = (ListView) home.findViewById(R.id.left_menu_List);
        List<LetvIRDevice> devices = home.getDeviceList();
        // One more than the remotes added: the home also lists the isLetvDevice entry.
        assertEquals(types.length + 1, devices.size());
        // Rows are clicked from the last to the first. Each click is checked against the panel its
        // device type maps to, with the type's name as the failure message.
        for (int i = devices.size() - 1; i >= 0; i--) {
            drawer.performItemClick(null, i, i);
            idle();
            LetvDeviceType type = devices.get(i).getLetvDeviceType();
            assertEquals(type.name(), panels.get(type), visiblePanel(home).getClass());
        }
    }

    @Test
    @Config(application = HostApplication.Ixtetro.class)
    public void tvPanelKeysSendTheirIrCodesThroughTheEngine() throws Exception {
        acceptLicence();
        IxtetroService chip = AppHost.ixtetroChip(app);
        MainControlActivity first = start();
        // The remote is added while the first home is open. A second home is then started with a
        // StartParam whose defalutId selects it.
        LetvIRDevice tv = addByKeyTest(LetvDeviceType.TV, "Sony");
        Intent intent = new Intent(app, MainControlActivity.class);
        MainControlActivity.StartParam param = new MainControlActivity.StartParam();
        param.defalutId = tv.getID();
        intent.putExtra(MainControlActivity.EXTRA_PARAM, param);
        MainControlActivity home = Robolectric.buildActivity(MainControlActivity.class, intent).setup().get();
        idle();
        assertTrue(visiblePanel(home) instanceof TVPanelFragment);

        touch(home.findViewById(R.id.power), 10, 10);
        // Only the ID part of the "id:code" entry ties the power code to this remote.
        assertEquals(tv.getID() + ":800", chip.sent.get(chip.sent.size() - 1));
        // the upper half of the VOL rocker: the remote's volume up
        touch(home.findViewById(R.id.vol), 5, 5);
        // The rocker's code is compared with what the remote's own volPlusId action sends, so the
        // test never needs to know the code itself.
        String volumeUp = chip.sent.get(chip.sent.size() - 1);
        tv.getIRActionBinder().volPlusId.send();
        assertEquals(chip.sent.get(chip.sent.size() - 1), volumeUp);
        // the phone's volume keys drive the panel when the setting says so
        PreferencesUtil.setCanUseVolButtonControl(app, true);
        int sent = chip.sent.size();
        // onKeyDown must consume the volume key by returning true, and the first code sent after
        // the snapshot must be the same volume-up code.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(volumeUp, chip.sent.get(sent));
    }

    /** Touches a key of the shown panel: it must send one IR code, the one the remote's action sends. */
    private static void assertSends(IxtetroService chip, MainControlActivity home, int key, float x, float y,
            IIRAction action) {
        // Exactly one new code must follow the touch. The action's own send then adds a second,
        // and the two must match.
        int sent = chip.sent.size();
        touch(visiblePanel(home).getView().findViewById(key), x, y);
        assertEquals(sent + 1, chip.sent.size());
        action.send();
        assertEquals(chip.sent.get(sent + 1), chip.sent.get(sent));
    }

    @Test
    @Config(application = HostApplication.Ixtetro.class)
    public void projectorAmplifierAndDvdPanelsSendTheirOwnKeys() throws Exception {
        acceptLicence();
        IxtetroService chip = AppHost.ixtetroChip(app);
        // start is run only to bring the engine up. A new home is built after the remotes are
        // added, so its drawer lists them.
        start();
        addByKeyTest(LetvDeviceType.PROJECTOR, "Epson");
        addByKeyTest(LetvDeviceType.AMPLIFIER, "Denon");
        addByKeyTest(LetvDeviceType.DVD, "SAST");
        MainControlActivity home = Robolectric.buildActivity(MainControlActivity.class).setup().get();
        idle();
        // Four entries: the isLetvDevice entry plus the three added remotes.
        assertEquals(4, home.getDeviceList().size());
        ListView drawer = (ListView) home.findViewById(R.id.left_menu_List);
        for (int i = 0; i < home.getDeviceList().size(); i++) {
            LetvIRDevice device = home.getDeviceList().get(i);
            drawer.performItemClick(null, i, i);
            idle();
            IIRActionBinder keys = device.getIRActionBinder();
            if (device.getLetvDeviceType() == LetvDeviceType.PROJECTOR) {
                // the upper half of the ZOOM rocker
                assertSends(chip, home, R.id.ch, 5, 5, keys.zoomOut);
            } else if (device.getLetvDeviceType() == LetvDeviceType.AMPLIFIER) {
                // the right half of the amplifier's VOL rocker, then a key of its own touch handler
                View vol = visiblePanel(home).getView().findViewById(R.id.vol);
                // An x of width minus 5 touches 5 px from the rocker's right edge.
                assertSends(chip, home, R.id.vol, vol.getWidth() - 5, 5, keys.volPlusId);
                assertSends(chip, home, R.id.mute, 5, 5, keys.muteId);
            } else if (device.getLetvDeviceType() == LetvDeviceType.DVD) {
                // Rows of any other type, such as the isLetvDevice entry, are clicked without key
                // checks.
                assertSends(chip, home, R.id.play, 5, 5, keys.playId);
            }
        }
    }

    @Test
    public void refusedPermissionsLeadToTheNeverAskAgainSheetWhoseExitClosesTheHome() throws Exception {
        acceptLicence();
        // a new process: no request shown yet
        PermissionUtil.setPermissionShowing(false);
        MainControlActivity home = start();
        // The home asks for its permissions during start, under PERMISSION_CODE_DEFAULT.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(PermissionUtil.PERMISSION_CODE_DEFAULT, asked.requestCode);
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so this first result
        // grants every permission and the home stays open.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        assertFalse(home.isFinishing());
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        // The cast fails if the latest dialog is another kind, which also checks which dialog was
        // shown.
        LeNeverPermissionRequestDialog sheet = (LeNeverPermissionRequestDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The sheet's cancel button is its exit: pressing it finishes the home.
        sheet.getBtn_cancel().performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    @Config(application = HostApplication.Ixtetro.class)
    public void airConditionerPanelShowsTheStateItsKeysSet() throws Exception {
        acceptLicence();
        IxtetroService chip = AppHost.ixtetroChip(app);
        start();
        // The key test takes the brand's first remote, as addByKeyTest does for every type.
        LetvIRDevice ac = addByKeyTest(LetvDeviceType.AIR, "GREE");
        Intent intent = new Intent(app, MainControlActivity.class);
        MainControlActivity.StartParam param = new MainControlActivity.StartParam();
        param.defalutId = ac.getID();
        intent.putExtra(MainControlActivity.EXTRA_PARAM, param);
        MainControlActivity home = Robolectric.buildActivity(MainControlActivity.class, intent).setup().get();
        idle();
        assertTrue(visiblePanel(home) instanceof AirConPanelFragment);

        int sent = chip.sent.size();
        home.findViewById(R.id.power_button).performClick();
        idle();
        // The first code after the snapshot is this remote's power code, in the "id:code" form.
        assertEquals(ac.getID() + ":800", chip.sent.get(sent));
        assertEquals(home.getString(R.string.air_mode_cold), ((TextView) home.findViewById(R.id.air_mode)).getText());
        // After power on, the panel shows cooling mode at 26.0; a touch on the rocker's upper half
        // then raises it one step to 27.0.
        assertEquals("26.0", ((TextView) home.findViewById(R.id.temper_text)).getText().toString());
        // the upper half of the TEMP rocker warms
        touch(home.findViewById(R.id.temp_button), 5, 5);
        assertEquals("27.0", ((TextView) home.findViewById(R.id.temper_text)).getText().toString());
        home.findViewById(R.id.mode_button).performClick();
        idle();
        assertEquals(home.getString(R.string.air_mode_heat), ((TextView) home.findViewById(R.id.air_mode)).getText());
        // Three codes in all: one each for power, temperature and mode.
        assertEquals(3, chip.sent.size() - sent);
    }

    /** Picks the first TV in the Letv panel's connect sheet. */
    private MainControlActivity homeOnTheTv() throws Exception {
        acceptLicence();
        // Wi-Fi and the TV service are set up before start so the connect sheet can find the TV.
        AppHost.wifi(app);
        tv = AppHost.tv();
        MainControlActivity home = start();
        assertTrue(visiblePanel(home) instanceof LeTVPanelFragment);
        // the action bar's "connect a TV"
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_connect_letv));
        ListView tvs = ((PullToRefreshListView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.connect_devices_listView)).getRefreshableView();
        // the sheet scans as it opens: the IR row, the two TVs, the search row
        for (int i = 0; i < 100 && tvs.getAdapter().getCount() < 4; i++) {
            idle();
            Thread.sleep(10);
        }
        // Row 1 is the first TV, after the IR row at position 0.
        tvs.performItemClick(null, 1, 1);
        idle();
        // The chosen TV's ID becomes Engine's current device, the target of later key presses.
        assertEquals(RemoteDeviceManagerService.TV_ID, Engine.getInstance().getmCurrentDeviceId());
        return home;
    }

    @Test
    public void letvPanelSendsItsKeysToTheTvChosenInItsConnectSheetAndOpensItsVideoGuide() throws Exception {
        MainControlActivity home = homeOnTheTv();
        home.findViewById(R.id.home).performClick();
        home.findViewById(R.id.back).performClick();
        // Keys reach the TV off the main thread, so the test polls for the later key, return, and
        // then checks both keys.
        for (int i = 0; i < 100 && !RemoteDeviceManagerService.RECORD.contains("action letv-tv-1 return"); i++) {
            Thread.sleep(10);
        }
        assertTrue(RemoteDeviceManagerService.RECORD.toString(),
                RemoteDeviceManagerService.RECORD.contains("action letv-tv-1 home"));
        assertTrue(RemoteDeviceManagerService.RECORD.contains("action letv-tv-1 return"));
        // The video button is found by the icon its image was created from.
        bottomButton(home.getWindow().getDecorView(), R.drawable.home_ic_video).performClick();
        Intent guide = shadowOf(home).getNextStartedActivity();
        assertEquals(MainUIActivity.class.getName(), guide.getComponent().getClassName());
        // The guide is told the connected TV's name under device_name.
        assertEquals("Living room TV", guide.getStringExtra("device_name"));
    }

    @Test
    public void theBottomBarsTvToolsOpenTheScreenshotPage() throws Exception {
        MainControlActivity home = homeOnTheTv();
        // The TV tools button opens entries that have no IDs, so the screen_cap entry is found by
        // its text.
        bottomButton(home.getWindow().getDecorView(), R.drawable.home_ic_tv).performClick();
        tap(home.getWindow().getDecorView(), home.getString(R.string.screen_cap));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ScreenShotAcitivity.class.getName(), open.getComponent().getClassName());
    }

    /**
     * Away from the app (the home key), the services it started run: the floating remote of the video
     * pages shows, a shake reaches the TV and an ordered reminder comes as a notification at its time;
     * once the app's screen shows again the floating remote is gone. Other system dialogs closing
     * don't take the user away.
     */
    @Test
    public void awayFromTheAppItsServicesFloatTheRemoteHearAShakeAndRemind() throws Exception {
        // The video API is prepared first, since VideoInfoActivity loads from it.
        AppHost.videoApi();
        // Overlay drawing is allowed so a floating window can be added at all.
        ShadowSettings.setCanDrawOverlays(true);
        MainControlActivity home = homeOnTheTv();
        VideoInfoActivity.start(home, "1002", "Mountain Film", 2, null, "Movies");
        // The page is set up, then paused, the state it is left in when the user goes away.
        Robolectric.buildActivity(VideoInfoActivity.class, shadowOf(home).getNextStartedActivity()).setup().pause();
        ListView schedule = TimerServiceTest.schedule(app);
        // The title is kept to match the notification text later.
        String title = ((TextView) schedule.getAdapter().getView(1, null, schedule).findViewById(R.id.loop_title)).getText().toString();
        schedule.getAdapter().getView(1, null, schedule).findViewById(R.id.loop_more).performClick();
        // A recentapps reason must not count as leaving, so no floating remote appears yet.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        idle();
        assertEquals(null, floatingRemote());

        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertNotNull(floatingRemote());
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // A sideways acceleration of 25 with gravity on z counts as a shake. The wait below lasts
        // until the TV records the shake broadcast.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] {25f, 0f, SensorManager.GRAVITY_EARTH}).build());
        String shake = "broadcast " + RemoteDeviceManagerService.TV_ID + " com.stv.remote.remote_shake";
        VideoGuideTest.waitFor(() -> RemoteDeviceManagerService.RECORD.contains(shake));
        TimerServiceTest.leaveTheApp(app);
        // Two days of looper time let the ordered programme's time pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(2));
        List<String> shown = new ArrayList<String>();
        // All content texts are collected so a failure prints every notification shown.
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            shown.add(String.valueOf(shadowOf(notification).getContentText()));
        }
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.order_up_notify_content, title)));

        // the app's screen shows again
        app.sendBroadcast(new Intent("com.letv.android.remotecontrol.ACTION_RESUME_SERVICE"));
        // After the resume broadcast is handled, the floating remote must be removed from the
        // window manager.
        idle();
        assertEquals(null, floatingRemote());
    }

    /** The floating remote's button, if one shows over the screen. */
    private View floatingRemote() {
        // The window manager's shadow lists every view added to a window, overlays included.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        for (View view : windows.getViews()) {
            // findViewById also matches the root itself, so either the overlay's root or any child
            // carrying float_id counts.
            if (view.findViewById(R.id.float_id) != null) {
                return view.findViewById(R.id.float_id);
            }
        }
        return null;
    }

    /** The Letv panel's bottom bar button with the icon. */
    private static View bottomButton(View view, int icon) {
        // Depth-first search. A remote_bottom_img view whose drawable was created from the icon
        // resource returns its parent, the clickable button around the image.
        if (view.getId() == R.id.remote_bottom_img && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == icon) {
            return (View) view.getParent();
        }
        // The loop runs only for a ViewGroup; a leaf view ends it at once and yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = bottomButton(((ViewGroup) view).getChildAt(i), icon);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void holdingTheLetvPanelsVoiceButtonTalksToTheTv() throws Exception {
        // Both call logs are static lists that outlive a test, so they are cleared before this one
        // starts.
        MobileControl.calls.clear();
        LeleVoiceClient.calls.clear();
        MainControlActivity home = homeOnTheTv();
        // The voice client is started for the TV's IP without any user action; polls up to about
        // one second.
        for (int i = 0; i < 100 && !LeleVoiceClient.calls.contains("start " + Engine.getInstance().getDeviceIP()); i++) {
            idle();
            Thread.sleep(10);
        }
        // The IP is read after the wait, once the connection has set it.
        String ip = Engine.getInstance().getDeviceIP();
        assertTrue(MobileControl.calls.toString(), MobileControl.calls.contains("connect " + ip + ":9999"));
        assertTrue(LeleVoiceClient.calls.toString(), LeleVoiceClient.calls.contains("start " + ip));
        View voice = bottomButton(home.getWindow().getDecorView(), R.drawable.btn_voice);
        long now = SystemClock.uptimeMillis();
        // Only the down event is sent here, so the popup shows while the finger is still held.
        voice.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        TextView text = (TextView) pop.getContentView().findViewById(R.id.voice_pop_text);
        assertTrue(pop.isShowing());
        assertEquals(home.getString(R.string.voice_over), text.getText().toString());
        // the popup times the hold by the wall clock
        Thread.sleep(900);
        // The up event's own time says 2000 ms, but the popup reads the wall clock, which is why
        // the 900 ms sleep above is needed.
        voice.dispatchTouchEvent(MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(home.getString(R.string.voice_deal_with), text.getText().toString());
        assertEquals(MobileControl.calls.toString(), "talkStop", MobileControl.calls.get(MobileControl.calls.size() - 1));
        assertTrue(MobileControl.calls.contains("talkStart"));
        List<String> lele = LeleVoiceClient.calls;
        // The last two calls to the TV's voice client must be talk, then stopTalk.
        assertEquals(lele.toString(), "[talk, stopTalk]", lele.subList(lele.size() - 2, lele.size()).toString());
        // Two seconds of looper time let the popup close itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(pop.isShowing());

        // a tap is too short to be heard, and the TV's voice SDK stops listening
        int sent = MobileControl.calls.size();
        // Down and up 100 ms apart in event time and with no sleep, so the wall clock also sees a
        // short hold.
        voice.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        voice.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(home.getString(R.string.error_voice_time_too_short), text.getText().toString());
        // Since the snapshot, exactly talkStart then talkStop were sent, nothing more.
        assertEquals("[talkStart, talkStop]", MobileControl.calls.subList(sent, MobileControl.calls.size()).toString());
    }

    @Test
    public void theChatButtonOpensTheChatOfTheTvsChannelWhereMessagesAreSentAndReadBack() throws Exception {
        // a new process: singletons of an earlier test hold that test's application
        ReflectionHelpers.setStaticField(LetvIoManager.class, "sInstance", null);
        // Engine and TvPlayDistinguishUtils are cleared the same way, so each is rebuilt on this
        // test's application.
        ReflectionHelpers.setStaticField(Engine.class, "mInstance", null);
        ReflectionHelpers.setStaticField(TvPlayDistinguishUtils.class, "instans", null);
        AppHost.videoApi();
        AppHost.sso();
        // The chat server runs on what forwardIo returns, and the user signs in before the home
        // starts.
        AppHost.chatServer(AppHost.forwardIo(app));
        AppHost.signIn("ann");
        MainControlActivity home = homeOnTheTv();
        // The TV reports what it plays; the panel shows the channel name once that report arrives.
        tv.watch(RemoteDeviceManagerService.TV_ID, "CCTV-1", "Evening News");
        TextView channel = (TextView) home.findViewById(R.id.tv_play_channel_info_name);
        VideoGuideTest.waitFor(() -> "CCTV-1".contentEquals(channel.getText()));
        bottomButton(home.getWindow().getDecorView(), R.drawable.home_ic_interaction).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        ListView list = ((PullToRefreshListView) chat.findViewById(R.id.tv_play_chat_list)).getRefreshableView();
        // signed in, and the channel's group has had its first sync
        VideoGuideTest.waitFor(() -> list.getAdapter() != null);
        TextView input = (TextView) chat.findViewById(R.id.tv_play_chat_input);
        // Two messages are sent in order, and the rows below must keep that order.
        for (String text : new String[] {"Good evening", "Any news?"}) {
            input.setText(text);
            chat.findViewById(R.id.tv_play_chat_send).performClick();
        }
        VideoGuideTest.waitFor(() -> list.getAdapter().getCount() == 2);
        for (int row = 0; row < 2; row++) {
            assertEquals(row == 0 ? "Good evening" : "Any news?", ((TextView) list.getAdapter().getView(row, null, list)
                    .findViewById(R.id.tv_play_chat_item_textview)).getText().toString());
        }

        // the TV goes to another channel: once the user agrees, the chat moves to that channel's group
        tv.watch(RemoteDeviceManagerService.TV_ID, "CCTV-6", "Harbour Lights");
        VideoGuideTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LeBottomSheet
                && ShadowDialog.getLatestDialog().isShowing());
        ((LeBottomSheet) ShadowDialog.getLatestDialog()).getBtn_confirm().performClick();
        // groupName of the chat's first fragment is read by reflection to learn which group the
        // chat is in.
        Object fragment = chat.getSupportFragmentManager().getFragments().get(0);
        // The list must be empty once the chat has moved to the new channel's group.
        VideoGuideTest.waitFor(() -> "CCTV-6".equals(ReflectionHelpers.getField(fragment, "groupName"))
                && list.getAdapter().getCount() == 0);
    }

    @Test
    public void whenWifiDropsTheLetvPanelGoesBackToIr() throws Exception {
        homeOnTheTv();
        // The static dlna2irTime is set to 0 for this test and restored in finally, so a failure
        // cannot carry the change into later tests.
        int wait = RMApplication.dlna2irTime;
        RMApplication.dlna2irTime = 0;
        try {
            // The broadcast carries a Wi-Fi NetworkInfo in the DISCONNECTED state, as the system
            // sends when Wi-Fi drops.
            Intent dropped = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI,
                            0, true, NetworkInfo.State.DISCONNECTED));
            app.sendBroadcast(dropped);
            // Polls up to about one second for Engine to report IR control.
            for (int i = 0; i < 100 && !Engine.getInstance().isIRControl(); i++) {
                idle();
                Thread.sleep(10);
            }
        } finally {
            RMApplication.dlna2irTime = wait;
        }
        assertTrue(Engine.getInstance().isIRControl());
    }

    /** Taps the view showing text, or the nearest of its parents that takes a click. */
    private static void tap(View root, String text) {
        // Fails with an exception if no view shows the text, or if no ancestor up to the root has
        // a click listener.
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text matches its plain
        // content.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The sound bar panel, opened as the drawer opens it for a sound bar remote (no IR engine of this
     * build makes one): by IR it looks for the sound bar picked before and offers it, and once
     * connected its keys go over Wi-Fi, its bottom bar opens the tools, and an ad pushed for it shows.
     */
    @Test
    public void soundBarPanelConnectsToItsSoundBarAndShowsItsToolsAndAPushedAd() throws Exception {
        acceptLicence();
        AppHost.wifi(app);
        AppHost.tv();
        AppHost.videoApi();
        // The push manager's singleton is cleared so it is rebuilt for this application before
        // AppHost.push sets up the push side.
        ReflectionHelpers.setStaticField(LetvPushManager.class, "sInstance", null);
        StvPush push = AppHost.push(app);
        // A package with this name and a main activity is installed, so the panel's sound bar tool
        // has an activity to start.
        PackageInfo soundBarApp = new PackageInfo();
        soundBarApp.packageName = "com.le.wifisoundbar";
        shadowOf(app.getPackageManager()).installPackage(soundBarApp);
        ComponentName soundBarHome = new ComponentName(soundBarApp.packageName, soundBarApp.packageName + ".Home");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(soundBarHome);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(soundBarHome, new IntentFilter(Intent.ACTION_MAIN));
        // The saved sound bar is the device the panel offers from earlier picks.
        BindLetvDeviceUtils.saveDevice(new DeviceInfo(0, RemoteDeviceManagerService.SOUNDBAR_ID, "Sound bar"));
        // a new process: no device picked in it yet, none linked
        Engine.getInstance().setHasUserSelected(false);
        // The app starts in IR mode, so the panel has to look for the sound bar itself.
        Engine.getInstance().setIRControl(true);
        MainControlActivity home = start();
        // replaceView puts the sound bar panel in place directly, as the drawer would.
        home.replaceView(new LeSoundBarFragment(), new Bundle(), "Sound bar", LetvDeviceType.SOUNDBAR, true, 0);
        idle();
        LeBottomSheet offer = null;
        // Waits up to about one second for a LeBottomSheet. If none appears, offer stays null and
        // the click below throws.
        for (int i = 0; i < 100 && offer == null; i++) {
            idle();
            Thread.sleep(10);
            offer = ShadowDialog.getLatestDialog() instanceof LeBottomSheet ? (LeBottomSheet) ShadowDialog.getLatestDialog() : null;
        }
        offer.getBtn_confirm().performClick();
        idle();
        // Confirming the offer makes the sound bar Engine's current device.
        assertEquals(RemoteDeviceManagerService.SOUNDBAR_ID, Engine.getInstance().getmCurrentDeviceId());
        View panel = visiblePanel(home).getView();
        panel.findViewById(R.id.home).performClick();
        // The key goes out off the main thread, so RECORD is polled with sleeps alone.
        for (int i = 0; i < 100 && !RemoteDeviceManagerService.RECORD.contains("action letv-soundbar-1 home"); i++) {
            Thread.sleep(10);
        }
        assertTrue(RemoteDeviceManagerService.RECORD.toString(),
                RemoteDeviceManagerService.RECORD.contains("action letv-soundbar-1 home"));

        // A LinkedHashMap keeps insertion order, so each tool title is tapped in turn and checked
        // against the class it must start.
        Map<Integer, String> tools = new LinkedHashMap<Integer, String>();
        tools.put(R.string.letv_bottom_btn_title_systemutil, TVAssistant.class.getName());
        tools.put(R.string.letv_bottom_btn_title_video, MainUIActivity.class.getName());
        tools.put(R.string.letv_bottom_btn_title_soundbar, soundBarHome.getClassName());
        for (Map.Entry<Integer, String> tool : tools.entrySet()) {
            tap(panel.findViewById(R.id.bottom_function), home.getString(tool.getKey()));
            assertEquals(tool.getValue(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        // an ad for the panel: the push app's message names the ware, shown a moment later
        String ad = "{\"data\":{\"list\":[{\"option\":{\"id\":\"501\"},\"pushSTime\":\""
                + (System.currentTimeMillis() + 1500) + "\"}]}}";
        // Sending is retried until it returns true, up to 200 rounds of about 10 ms.
        for (int i = 0; i < 200 && !push.send(app.getPackageName(), 2, 7, ad); i++) {
            idle();
            Thread.sleep(10);
        }
        // in the panel's drawer of what the TV plays
        View shown = panel.findViewById(R.id.connect_ad_ll);
        // Up to 500 rounds of about 10 ms, well past the ad's 1.5 s delay.
        for (int i = 0; i < 500 && shown.getVisibility() != View.VISIBLE; i++) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, shown.getVisibility());
        // The title must be the one the test expects for the ware the message names.
        assertEquals("News mug", ((TextView) panel.findViewById(R.id.connect_connected_ad_title)).getText().toString());
    }

    @Test
    @Config(application = HostApplication.Ixtetro.class)
    public void aRemoteIsRenamedAndDeletedFromTheDrawer() throws Exception {
        acceptLicence();
        IxtetroService chip = AppHost.ixtetroChip(app);
        // The chip holds this one remote before start, so the drawer lists it.
        chip.addDevice(0, 1, "Bedroom TV");
        MainControlActivity home = start();
        ListView drawer = (ListView) home.findViewById(R.id.left_menu_List);
        // The added remote sits after the isLetvDevice entry when that entry comes first,
        // otherwise at row 0.
        int row = home.getDeviceList().get(0).isLetvDevice() ? 1 : 0;
        // startsWith allows the stored name to carry more text after the given one.
        assertTrue(home.getDeviceList().get(row).getName().startsWith("Bedroom TV"));

        renameBox(home, row).setText("Kitchen TV");
        // The action bar's done button saves the edit.
        home.findViewById(R.id.actionbar_done).performClick();
        idle();
        assertEquals("Kitchen TV", home.getDeviceList().get(row).getName());

        // Long-press, then item 1 of the sheet, then the confirm button, deletes the remote.
        drawer.getOnItemLongClickListener().onItemLongClick(drawer, null, row, row);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(com.letv.shared.R.id.le_bottom_sheet_list))
                .performItemClick(null, 1, 1);
        ((LeBottomSheet) ShadowDialog.getLatestDialog()).getBtn_confirm().performClick();
        idle();
        // Only one remote remains, the isLetvDevice entry, and the home falls back to
        // LeTVPanelFragment.
        assertEquals(1, home.getDeviceList().size());
        assertTrue(chip.getDevices().size() == 1 && home.getDeviceList().get(0).isLetvDevice());
        assertTrue(visiblePanel(home) instanceof LeTVPanelFragment);
    }

    /** Long-presses the remote's row in the drawer and picks Rename: the row's name box in the editor. */
    private static EditText renameBox(MainControlActivity home, int row) {
        ListView drawer = (ListView) home.findViewById(R.id.left_menu_List);
        // Item 0 of the long-press sheet opens the editor. The editor is a framework fragment, so
        // it is found through getFragmentManager, not the support manager.
        drawer.getOnItemLongClickListener().onItemLongClick(drawer, null, row, row);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(com.letv.shared.R.id.le_bottom_sheet_list))
                .performItemClick(null, 0, 0);
        idle();
        ListView editor = (ListView) home.getFragmentManager().findFragmentById(R.id.fragment_sliding_menu_editor)
                .getView().findViewById(R.id.left_menu_List);
        // getView builds the row for that position, and the test types into its name box as the
        // user would.
        return (EditText) editor.getAdapter().getView(row, null, editor).findViewById(R.id.editView);
    }

    @Test
    @Config(application = HostApplication.Ixtetro.class)
    public void doneWithoutTypingAfterACancelledRenameKeepsTheRemotesName() throws Exception {
        acceptLicence();
        AppHost.ixtetroChip(app).addDevice(0, 1, "Bedroom TV");
        MainControlActivity home = start();
        int row = home.getDeviceList().get(0).isLetvDevice() ? 1 : 0;
        String before = home.getDeviceList().get(row).getName();
        renameBox(home, row).setText("Kitchen TV");
        // back cancels that rename
        home.onBackPressed();
        idle();
        // The rename box is opened a second time but left untouched.
        renameBox(home, row);
        home.findViewById(R.id.actionbar_done).performClick();
        idle();
        // The text typed before the cancel must not be saved by a later done.
        assertEquals(before, home.getDeviceList().get(row).getName());
    }

    @Test
    @Config(application = HostApplication.Ixtetro.class)
    public void theKeyboardsDoneWithoutTypingKeepsTheNameTheRemoteWasGiven() throws Exception {
        acceptLicence();
        AppHost.ixtetroChip(app).addDevice(0, 1, "Bedroom TV");
        MainControlActivity home = start();
        int row = home.getDeviceList().get(0).isLetvDevice() ? 1 : 0;
        renameBox(home, row).setText("Kitchen TV");
        home.findViewById(R.id.actionbar_done).performClick();
        idle();
        // the home opened again: renamed, then the keyboard's Done at once
        home = Robolectric.buildActivity(MainControlActivity.class).setup().get();
        idle();
        // The keyboard's Done arrives with no typing, so the stored name must stay as it was.
        renameBox(home, row).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals("Kitchen TV", home.getDeviceList().get(row).getName());
    }
}
