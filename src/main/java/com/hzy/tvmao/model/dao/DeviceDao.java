/*
 * Reads and writes the device table through raw SQLiteDatabase calls inherited from BaseDao.
 * queryAll maps each row to a Device, and insert returns the new auto-increment deviceId. The
 * update methods change the name, type or rank of one deviceId. updateRanks rewrites every listed
 * device's rank from its list position inside one transaction, so callers reorder devices by
 * passing the whole list in the wanted order.
 */
package com.hzy.tvmao.model.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.hzy.tvmao.ir.control.objects.Device;
import com.hzy.tvmao.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceDao extends BaseDao {

	private static DeviceDao instance;

	public static final DeviceDao getInstance() {
		if (instance == null) {
			instance = new DeviceDao();
		}
		return instance;
	}

	// 查询出全部的device
	public List<Device> queryAll() {
		// Never returns null: an empty table or a failed query gives an empty list, and rows read
		// before an exception are kept.
		List<Device> list = new ArrayList<Device>();
		Cursor cursor = null;
		try {
			cursor = getDatabase().rawQuery("select * from device", null);
			while (cursor != null && cursor.moveToNext()) {
				// Columns are looked up by name on each row, so the column order of select * does
				// not matter.
				int deviceId = cursor.getInt(cursor.getColumnIndex("deviceId"));
				String deviceName = cursor.getString(cursor.getColumnIndex("deviceName"));
				int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
				int rank = cursor.getInt(cursor.getColumnIndex("rank"));
				String brandName = cursor.getString(cursor.getColumnIndex("brandName"));
				int brandId = cursor.getInt(cursor.getColumnIndex("brandId"));
				String model = cursor.getString(cursor.getColumnIndex("model"));
				int irType = cursor.getInt(cursor.getColumnIndex("irType"));

				Device device = new Device();
				device.setBrandName(brandName);
				device.setDeviceId(deviceId);
				device.setDeviceRank(rank);
				device.setDeviceName(deviceName);
				device.setDeviceType(deviceType);
				device.setBrandId(brandId);
				device.setModel(model);
				device.setIrType(irType);

				list.add(device);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The cursor is closed after the try/catch, so it is released both after a normal read and
		// after a caught exception.
		closeCursor(cursor);
		return list;
	}

	/**
	 * Rank becomes the list index: for devices [A, B, C] the ranks written are 0, 1 and 2.
	 */
	public void updateRanks(List<Device> list) {
		getDatabase().beginTransaction();
		for (int i = 0; i < list.size(); i++) {
			Device device = list.get(i);
			LogUtil.d(device.getDeviceName());
			ContentValues values = new ContentValues();
			values.put("rank", i);
			String whereStr = "deviceId=?";
			String[] whereArgs = { String.valueOf(device.getDeviceId()) };
			getDatabase().update("device", values, whereStr, whereArgs);
		}
		// Marking success before endTransaction is what commits all the rank updates together;
		// without it, endTransaction rolls them back.
		getDatabase().setTransactionSuccessful();
		getDatabase().endTransaction();
	}

	/**
	 * Returns the number of rows changed, which is 0 when no device has that id.
	 */
	public int updateName(String deviceName, int deviceId) {
		ContentValues values = new ContentValues();
		values.put("deviceName", deviceName);
		String whereStr = "deviceId=?";
		String[] whereArgs = { String.valueOf(deviceId) };

		return getDatabase().update("device", values, whereStr, whereArgs);
	}

	public void updateType(int deviceType, int deviceId) {
		ContentValues values = new ContentValues();
		values.put("deviceType", deviceType);
		String whereStr = "deviceId=?";
		String[] whereArgs = { String.valueOf(deviceId) };

		getDatabase().update("device", values, whereStr, whereArgs);
	}

	/**
	 * 插入设备，返回新行的id
	 */
	public long insert(String deviceName, String brandName, int deviceType, int brandId, String model, int irType) {
		// rank is not put, so a new row's rank stays NULL until updateRanks writes it.
		ContentValues initialValues = new ContentValues();
		initialValues.put("deviceName", deviceName);
		initialValues.put("brandName", brandName);
		initialValues.put("deviceType", deviceType);
		initialValues.put("brandId", brandId);
		initialValues.put("model", model);
		initialValues.put("irType", irType);
		// SQLiteDatabase.insert returns -1 if the row could not be inserted.
		return getDatabase().insert("device", null, initialValues);
	}

	/**
	 * Returns the count of deleted rows, widened to long.
	 */
	public long deleteById(long id) {
		String whereStr = "deviceId = ? ";
		String[] whereArgs = { String.valueOf(id) };
		return getDatabase().delete("device", whereStr, whereArgs);
	}
}
