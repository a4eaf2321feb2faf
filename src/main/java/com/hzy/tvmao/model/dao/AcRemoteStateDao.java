/*
 * Stores one text state per device id in the ac_remotestate table, using the xUtils DbUtils
 * obtained from DbManager. saveOrUpdate is the upsert path. It looks the row up with
 * findByDeviceId, then either inserts a new AcRemoteState via save or sets the new state on the
 * found entity and writes it back with updateByDeviceId. No method throws: each prints the
 * DbException and returns false or null.
 */
package com.hzy.tvmao.model.dao;

import com.hzy.tvmao.model.database.DbManager;
import com.hzy.tvmao.model.database.entity.AcRemoteState;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class AcRemoteStateDao {

	private DbUtils dbUtils;

	private AcRemoteStateDao() {
		this.dbUtils = DbManager.getInstance().getDbUtils();
	}

	private static AcRemoteStateDao instance;

	/**
	 * Creates the single instance lazily on the first call; the DbUtils it holds is fetched once,
	 * in the constructor.
	 */
	public static AcRemoteStateDao getInstance() {
		if (instance == null) {
			instance = new AcRemoteStateDao();
		}
		return instance;
	}

	public boolean save(int deviceId, String state) {
		boolean result = false;
		try {
			dbUtils.save(new AcRemoteState(deviceId, state));
			result = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns the first matching row, or null when no row matches or the query throws; if several
	 * rows share the device id, only the first is returned.
	 */
	public AcRemoteState findByDeviceId(int deviceId) {
		List<AcRemoteState> states = null;
		try {
			states = dbUtils.findAll(Selector.from(AcRemoteState.class)
					.where(WhereBuilder.b("deviceid", "=", deviceId)));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (states != null && states.size() > 0) {
			return states.get(0);
		}
		return null;
	}
	
	public boolean updateByDeviceId(AcRemoteState acRemoteState, int deviceId) {
		boolean result = false;
		try {
			// The (String[]) cast makes null fill the varargs column-name parameter itself, rather
			// than a one-element array holding null.
			dbUtils.update(acRemoteState, WhereBuilder.b(
					"deviceid", "=", deviceId), (String[]) null);
			result = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean saveOrUpdate(int deviceId, String state) {
		boolean result = false;
		// Example: saving state "x" for device 5 inserts a row the first time; later calls rewrite
		// that row's state instead of adding rows.
		AcRemoteState acRemoteState = findByDeviceId(deviceId);
		if (acRemoteState == null) {
			result = save(deviceId, state);
		} else {
			acRemoteState.setState(state);
			result = updateByDeviceId(acRemoteState, deviceId);
		}
		return result;
	}

}
