/*
 * Lazily created single DAO over the custom_remote_key table via DbUtils; its one operation
 * removes every key row bound to a device id.
 */
package com.hzy.tvmao.model.dao;

import com.hzy.tvmao.model.database.DbManager;
import com.hzy.tvmao.model.database.entity.CustomRemoteKey;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

public class CustomRemoteKeyDao {

	private DbUtils dbUtils;

	private CustomRemoteKeyDao() {
		this.dbUtils = DbManager.getInstance().getDbUtils();
	}

	private static CustomRemoteKeyDao instance;

	public static CustomRemoteKeyDao getInstance() {
		if (instance == null) {
			instance = new CustomRemoteKeyDao();
		}
		return instance;
	}

	/**
	 * A DbException is only printed, so callers cannot tell whether the delete ran; a device id
	 * that matches no rows simply deletes nothing.
	 */
	public void deleteByDeviceId(int deviceId) {
		try {
			dbUtils.delete(CustomRemoteKey.class, WhereBuilder.b(
					"deviceid", "=", deviceId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
