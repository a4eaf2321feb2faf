/*
 * Defines the table layout and its migrations. createTables first lets xUtils build the lineup
 * table from the ChannelInfo2 annotations. For each other table it checks sqlite_master through
 * tableExists and runs the given CREATE statement only when the table is missing. upgradeTables
 * walks the version steps from oldVersion to newVersion, adding columns to lineup and irkey.
 */
package com.hzy.tvmao.model.database;

import android.database.Cursor;

import com.hzy.tvmao.model.database.entity.ChannelInfo2;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.IOUtils;

public class DbSchema {
	public static void createTables(DbUtils dbUtils) {
		try {
			// lineup is built from the entity annotations rather than handwritten SQL; columns
			// added to an existing lineup table come from the ALTER statements in upgradeTables.
			dbUtils.createTableIfNotExist(ChannelInfo2.class);

			createTableIfAbsent(dbUtils, "user",
					"CREATE TABLE IF NOT EXISTS user(" + "user_id"
							+ " INTEGER PRIMARY KEY " + "AUTOINCREMENT,"
							+ "user_name" + " VARCHAR(20), " + "cookie"
							+ " VARCHAR(40), " + "area_id" + " INT, "
							+ "registration_id" + " VARCHAR(32), "
							+ "photourl" + " VARCHAR(200) ," + "sex"
							+ " VARCHAR(10) );");

			// The favorate SQL lives in FavorateTable next to its drop statement.
			createTableIfAbsent(dbUtils, "favorate",
					FavorateTable.createTableSql);

			createTableIfAbsent(dbUtils, "alarm",
					"CREATE TABLE IF NOT EXISTS alarm(" + "id"
							+ " INTEGER PRIMARY KEY " + "AUTOINCREMENT,"
							+ "resId" + " VARCHAR(64), " + "typeId" + " INT, "
							+ "eventId" + " VARCHAR(20), " + "sn"
							+ " VARCHAR(20), " + "cname" + " VARCHAR(20), "
							+ "thumb" + " VARCHAR(20), " + "startTime"
							+ " VARCHAR(20), " + "endTime" + " VARCHAR(20), "
							+ "channelId" + " INT, " + "isHd" + " INT);");

			// The five enc_ BLOB columns here are the same ones that upgradeTables adds to an
			// older irkey table at step 3.
			createTableIfAbsent(
					dbUtils,
					"irkey",
					"CREATE TABLE IF NOT EXISTS "
							+ "irkey("
							+ "remoteId"
							+ " INT, "
							+ "fre"
							+ " INT, "
							+ "type"
							+ " INT, "
							+ " "
							+ "fid"
							+ " INT, "
							+ " "
							+ "fkey"
							+ " VARCHAR,"
							+ " "
							+ "fname"
							+ " VARCHAR,"
							+ " "
							+ "format"
							+ " INT, "
							+ " "
							+ "enc_scode"
							+ " BLOB, "
							+ "enc_dcode"
							+ " BLOB, "
							+ "enc_pulse"
							+ " BLOB,"
							+ "enc_exts" + " BLOB," + "enc_keyexts" + " BLOB);");

			// irkey_badkey repeats irkey's columns, with target_remoteId and device_id added in
			// front.
			createTableIfAbsent(dbUtils, "irkey_badkey",
					"CREATE TABLE IF NOT EXISTS " + "irkey_badkey("
							+ "target_remoteId" + " INT, " + "device_id"
							+ " INT, " + "remoteId" + " INT, " + "fre"
							+ " INT, " + "type" + " INT, " + " " + "fid"
							+ " INT, " + " " + "fkey" + " VARCHAR," + " "
							+ "fname" + " VARCHAR," + " " + "format" + " INT, "
							+ " " + "enc_scode" + " BLOB, " + "enc_dcode"
							+ " BLOB, " + "enc_pulse" + " BLOB," + "enc_exts"
							+ " BLOB," + "enc_keyexts" + " BLOB);");

			createTableIfAbsent(dbUtils, "enhancepannel",
					"CREATE TABLE IF NOT EXISTS enhancepannel(pid INT ,subpid INT);");
			// 设备信息
			createTableIfAbsent(
					dbUtils,
					"device",
					"CREATE TABLE IF NOT EXISTS device(deviceId INTEGER PRIMARY KEY AUTOINCREMENT,deviceName VARCHAR,brandName VARCHAR,deviceType INT,rank INT,brandId INT DEFAULT -1,model VARCHAR,irType INT);");
			// 遥控器信息
			createTableIfAbsent(
					dbUtils,
					"pannel",
					"CREATE TABLE IF NOT EXISTS pannel(pannelId INTEGER PRIMARY KEY AUTOINCREMENT,deviceId INT, ip VARCHAR, mac VARCHAR, lineupId INT, pannelType INT, remoteId INT);");

			// JPUSH 的message信息
			createTableIfAbsent(
					dbUtils,
					"jpushmessage",
					"CREATE TABLE IF NOT EXISTS jpushmessage(message_id INTEGER PRIMARY KEY AUTOINCREMENT,islook boolean,type INT,data VARCHAR(500) );");

		} catch (DbException e) {
			// A DbException here skips every table after the failing one; they are created the
			// next time createTables runs, because each existence check is repeated.
			e.printStackTrace();
		}
	}

