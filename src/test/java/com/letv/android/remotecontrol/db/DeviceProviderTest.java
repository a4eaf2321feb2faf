/*
 * Drives the app's device tables through Robolectric's ContentResolver, by content URI, as the
 * app's own code reaches them. One test inserts an empty TV device, renames it by its real id,
 * bulk-inserts two custom buttons for device 7, and queries them back. It then deletes the buttons
 * and the device, checking each returned count. A second test writes one device_record row and
 * reads its name and record count back as separate columns.
 */
package com.letv.android.remotecontrol.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.letv.android.remotecontrol.db.Device.CustomButtons;
import com.letv.android.remotecontrol.db.Device.DeviceRecord;
import com.letv.android.remotecontrol.db.Device.Devices;
import com.letv.android.remotecontrol.entity.CustomButton;
import com.letv.android.remotecontrol.irbiz.LetvDeviceType;
import com.letv.android.remotecontrol.irbiz.empty.EmptyIrDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Returns the name column of the first device row with this real id, or null when no row
     * matches; the cursor is closed on each call.
     */
    private String name(String realId) {
        Cursor c = resolver.query(Devices.CONTENT_URI, null, Devices.COLUMN_NAME_DEVICE_REAL_ID + "=?",
                new String[]{realId}, null);
        String name = c.moveToFirst() ? c.getString(c.getColumnIndex(Devices.COLUMN_NAME_DEVICE_NAME)) : null;
        c.close();
        return name;
    }

    @Test
    public void devicesAndButtonsAreInsertedUpdatedQueriedAndDeleted() {
        ContentValues tv = new EmptyIrDevice(LetvDeviceType.TV).getContentValues();
        // The returned row URI ends in the new row's id, which must be positive.
        assertTrue(Long.parseLong(resolver.insert(Devices.CONTENT_URI, tv).getLastPathSegment()) > 0);
        // An empty TV device is stored with real id 0 and the name TV, as this lookup shows.
        assertEquals("TV", name("0"));
        tv.put(Devices.COLUMN_NAME_DEVICE_NAME, "Bedroom TV");
        // Reuses the inserted values with only the name changed; exactly one row matches real id
        // 0.
        assertEquals(1, resolver.update(Devices.CONTENT_URI, tv, Devices.COLUMN_NAME_DEVICE_REAL_ID + "=?",
                new String[]{"0"}));
        assertEquals("Bedroom TV", name("0"));

        // Button ids 1 and 2 differ, but both buttons point at device 7, so the query below finds
        // two rows.
        CustomButton power = new CustomButton(1);
        power.deviceId = 7;
        power.text = "Power";
        CustomButton mute = new CustomButton(2);
        mute.deviceId = 7;
        // bulkInsert returns how many rows it added, here one per ContentValues.
        assertEquals(2, resolver.bulkInsert(CustomButtons.CONTENT_URI,
                new ContentValues[]{power.getContentValues(), mute.getContentValues()}));
        Cursor c = resolver.query(CustomButtons.CONTENT_URI, null, CustomButtons.COLUMN_NAME_DEVICE_ID + "=?",
                new String[]{"7"}, null);
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("Power", c.getString(c.getColumnIndex(CustomButtons.COLUMN_NAME_BUTTON_TEXT)));
        c.close();

        // Deleting by device id removes both buttons in one call and returns that count.
        assertEquals(2, resolver.delete(CustomButtons.CONTENT_URI, CustomButtons.COLUMN_NAME_DEVICE_ID + "=?",
                new String[]{"7"}));
        assertEquals(1, resolver.delete(Devices.CONTENT_URI, Devices.COLUMN_NAME_DEVICE_REAL_ID + "=?",
                new String[]{"0"}));
        // With the device gone, the helper finds no row and returns null.
        assertEquals(null, name("0"));
    }

    /** device_record's four columns are separate columns of its table. */
    @Test
    public void deviceRecordKeepsItsColumns() {
        ContentValues values = new ContentValues();
        values.put(DeviceRecord.COLUMN_NAME_DEVICE_ID, "tv-1");
        values.put(DeviceRecord.COLUMN_NAME_DEVICE_NAME, "Letv X50");
        values.put(DeviceRecord.COLUMN_NAME_LAST_TIME, 1234L);
        values.put(DeviceRecord.COLUMN_NAME_RECORD_COUNT, 3);
        resolver.insert(DeviceRecord.CONTENT_URI, values);
        // Reads every row with no selection and takes the first, which is the one just inserted.
        Cursor c = resolver.query(DeviceRecord.CONTENT_URI, null, null, null, null);
        c.moveToFirst();
        assertEquals("Letv X50", c.getString(c.getColumnIndex(DeviceRecord.COLUMN_NAME_DEVICE_NAME)));
        assertEquals(3, c.getInt(c.getColumnIndex(DeviceRecord.COLUMN_NAME_RECORD_COUNT)));
        c.close();
    }
}
