/*
 * Maps plain Java classes onto SQLite tables by reflection. Each public field typed as String, a
 * boxed number, Boolean or the matching primitive becomes a varchar column of a table named after
 * the class's simple name. A caller runs initUseClazz once per class to create or rebuild its
 * table, then uses insertOrUpdate, delete and the query methods, which all rebuild SQL text from
 * the same public-field scan. Rows are read back by calling the no-argument constructor and
 * filling fields through each wrapper's String constructor, while writes turn field values into
 * SQL literals through getVal.
 */
package com.letv.android.remotecontrol.commons_utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 数据库操作封装类 使用反射根据 传入的类型结构动态建表 以及其他的数据库请求 使用时请保证 实体类包含 不带参数的构造方法 传入的数据格式限定为 基本类型
 */
public class SSDao {

	private Context mContext;
	/**
	 * Opened in the constructor and closed only in finalize, so every method shares one connection
	 * for the object's lifetime.
	 */
	private SQLiteDatabase db ;
	private String dbPath;
	/**
	 * Primitive-to-wrapper table used by getBasicClass; static and filled by the first constructor
	 * call, so all instances share it and it is null until one exists.
	 */
	private static Map<Class, Class> basicMap;

	private static final String BASE_ATTR = "_id" ;
	
	/**
	 * 构造参数
	 * 
	 * @param dbPath
	 *            数据库路径
	 */
	public SSDao(Context mContext , String dbPath) {
		this.mContext = mContext;
		this.dbPath = dbPath;
		SSDao_Log.e("打开数据库 " + dbPath);
		db = mContext.openOrCreateDatabase(dbPath,
				Context.MODE_PRIVATE, null);

		if (basicMap == null) {
			basicMap = new HashMap<Class, Class>();
			basicMap.put(int.class, Integer.class);
			basicMap.put(long.class, Long.class);
			basicMap.put(float.class, Float.class);
			basicMap.put(double.class, Double.class);
			basicMap.put(boolean.class, Boolean.class);
			basicMap.put(byte.class, Byte.class);
			basicMap.put(char.class, Character.class);
			basicMap.put(short.class, Short.class);
		}
	}

	// 查询结构
	private String getColumnsNames(String tableName) {
		String result = "";
		try {
			// Only the cursor's column names are used, so the result is the same for an empty
			// table and limit 1 keeps the query cheap.
			String sql = "select * from " + tableName + " limit 1;";
			SSDao_Log.e(tableName + " query 查询 表列名  " + sql);
			Cursor c = db.rawQuery(sql, null);
			String[] columnNames = c.getColumnNames();
			result = TextUtils.join(",", columnNames);
			c.close();
			SSDao_Log.e("表结构查询返回 " + result);
		} catch (Exception e) {
			// A missing table makes rawQuery throw; the empty result then makes initUseClazz treat
			// every field as a new column.
			SSDao_Log.e("表结构查询 出错 " + e.getMessage(), e);
		}
		return result;
	}


