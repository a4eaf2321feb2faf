/*
 * Reads and writes two tables through the app's ContentResolver: remote devices in the Devices
 * table, keyed by the real_id column, and each device's custom layout buttons in the CustomButtons
 * table, keyed by device_id. Every method is static and keeps no state; each gets the resolver
 * from RMApplication.getContext(), builds a "column=?" selection with the id turned into a string,
 * and closes any cursor it opens before returning. Both updateSavedDevice overloads fall back to
 * an insert when no row matches, so callers can use them as an upsert. getDataBaseDeviceData
 * likewise inserts a device the first time it is looked up.
 */
package com.letv.android.remotecontrol.datatransaction;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.commons_utils.IR_Log;
import com.letv.android.remotecontrol.db.Device.CustomButtons;
import com.letv.android.remotecontrol.db.Device.Devices;
import com.letv.android.remotecontrol.entity.CustomButton;
import com.letv.android.remotecontrol.entity.DeviceLoader;
import com.letv.android.remotecontrol.irbiz.LetvIRDevice;
import com.letv.android.remotecontrol.utils.ToastType;
import com.elvora.control.IDevice;

import java.util.ArrayList;

public class DeviceDataTransaction {

    /**
     * 获取电视机数据库信息 若 数据库尚未存储该设备信息 进行"letv"设置 并在数据库中添加信息
     */
    public static LetvIRDevice getDataBaseDeviceData(LetvIRDevice letvIRDevice) {
        int deviceId = letvIRDevice.getID();

        ContentResolver resolver = RMApplication.getContext().getContentResolver();

        // Selects the saved row whose real_id equals the device's id; the int is turned into its
        // decimal string, so id 42 binds as "42" against the TEXT column real_id.
        Cursor cursor = resolver.query(Devices.CONTENT_URI, null, Devices.COLUMN_NAME_DEVICE_REAL_ID + "=?", new String[]{deviceId + ""},
                null);
        int idColumn = cursor.getColumnIndex(Devices._ID);
        int sortIdColumn = cursor.getColumnIndex(Devices.COLUMN_NAME_DEVICE_SORTID);
        int typeColumn = cursor.getColumnIndex(Devices.COLUMN_NAME_DEVICE_TYPE);
        int nameColumn = cursor.getColumnIndex(Devices.COLUMN_NAME_DEVICE_NAME);
        int remoteIdColumn = cursor.getColumnIndex(Devices.COLUMN_NAME_REMOTE_DEVICE_ID);
        //若 数据库中存在 则 直接设置 letvIRDevice 信息
        if (cursor.moveToFirst()) {
            String name;
            // Only the stored name is copied into the device; every other field keeps the value
            // the caller set.
            name = cursor.getString(nameColumn);
            letvIRDevice.setName(name);
        }
        //若 数据尚未存储该设备信息 进行"letv"设置 并在数据库中添加信息
        else {
            // A failure while checking isLetvDevice or reading the string resource is logged and
            // swallowed, so the device is still inserted under whatever name it already had.
            try {
                if (letvIRDevice.isLetvDevice()) {
                    letvIRDevice.setName(RMApplication.getContext().getString(R.string.letv));
                }
            } catch (Exception e) {
                IR_Log.e("数据修改乐视电视名称出错 " + e.getMessage(), e);
            }
            // The new row is built from the device's own getContentValues; after this, a second
            // lookup for the same id takes the branch above instead of inserting again.
            insertSavedDevice(letvIRDevice);
        }


        // The cursor is closed on both paths, and the method returns the instance it was given,
        // changed in place rather than copied.
        cursor.close();
        return letvIRDevice;
    }

    /**
     * 向数据库中添加一个设备
     */
    public static long insertSavedDevice(LetvIRDevice device) {

        // A null device shows an "add failed" toast and returns -1 instead of a row id, so callers
        // can test for -1.
        if (device == null) {
            ToastType.INVALID.show(RMApplication.getContext(), "添加失败");
            return -1;
        }

        ContentResolver resolver = RMApplication.getContext().getContentResolver();
        Uri resultUri = resolver.insert(Devices.CONTENT_URI, device.getContentValues());

        // The provider answers with the URI of the new row, and parseId reads its last path
        // segment as the id; a returned URI ending in /7 yields 7.
        return ContentUris.parseId(resultUri);
    }

    /**
     * 删除device， 通过Id来查找 查到记录数应该是0或1条
     *
     * @return 返回删除的记录数
     */
    public static int deleteSavedDeviceById(LetvIRDevice device) {

        ContentResolver resolver = RMApplication.getContext().getContentResolver();

        // Matches real_id, not the _id primary key, so the returned count is the number of rows
        // carrying that real_id.
        int deviceNum = resolver.delete(Devices.CONTENT_URI, Devices.COLUMN_NAME_DEVICE_REAL_ID + "=?", new String[]{device.getID() + ""});

        return deviceNum;
    }

