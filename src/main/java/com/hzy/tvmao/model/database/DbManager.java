/*
 * Process-wide holder of the xUtils DbUtils for the TvMaoDb database. Construction opens the
 * database with schema version 4, registers this object as the upgrade listener, and creates any
 * missing tables through DbSchema. The DAOs take either the DbUtils or its raw SQLiteDatabase from
 * here.
 */
package com.hzy.tvmao.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seldeno.sdk.KKSDK;
import com.lidroid.xutils.DbUtils;

/**
 * @Description: 管理sqlite数据库
 */
public class DbManager implements DbUtils.DbUpgradeListener {

	private DbUtils dbUtils;

	private static DbManager instance;

	/**
	 * synchronized, so concurrent first calls build only one manager.
	 */
	public static synchronized DbManager getInstance() {
		if (instance == null) {
			instance = new DbManager();
		}
		return instance;
	}

	private DbManager() {
		init();
	}

	private void init() {
		// The context comes from KKSDK, so it must be available before the first getInstance call.
		dbUtils = DbUtils.create(KKSDK.getContext(), "TvMaoDb", 4, this);
		DbSchema.createTables(dbUtils);
	}

	@Override
	public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
		// Called by DbUtils when the stored version differs from 4; migration runs one version
		// step at a time in DbSchema.
		DbSchema.upgradeTables(db, oldVersion, newVersion);
	}

	public SQLiteDatabase getDatabase() {
		ensureInitialized();
		return dbUtils.getDatabase();
	}

	public DbUtils getDbUtils() {
		ensureInitialized();
		return dbUtils;
	}

	public void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * If dbUtils is null, re-runs init, which also re-checks the tables.
	 */
	private void ensureInitialized() {
		if (dbUtils == null) {
			init();
		}
	}

}