	/**
	 * 初始化 并创建表
	 * 
	 * 如果表中缺少实体类的字段 删除原有数据表并重建
	 * 
	 * @param clazz
	 *            需要建表的实体类型
	 */
	public void initUseClazz(Class clazz) {

		String tableName = getTableName(clazz);
		String columnsNames = getColumnsNames(tableName);
		// getFields returns only public fields, including inherited ones, so private fields never
		// become columns.
		Field[] fields = clazz.getFields();
		String sql = " create table IF NOT EXISTS "+tableName+" ( ";
		boolean needRecreateTable = false;

		boolean hasIdAttr = false;

		for (Field field : fields) {
			Class typeClass = field.getType();
			typeClass = getBasicClass(typeClass);
			boolean isBasicType = isBasicType(typeClass);
			if (isBasicType){
				String columName = field.getName();
				// Wrapping both sides in commas forces whole-name matches: with columns
				// "_id,name", a field "na" gives ",na," which is not in ",_id,name,", while "name"
				// is found. Columns in the table but absent from the class do not trigger a
				// rebuild.
				if(!("," + columnsNames + ",").contains("," + columName + ",")){
					SSDao_Log.e("发现 "+tableName+" 不存在的字段 "+columName+" 需要重建表");
					needRecreateTable = true ;
				}
				if(columName.equals(BASE_ATTR)){
					hasIdAttr = true;
				}
				// Every column is declared varchar(255) whatever the field type; setValues2Fields
				// converts the text back on read.
				sql+=columName+" varchar(255),";
			}else{
				SSDao_Log.e("非基本类型数据 不进行字段创建 处理 "+typeClass.getSimpleName());
			}
		}
		// Checked before any SQL runs, so a class without a public basic-typed '_id' field leaves
		// the database untouched.
		if(!hasIdAttr){
			throw new RuntimeException("数据库操作对象必须有基础属性 '_id' 对于没有这一属性的类 不能进行数据库使用 ");
		}

		SSDao_Log.e("  sql "+sql);
		
		sql = CommStringUtil.trim(sql, ",");
		sql+=" );";
		String deleteTableSql = "DROP TABLE IF EXISTS "+tableName+";";
		
		

		// Rebuilding discards every stored row of the table; for a table that did not exist yet,
		// the IF EXISTS drop does nothing.
		if(needRecreateTable){
			SSDao_Log.e(" 数据库表 删除旧的表  sql "+deleteTableSql);
			db.execSQL(deleteTableSql);
		}

		SSDao_Log.e(" 数据库表创建操作  sql "+sql);
		db.execSQL(sql);

	}

	@Override
	protected void finalize() throws Throwable {
		try{
			if(db!=null){
				db.close();
				SSDao_Log.e(" 关闭 db 完成  ");
			}
		}catch(Exception e){
			SSDao_Log.e(" 关闭 db 出错  "+e.getMessage() , e);
		}
		super.finalize();
	}

	private <T> String getTableName(Class<T> clazz) {
		// Only the simple name is used, so classes with the same simple name in different packages
		// share one table.
		return clazz.getSimpleName();
	}
	
	private <T> T getNewInstance(Class clazz ) {
		Object o = null ;
		try{
			// Needs an accessible no-argument constructor; on failure the error is logged and null
			// returned, which the query methods skip.
			o = clazz.newInstance() ;
		}catch(Exception e){
			SSDao_Log.e("创建实体对象出错 请保证对象包含空的构造方法  "+e.getMessage() ,e);
			o = null ;
		}
		return (T) o;
	}
	
	
	
	/***
	 * 分页查询 
	 * @param clazz 类型
	 * @param page 页码 从1开始
	 * @param count 每页数据量大小
	 * @return
	 */
	public <T> List<T> query(Class<T> clazz , int page , int count) {
		String sql = "select * from " + getTableName(clazz);
		// Pages start at 1: page 3 with count 10 gives "limit 20 , 10", rows 21 to 30. A page of 0
		// or less, or a count of 0, returns every row, which queryAll relies on.
		if(page > 0 && count != 0  ){
			sql += " limit "+ (page - 1)*count + " , "+ count +";";
		}else{
			sql+=" ;";
		}

		SSDao_Log.e(clazz.getName() + " query 查询sql  " + sql);
		Cursor c = db.rawQuery(sql, null);
		List<T> result = new ArrayList<T>() ;

		while (c.moveToNext()) {
			T data = setValues2Fields(c, clazz);
			// Rows whose object could not be constructed come back null and are dropped, so the
			// list can be shorter than the cursor.
			if(data!=null){
				result.add(data);
			}
		}
		c.close();
		SSDao_Log.e("query  返回数据  共查到 "+result.size());
		return result;
	}

	/***
	 * 查询所有数据
	 * @param clazz 数据类型
	 * @return 返回查询的结果
	 */
	public <T> List<T> queryAll(Class<T> clazz) {
		return query(clazz , 0 , 0 );
	}
	