    /**
     * Writes the device's values over every row whose real_id equals its id, and inserts a new row
     * when none matches. The returned count comes from the update alone, so 0 means the insert
     * path ran, not that nothing was saved.
     */
    public static int updateSavedDevice(LetvIRDevice device) {

        ContentResolver resolver = RMApplication.getContext().getContentResolver();

        int num = resolver.update(Devices.CONTENT_URI, device.getContentValues(), Devices.COLUMN_NAME_DEVICE_REAL_ID + "=?",
                new String[]{device.getID() + ""});
        if (num == 0) {
            // The null check inside insertSavedDevice cannot trigger here, because device was
            // already dereferenced by getContentValues above.
            insertSavedDevice(device);
        }
        return num;
    }

    /**
     * The saved row of a QuickSet remote (the old UEI screens): the remote with the row's id, order,
     * name and Wi-Fi link; null when it has no row.
     */
    public static DeviceLoader getDeviceDataByRealId(IDevice device) {
        // Matches real_id like the LetvIRDevice methods, so both device kinds are looked up in the
        // same table by the same key.
        Cursor cursor = RMApplication.getContext().getContentResolver().query(Devices.CONTENT_URI, null,
                Devices.COLUMN_NAME_DEVICE_REAL_ID + "=?", new String[]{device.getId() + ""}, null);
        DeviceLoader loader = null;
        // Column indexes are looked up field by field here, because at most the first row is read.
        if (cursor.moveToFirst()) {
            loader = new DeviceLoader(device);
            loader._id = cursor.getInt(cursor.getColumnIndex(Devices._ID));
            loader.sortId = cursor.getInt(cursor.getColumnIndex(Devices.COLUMN_NAME_DEVICE_SORTID));
            loader.deviceName = cursor.getString(cursor.getColumnIndex(Devices.COLUMN_NAME_DEVICE_NAME));
            loader.remoteId = cursor.getString(cursor.getColumnIndex(Devices.COLUMN_NAME_REMOTE_DEVICE_ID));
        }
        cursor.close();
        return loader;
    }

    /** Update-or-insert of a QuickSet remote's row, keyed on its real_id, as for a LetvIRDevice. */
    public static int updateSavedDevice(DeviceLoader device) {
        ContentResolver resolver = RMApplication.getContext().getContentResolver();
        // Unlike the LetvIRDevice overload, the key is the loader's realId string exactly as held,
        // and the fallback insert calls the resolver directly, so the new row id is not kept.
        int num = resolver.update(Devices.CONTENT_URI, device.getContentValues(), Devices.COLUMN_NAME_DEVICE_REAL_ID + "=?",
                new String[]{device.realId});
        if (num == 0) {
            resolver.insert(Devices.CONTENT_URI, device.getContentValues());
        }
        return num;
    }

    /** Deletes the row with this _id. */
    public static int deleteSavedDeviceById(int id) {
        // Keyed on _id, whereas the LetvIRDevice overload keys on real_id; the int is bound as its
        // decimal string, e.g. 3 as "3".
        return RMApplication.getContext().getContentResolver().delete(Devices.CONTENT_URI, Devices._ID + "=?",
                new String[]{id + ""});
    }

    /**
     * 向数据库中添加button
     */
    public static long insertCustomButton(CustomButton button) {
        // Returns the new row's id, parsed from the URI the provider returns, the same way
        // insertSavedDevice does.
        ContentResolver resolver = RMApplication.getContext().getContentResolver();
        Uri resultUri = resolver.insert(CustomButtons.CONTENT_URI, button.getContentValues());
        return ContentUris.parseId(resultUri);
    }

    /**
     * 保存界面
     */
    public static int insertButtonsOfDevice(ArrayList<CustomButton> buttonList) {

        // Builds one ContentValues per button in list order; an empty list gives a zero-length
        // array, and bulkInsert is still called with it.
        ContentValues[] cvs = new ContentValues[buttonList.size()];
        for (int i = 0, listSize = buttonList.size(); i < listSize; i++) {
            CustomButton b = buttonList.get(i);
            cvs[i] = b.getContentValues();
        }
        // bulkInsert hands all rows to the provider in one call and returns how many rows it
        // inserted, e.g. 12 for a 12-button layout when every row succeeds.
        int results = RMApplication.getContext().getContentResolver().bulkInsert(CustomButtons.CONTENT_URI, cvs);

        IR_Log.e("保存button " + results);
        return results;

    }


    /**
     * 从button 数据库 删除 所有与 device 相关的 button
     *
     * @return 删除了多少Button
     */
    public static int delButtonsByDeviceId(int deviceId) {
        ContentResolver resolver = RMApplication.getContext().getContentResolver();

        // Removes every button row whose device_id matches, which clears that device's whole
        // layout; the count is logged together with the id.
        int results = resolver.delete(CustomButtons.CONTENT_URI, CustomButtons.COLUMN_NAME_DEVICE_ID + "=?", new String[]{deviceId + ""});

        IR_Log.e("删除 button " + deviceId + " " + results);
        return results;
    }

