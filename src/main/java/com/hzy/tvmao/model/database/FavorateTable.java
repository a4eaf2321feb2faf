/*
 * SQL constants for the favorate table: a drop statement, and the create statement that DbSchema
 * runs when the table is missing, with user_id as the auto-increment key.
 */
package com.hzy.tvmao.model.database;

/**
 * @Description: favorate表的sql常量定义
 */
public interface FavorateTable {
	/**
	 * String.format only inserts the table name, giving "DROP TABLE IF EXISTS favorate;".
	 */
	public static final String dropTableSql = String.format(
			"DROP TABLE IF EXISTS %s;", "favorate");

	public static final String createTableSql = "CREATE TABLE IF NOT EXISTS "
			+ "favorate" + "(" + "user_id"
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "sequence" + " INT, "
			+ "channel_id" + " INT, "
			+ "country_id" + " CHAR(2), "
			+ "channel_name" + " VARCHAR(64), "
			+ "logo" + " VARCHAR(128) " + ");";
}