	public <T> int count(Class<T> clazz ){
		String sql = "select count(*) from " + getTableName(clazz) + ";";
		SSDao_Log.e(clazz.getName() + " count  查询 sql  " + sql);
		Cursor c = db.rawQuery(sql, null);
		int result = 0 ;
		// count(*) yields one row; the default 0 matters only if the cursor is empty.
		if (c.moveToNext()) {
			result = c.getInt(0) ;
		}
		
		c.close();
		SSDao_Log.e(" count  返回数据  " + result);
		return result ;
	}
	

	/**
	 * 根据条件查询
	 * 
	 * @param where
	 * @return
	 */
	public <T> List<T> queryData(Class<T> clazz, Map<String, Object> where) {
		String sql = "select * from " + getTableName(clazz) + " ";

		// A null or empty map gives an unfiltered select of all rows.
		if (where != null && !where.isEmpty()) {
			sql += " where ";
			Iterator<String> keys = where.keySet().iterator();
			int i = 0;
			String wherePara = "";
			while (keys.hasNext()) {

				// Conditions after the first are joined with " and ", so every pair must match.
				if (i == 0) {

				} else {
					wherePara += " and ";
				}
				String key = keys.next();
				Object val = where.get(key);
				wherePara += (" " + key + " = ");
				// Example: {name: O'k} becomes name = 'O''k'. Non-String values are appended by
				// their text form and keys are inserted as given, so keys must be column names.
				if (val instanceof String) {
					// 转义单引号 防止破坏 sql 语句
					wherePara += "'" + ((String) val).replace("'", "''") + "'";
				} else {
					wherePara += val;
				}
				i++;
			}
			sql += wherePara;

		}
		sql += " ;";
		SSDao_Log.e(clazz + " query 查询sql  " + sql);
		List<T> result = new ArrayList<T>() ;
		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) {
			T data = setValues2Fields(c, clazz);
			if(data!=null){
				result.add(data);
			}
		}
		c.close();
		SSDao_Log.e("query  返回数据  共查到 "+result.size());
		return result;
	}

	/***
	 * 根据 id 查询单个结果
	 * @param clazz  对象类型
	 * @param id  类型ID值
	 * @return 返回查询的结果值
	 */
	public <T> T queryDataById(Class<T> clazz , Object id){
		// Looks up by the '_id' column that initUseClazz requires; if several rows share the id,
		// only the first returned is kept.
		Map<String, Object> where = new HashMap<String , Object>();
		where.put(BASE_ATTR, id);
		List<T> result = queryData(clazz, where);
		return result.isEmpty()?null:result.get(0);
	}
	

	private <T> T setValues2Fields(Cursor c, Class<T> clazz) {
		T obj = getNewInstance(clazz);
		if(obj!=null){
			
			try {
				String[] columnNames = c.getColumnNames(); // 获得该行的所有列(即字段)名称
				Field[] fields = clazz.getFields();
				for (Field field : fields) {
					Class typeClass = field.getType();
					// Each public field is matched against the column names ignoring case, and the
					// break stops at the first matching column.
					for (int j = 0; j < columnNames.length; j++) {
						String columnName = columnNames[j];
						typeClass = getBasicClass(typeClass);
						boolean isBasicType = isBasicType(typeClass);
						if (isBasicType) {
							if (columnName.equalsIgnoreCase(field.getName())) {
								int columnIndex = c.getColumnIndex(columnName); // 获得该字段的下标
								String str = c.getString(columnIndex); // 获得该行该列的内容
								// A NULL column value leaves the field at whatever the no-argument
								// constructor set.
								if(str==null){
									break;
								}
								if (str == null) {
									str = "";
								}
								// Conversion uses the wrapper's String constructor, e.g.
								// Integer("42") or Boolean("true"); text that does not parse
								// throws and is caught below.
								Constructor cons = typeClass
										.getConstructor(String.class); // 获得相应构造器
								Object attribute = cons.newInstance(str); // 用列内容创建属性值
								field.setAccessible(true);
								// field.set unboxes wrapper values into primitive fields, which is
								// why typeClass was switched to the wrapper.
								field.set(obj, attribute); // 给属性赋值
								break;
							}
						} else {
							SSDao_Log.e("非基本类型数据 不能 处理。。");
						}
					}
				}
			} catch (Exception e) {
				// One failing field stops filling the rest, but the partly filled object is still
				// returned.
				SSDao_Log.e("写入属性出错 " + e.getMessage() , e);
			}
		}
		return obj;
	}

	// mapping some basic type
	private static boolean isBasicType(Class typeClass) {
		// Character is not listed, so char and Character fields are neither given a column nor
		// written or read.
		return typeClass.equals(Integer.class)
				|| typeClass.equals(Long.class)
				|| typeClass.equals(Float.class)
				|| typeClass.equals(Double.class)
				|| typeClass.equals(Long.class)
				|| typeClass.equals(Boolean.class)
				|| typeClass.equals(Byte.class)
				|| typeClass.equals(Short.class)
				|| typeClass.equals(String.class)
				;
	}

	@SuppressWarnings("unchecked")
	public static Class<?> getBasicClass(Class typeClass) {
		// Primitives map to their wrapper, e.g. int to Integer, and anything else comes back
		// unchanged; since basicMap is filled only by the constructor, an SSDao must exist before
		// this static method is called.
		Class cls = basicMap.get(typeClass);
		if (cls == null) {
			cls = typeClass;
		}
		return cls;
	}

	/**
	 * 插入或者更新 带 更新数据前置操作 根据 主键 id 删除数据
	 * @param t
	 *            传入对象 类型数据
	 * @return 返回操作引发变更的数据量
	 */
	public <T> int insertOrUpdate(T t) {
		// This works as delete-then-insert by '_id', run in one transaction. If the insert
		// fails, the old row is kept.
		int i;
		Class clazz = t.getClass();
		String tableName = getTableName(clazz);
		Field[] fields = clazz.getFields();
		String insertSQL = "INSERT INTO " + tableName + " (  ";
		String insertKeySql = "";
		String insertValSql = "";
		String deleteSQL = "";
		for (Field field : fields) {
			Class typeClass = field.getType();
			typeClass = getBasicClass(typeClass);
			boolean isBasicType = isBasicType(typeClass);
			if (isBasicType) {
				String columName = field.getName();
				insertKeySql += " " + columName + " ,";
				// getVal returns a ready SQL literal, quoted and escaped for Strings, so it is
				// appended to the VALUES list as is.
				String valString = getVal(t, field);
				insertValSql += "  " + valString + " ,";
				if (columName.equals(BASE_ATTR)) {
					SSDao_Log.e("发现 '_id' " + valString);
					String idStr = valString;
					// getVal never returns an empty string, so any basic-typed '_id' builds a
					// delete; a null Integer id gives "WHERE _id = null", which matches no rows,
					// and the object is simply inserted.
					if (!TextUtils.isEmpty(idStr)) {
						deleteSQL = "DELETE FROM " + tableName
								+ " WHERE " + BASE_ATTR + " = " + idStr
								+ ";";
					}
				}
			} else {
				SSDao_Log.e("非基本类型数据 不进行字段创建 处理 "
						+ typeClass.getSimpleName());
			}
		}

		// Without a basic-typed '_id' field nothing is written and 0 is returned.
		if (!TextUtils.isEmpty(deleteSQL)) {

			SSDao_Log.e(" 数据库 插入或更新 操作 删除sql " + deleteSQL);
			db.beginTransaction();
			try {
				db.execSQL(deleteSQL);

				insertKeySql = CommStringUtil.trim(insertKeySql, ",");
				insertValSql = CommStringUtil.trim(insertValSql, ",");

				insertSQL += insertKeySql + " ) VALUES ( " + insertValSql
						+ " );";
				SSDao_Log.e(" 数据库 插入数据 操作 sql " + insertSQL);

				db.execSQL(insertSQL);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			// Returns 1 whenever both statements ran, not the count of rows changed; an exception
			// from either propagates to the caller after endTransaction.
			i = 1 ;
		}else{
			SSDao_Log.e(" '_id' 未找到的数据不进行操作 ");
			i = 0 ;
		}
		return i;
	}

	
	/**
	 *  根据 传入对象的 '_id' 参数 进行数据库中的值 删除
	 * @param t 数据类型对象
	 * @return 操作引发的数据变更量
	 */
	public <T> int delete(T t ) {
		int i ;
		Class clazz = t.getClass();
		String tableName = getTableName(clazz);
		Field[] fields = clazz.getFields();
		String deleteSQL = "";
		for (Field field : fields) {
			Class typeClass = field.getType();
			typeClass = getBasicClass(typeClass);
			boolean isBasicType = isBasicType(typeClass);
			if (isBasicType) {
				// Only the first '_id' field is examined; the break ends the scan there.
				if (field.getName().equals(BASE_ATTR)) {
					String idStr = getVal(t, field);
					SSDao_Log.e("发现 '_id' " + idStr);
					if (!TextUtils.isEmpty(idStr)) {
						deleteSQL = "DELETE FROM " + tableName + " WHERE _id = "
								+ idStr + ";";
					}
					break ;
				}
			} else {
				SSDao_Log.e("非基本类型数据 不进行字段创建 处理 "
						+ typeClass.getSimpleName());
			}
		}

		if (!TextUtils.isEmpty(deleteSQL)) {

			SSDao_Log.e(" 数据库 删除 操作 删除sql " + deleteSQL);
			db.execSQL(deleteSQL);
			// 1 is returned even when no row had this id.
			i = 1 ;
		}else{
			SSDao_Log.e(" '_id' 未找到的数据不进行操作 ");
			i = 0 ;
			
		}
		
		return i;
	}
	
	
	//获取字段值
	private <T> String getVal(T t, Field field) {
		field.setAccessible(true);
		// Types with no branch below keep the literal 0, and a reflection failure writes -1
		// instead of the real value.
		String result = "0";
		try {
			if (field.getType().equals(String.class)) {
				Object data = field.get(t);
				if (data == null) {
					// A null String is stored as an empty string, so it reads back as "" rather
					// than null.
					result = "''";
				} else {
					// 转义单引号 防止破坏 sql 语句
					result = "'" + data.toString().replace("'", "''") + "'";
				}
			} else if (field.getType().equals(Integer.class)
					|| field.getType().equals(int.class)) {
				// A null wrapper becomes the SQL keyword null through String.valueOf.
				result = String.valueOf(field.get(t));
			} else if (field.getType().equals(Long.class)|| field.getType().equals(long.class) ) {
				result = String.valueOf(field.get(t));
			} else if (field.getType().equals(Short.class) || field.getType().equals(short.class)) {
				result = String.valueOf(field.get(t));
			} else if (field.getType().equals(Character.class)|| field.getType().equals(char.class) ) {
				result = String.valueOf(field.get(t));
			} else if (field.getType().equals(Boolean.class) || field.getType().equals(boolean.class)) {
				// Booleans are written quoted, e.g. 'true', and read back through Boolean's String
				// constructor.
				result = "'" + field.get(t) + "'";
			} else if (field.getType().equals(Double.class)|| field.getType().equals(double.class) ) {
				result = String.valueOf(field.get(t));
			} else if (field.getType().equals(Byte.class)|| field.getType().equals(byte.class) ) {
				result = String.valueOf(field.get(t));
			} else if (field.getType().equals(Float.class)|| field.getType().equals(float.class) ) {
				result = String.valueOf(field.get(t));
			}
		} catch (Exception e) {
			result = "-1";
			SSDao_Log.e("对象 属性 数据 读取 出错 " + e.getMessage() , e );
		}

		return result;

	}
	
	/**
	 * Sends every message at error level under the tag ss_dao.
	 */
	public static class SSDao_Log {
		private static final String TAG = "ss_dao";
		public static void e(String msg) {
			Log.e(TAG, msg);
		}

		public static void e(String msg, Throwable e) {
			Log.e(TAG, msg, e);
		}
	}


	
}