    /**
     * 检测有无自定义按钮
     */
    public static boolean hasCustomButton(int deviceId) {
        boolean flag = false;
        ContentResolver resolver = RMApplication.getContext().getContentResolver();
        Cursor cursor = resolver.query(CustomButtons.CONTENT_URI, null,
                CustomButtons.COLUMN_NAME_DEVICE_ID + "=?", new String[]{deviceId + ""}, null);
        // moveToNext from the initial before-first position lands on the first row, so a single
        // match is enough to set the flag.
        if (cursor.moveToNext())
            flag = true;
        cursor.close();

        return flag;
    }

    /**
     * @return 返回某设备下 对应的自定义按钮
     */
    public static ArrayList<CustomButton> getCustomButtonsByDeviceId(int deviceId) {
        // Delegates with the id as a decimal string, e.g. 5 becomes "5".
        return getCustomButtonsByDeviceId(deviceId + "");
    }

    /**
     * Builds one CustomButton per matching row, in the order the provider returns them; an id with
     * no rows yields an empty list, never null.
     */
    public static ArrayList<CustomButton> getCustomButtonsByDeviceId(String deviceId) {

        ArrayList<CustomButton> buttonList = new ArrayList<CustomButton>();

        ContentResolver resolver = RMApplication.getContext().getContentResolver();
        Cursor cursor = resolver.query(CustomButtons.CONTENT_URI, null, CustomButtons.COLUMN_NAME_DEVICE_ID + "=?", new String[]{deviceId}, null);

        // Column indexes are resolved once before the loop, so each row needs only positional
        // reads.
        int numId = cursor.getColumnIndex(CustomButtons._ID);
        int numButtonId = cursor.getColumnIndex(CustomButtons.COLUMN_NAME_BUTTON_ID);
        int numDeviceId = cursor.getColumnIndex(CustomButtons.COLUMN_NAME_DEVICE_ID);
        int numButtonText = cursor.getColumnIndex(CustomButtons.COLUMN_NAME_BUTTON_TEXT);
        int numIndex = cursor.getColumnIndex(CustomButtons.COLUMN_NAME_TYPE_INDEX);

        int numFunction1 = cursor.getColumnIndex(CustomButtons.COLUMN_NAME_FUNCTION_1);
        int numFunction2 = cursor.getColumnIndex(CustomButtons.COLUMN_NAME_FUNCTION_2);
        int numFunction3 = cursor.getColumnIndex(CustomButtons.COLUMN_NAME_FUNCTION_3);
        int numFunction4 = cursor.getColumnIndex(CustomButtons.COLUMN_NAME_FUNCTION_4);
        int numFunction5 = cursor.getColumnIndex(CustomButtons.COLUMN_NAME_FUNCTION_5);

        int numIsLearned1 = cursor.getColumnIndex(CustomButtons.COLUMN_NAME_ISLEARNED_1);
        int numIsLearned2 = cursor.getColumnIndex(CustomButtons.COLUMN_NAME_ISLEARNED_2);
        int numIsLearned3 = cursor.getColumnIndex(CustomButtons.COLUMN_NAME_ISLEARNED_3);
        int numIsLearned4 = cursor.getColumnIndex(CustomButtons.COLUMN_NAME_ISLEARNED_4);
        int numIsLearned5 = cursor.getColumnIndex(CustomButtons.COLUMN_NAME_ISLEARNED_5);
        int numColumnStart = cursor.getColumnIndex(CustomButtons.COLUMN_NAME_COLUMN_START);

        int numColumnSize = cursor.getColumnIndex(CustomButtons.COLUMN_NAME_COLUMN_SIZE);
        int numRowStart = cursor.getColumnIndex(CustomButtons.COLUMN_NAME_ROW_START);
        int numRowSize = cursor.getColumnIndex(CustomButtons.COLUMN_NAME_ROW_SIZE);
        // A fresh cursor starts before the first row, so moveToNext visits every row, beginning
        // with the first.
        while (cursor.moveToNext()) {
            // The type index goes into the constructor and every other field is assigned
            // afterwards; the five function ids and their learned flags are paired by number.
            CustomButton button = new CustomButton(cursor.getInt(numIndex));
            button._id = cursor.getInt(numId);
            button.buttonId = cursor.getInt(numButtonId);
            button.deviceId = cursor.getInt(numDeviceId);
            button.text = cursor.getString(numButtonText);
            button.functionId_1 = cursor.getInt(numFunction1);
            button.functionId_2 = cursor.getInt(numFunction2);
            button.functionId_3 = cursor.getInt(numFunction3);
            button.functionId_4 = cursor.getInt(numFunction4);
            button.functionId_5 = cursor.getInt(numFunction5);
            button.isLearned_1 = cursor.getInt(numIsLearned1);
            button.isLearned_2 = cursor.getInt(numIsLearned2);
            button.isLearned_3 = cursor.getInt(numIsLearned3);
            button.isLearned_4 = cursor.getInt(numIsLearned4);
            button.isLearned_5 = cursor.getInt(numIsLearned5);
            button.columnStart = cursor.getInt(numColumnStart);
            button.columnSize = cursor.getInt(numColumnSize);
            button.rowStart = cursor.getInt(numRowStart);
            button.rowSize = cursor.getInt(numRowSize);

            buttonList.add(button);
        }
        cursor.close();
        return buttonList;
    }


}