	/**
	 * Runs one step per version: step i+1 runs for each i from oldVersion to newVersion-1, so
	 * going from 1 to 4 runs steps 2, 3 and 4, and step 4 has no case and does nothing.
	 */
	public static void upgradeTables(DbUtils dbUtils, int oldVersion,
			int newVersion) {
		for (int i = oldVersion; i < newVersion; i++) {
			// The cases are listed out of order, but the loop still applies them in ascending
			// order: step 2 adds fee and device_id to lineup, and step 3 adds enc_num and enc_name
			// to lineup and five BLOB columns to irkey.
			switch (i + 1) {
			case 3:
				try {
					dbUtils.execNonQuery("ALTER TABLE lineup ADD enc_num BOLB;");
					dbUtils.execNonQuery("ALTER TABLE lineup ADD enc_name BOLB;");

					dbUtils.execNonQuery("ALTER TABLE irkey ADD enc_exts BLOB;");
					dbUtils.execNonQuery("ALTER TABLE irkey ADD enc_keyexts BLOB;");
					dbUtils.execNonQuery("ALTER TABLE irkey ADD enc_scode BLOB;");
					dbUtils.execNonQuery("ALTER TABLE irkey ADD enc_dcode BLOB;");
					dbUtils.execNonQuery("ALTER TABLE irkey ADD enc_pulse BLOB;");
				} catch (DbException e) {
					e.printStackTrace();
					// A failed ALTER ends the whole migration here, so no later step runs during
					// this upgrade.
					return;
				}
				break;
			case 2:
				try {
					dbUtils.execNonQuery("ALTER TABLE lineup ADD fee TINYINT;");
					dbUtils.execNonQuery("ALTER TABLE lineup ADD device_id INT;");
				} catch (DbException e) {
					e.printStackTrace();
					return;
				}
				break;
			}
		}
	}

	/**
	 * Skips the statement when sqlite_master already lists the name; the statements passed in also
	 * say IF NOT EXISTS.
	 */
	public static void createTableIfAbsent(DbUtils dbHelper, String tableName,
			String createTableSql) throws DbException {
		if (!tableExists(dbHelper, tableName)) {
			dbHelper.execNonQuery(createTableSql);
		}
	}

	public static boolean tableExists(DbUtils dbHelper, String tableName)
			throws DbException {
		boolean exist = false;
		Cursor cursor = dbHelper
				.execQuery("SELECT COUNT(*) AS c FROM sqlite_master WHERE type='table' AND name='"
						+ tableName + "'");
		if (cursor != null) {
			try {
				// Example: for an existing "device" table the single count row holds 1, so exist
				// becomes true; for a missing table it holds 0.
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						exist = true;
					}
				}
			} catch (Throwable e) {
				// 查询失败时视为表不存在
			} finally {
				// closeQuietly releases the cursor even when reading it throws.
				IOUtils.closeQuietly(cursor);
			}
		}
		// A read failure is swallowed and reported as false, so createTableIfAbsent goes on to run
		// the CREATE.
		return exist;
	}
}
