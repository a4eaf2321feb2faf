/*
 * Tests the older home screen against a fake chip service with three saved remotes.
 * chipWithRemotes creates and saves the remotes; setUp adds the wifi and TV hosts and accepts the
 * license. start builds the home and waits until the TV list has rows and the remotes grid has
 * two. The engine's kept control handle is cleared before and after each test, so the home binds
 * to that test's chip. The tests cover the two tabs, deleting from the grid, dropping a universal
 * remote with no buttons, and opening a remote in the pager.
 */
package com.letv.android.remotecontrol.activity;

import static com.elvora.biz.UEI_IRBizTest.engineBehindTheActivation;
import static com.elvora.biz.UEI_IRBizTest.await;
import static com.elvora.biz.UEI_IRBizTest.freshChip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.elvora.biz.UEI_IRBiz;
import com.elvora.control.Device;
import com.elvora.control.ILearnIRStatusCallback;
import com.elvora.control.Service;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.datatransaction.DeviceDataTransaction;
import com.letv.android.remotecontrol.entity.DeviceLoader;
import com.letv.android.remotecontrol.host.AppHost;
import com.letv.android.remotecontrol.host.HostApplication;
import com.letv.android.remotecontrol.transaction.UEITransaction;
import com.letv.android.remotedevice.service.RemoteDeviceManagerService;
import com.letv.shared.widget.DragSortGridView;
import com.letv.shared.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** The old version's home on a phone with a UEI chip, behind the QuickSet activation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.Uei.class)
public class AllDeviceListActivityTest {
    /**
     * Made in setUp; tests read its control side's device list to see what the home removed.
     */
    private Service chip;

    /** The chip's remotes with their saved rows: the Letv remote first, then a TV and an air conditioner. */
    static Service chipWithRemotes() throws Exception {
        Service chip = freshChip();
        engineBehindTheActivation();
        chip.setup.getBrandsEx(0, null, 0, false, "en");
        chip.setup.getCodesetCountByBrand(0, null, 0);
        // Saved with sort id -100; the remotes tab later lists only the two remotes saved as 1 and
        // 2.
        save(chip.setup.addDeviceWithLabel(0, null, 0, "LeTV"), -100);
        chip.setup.getCodesetCountByBrand(0, null, 1);
        save(chip.setup.addDeviceWithLabel(0, null, 0, "Sony TV"), 1);
        chip.setup.getBrandsEx(0, null, 9, false, "en");
        chip.setup.getCodesetCountByBrand(0, null, 0);
        save(chip.setup.addAirConDeviceByIndex(0, null, "Gree", 0), 2);
        return chip;
    }

    /**
     * Wraps the chip's device in a DeviceLoader with the given sort id and stores it as a saved
     * row through DeviceDataTransaction.
     */
    private static void save(com.elvora.control.IDevice device, int sortId) {
        DeviceDataTransaction.updateSavedDevice(new DeviceLoader(device).addSortId(sortId));
    }

    /**
     * Clears the engine's kept handle before making the chip, adds the wifi and TV hosts, and
     * accepts the license forever with a synchronous commit.
     */
    @Before
    public void setUp() throws Exception {
        UEITransaction.getInstance().mIControl = null;
        chip = chipWithRemotes();
        AppHost.wifi(RuntimeEnvironment.getApplication());
        AppHost.tv();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(AllDeviceListActivity.LE_LICENSE_ACCEPT, AllDeviceListActivity.LE_LICENSE_ACCEPT_FOREVER).commit();
    }

    /** The engine's old path keeps the chip it met; the next test's chip is another. */
    @After
    public void tearDown() {
        UEITransaction.getInstance().mIControl = null;
    }

    /** The home once the UEI service is up and the TVs are found. */
    private AllDeviceListActivity start() throws Exception {
        final AllDeviceListActivity home = Robolectric.buildActivity(AllDeviceListActivity.class).setup().get();
        // The pull-to-refresh widget wraps the actual ListView, which getRefreshableView returns.
        final ListView tvs = ((PullToRefreshListView) home.findViewById(R.id.letv_device_list)).getRefreshableView();
        final DragSortGridView remotes = (DragSortGridView) home.findViewById(R.id.device_gridview);
        // await polls until the home is ready: the TV list has any row and the grid holds exactly
        // the two numbered remotes.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return tvs.getAdapter().getCount() > 0 && remotes.getAdapter().getCount() == 2;
            }
        });
        return home;
    }

    @Test
    public void showsTheTvsOnTheFirstTabAndTheSavedRemotesOnTheSecond() throws Exception {
        AllDeviceListActivity home = start();
        ViewPager pager = (ViewPager) home.findViewById(R.id.mydevice_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        ListView tvs = ((PullToRefreshListView) home.findViewById(R.id.letv_device_list)).getRefreshableView();
        // the two TVs, then the infrared row
        assertEquals(3, tvs.getAdapter().getCount());
        assertEquals("Living room TV", ((TextView) tvs.getAdapter().getView(0, null, tvs)
                .findViewById(R.id.device_name)).getText().toString());
        assertEquals("Sound bar", ((TextView) tvs.getAdapter().getView(1, null, tvs)
                .findViewById(R.id.device_name)).getText().toString());
        DragSortGridView remotes = (DragSortGridView) home.findViewById(R.id.device_gridview);
        // the Letv remote stays on the first tab
        assertEquals("Sony TV", ((DeviceLoader) remotes.getAdapter().getItem(0)).deviceName);
        assertEquals("Gree", ((DeviceLoader) remotes.getAdapter().getItem(1)).deviceName);
    }

    @Test
    public void theRemotesTabDeletesARemote() throws Exception {
        AllDeviceListActivity home = start();
        final DragSortGridView remotes = (DragSortGridView) home.findViewById(R.id.device_gridview);
        // populateItems makes the grid's child views in Robolectric, so child 0 and its delete
        // button exist.
        shadowOf(remotes).populateItems();
        // A long press on the first cell, made by calling the grid's listener directly, before its
        // delete button is pressed.
        remotes.getOnItemLongClickListener().onItemLongClick(remotes, remotes.getChildAt(0), 0, 0);
        remotes.getChildAt(0).findViewById(R.id.delete_device_button).performClick();
        // Waits until one remote is left; the remaining cell and the chip's device list then show
        // that only the deleted remote is gone.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return remotes.getAdapter().getCount() == 1;
            }
        });
        assertEquals("Gree", ((DeviceLoader) remotes.getAdapter().getItem(0)).deviceName);
        for (Device device : chip.control.getDevices()) {
            assertFalse("Sony TV".equals(device.Name));
        }
    }

    /**
     * A universal remote left with a learned key but no button laid out is dropped when the home opens
     * again, and only it: the remote after it stays, on the chip and in the tab.
     */
    @Test
    public void theHomeOpenedAgainDropsAUniversalRemoteWithNoButtonsButKeepsTheNextRemote() throws Exception {
        start();
        // Created on the chip and given one learned function, but no layout of buttons.
        Device universal = chip.setup.createDevice(0, null, "AllUse", "un", "My remote");
        // A learning callback is registered before learning starts; both of its methods do
        // nothing.
        chip.setup.registerLearnIRStatusCallback(new ILearnIRStatusCallback.Stub() {
            public void learnIRCompleted(int status) {
            }

            public void learnIRReady(int status) {
            }
        });
        chip.setup.startIRLearning(0, null);
        // Runs what the chip posted to the main looper after learning started, before the learned
        // function is added.
        ShadowLooper.idleMainLooper();
        chip.setup.addLearnedIRFunction(0, null, universal.Id, "Fan");
        // Saved with sort id 0, ahead of the numbered remotes.
        save(universal, 0);
        // the home opens again and binds the QuickSet service anew, its init waiting for the binding
        UEI_IRBiz.unbindServices();
        AllDeviceListActivity home = start();
        DragSortGridView remotes = (DragSortGridView) home.findViewById(R.id.device_gridview);
        assertEquals("Sony TV", ((DeviceLoader) remotes.getAdapter().getItem(0)).deviceName);
        assertEquals("Gree", ((DeviceLoader) remotes.getAdapter().getItem(1)).deviceName);
        // Scans the chip's devices to show the remote saved after the universal one is still
        // there.
        boolean sony = false;
        for (Device device : chip.control.getDevices()) {
            sony |= "Sony TV".equals(device.Name);
        }
        assertTrue(sony);
    }

    @Test
    public void openingASavedRemoteStartsTheRemotePager() throws Exception {
        AllDeviceListActivity home = start();
        DragSortGridView remotes = (DragSortGridView) home.findViewById(R.id.device_gridview);
        // Clicks position 1, the second remote in the grid; the started pager intent must carry
        // its sort id.
        remotes.performItemClick(null, 1, 1);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ControlHubActivity.class.getName(), opened.getComponent().getClassName());
        // sort ids count from 1 past the Letv remote: the air conditioner is the third page
        assertEquals(2, opened.getIntExtra(ControlHubActivity.EXTRA_DEVICE_SORT_STRING, -1));
    }
}
