package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for xUtils 2's DbUtils (com.lidroid.xutils, not served by any registry): the members the
 * app calls, over android.database.sqlite. Entities map by the @Table, @Id and @Column annotations;
 * an int or long @Id is the table's AUTOINCREMENT key.
 */
public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** The database file dbName in the directory dbDir (created if missing). */
    public static DbUtils create(Context context, String dbDir, String dbName) {
        new File(dbDir).mkdirs();
        // Each call opens a new connection here, whereas xUtils 2 hands back the one DbUtils it
        // keeps per database name.
        return new DbUtils(SQLiteDatabase.openOrCreateDatabase(new File(dbDir, dbName), null));
    }

    /** The app database dbName at dbVersion; an older existing version is handed to the listener first. */
    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        DbUtils db = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
        int oldVersion = db.database.getVersion();
        if (oldVersion != dbVersion) {
            // Unlike xUtils 2, which drops the old tables when an upgrade finds no listener, this
            // stub keeps them and only sets the new version.
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(db, oldVersion, dbVersion);
            }
            db.database.setVersion(dbVersion);
        }
        return db;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public Cursor execQuery(SqlInfo sqlInfo) throws DbException {
        try {
            return database.rawQuery(sqlInfo.getSql(), sqlInfo.getBindArgsAsStrArray());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public Cursor execQuery(String sql) throws DbException {
        return execQuery(new SqlInfo(sql));
    }

    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(entityType)).append(" (");
        String separator = "";
        for (Map.Entry<String, Field> column : columns(entityType).entrySet()) {
            sql.append(separator).append(column.getKey()).append(' ').append(sqlType(column.getValue()));
            if (column.getValue().isAnnotationPresent(Id.class)) {
                sql.append(isAuto(column.getValue()) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            separator = ", ";
        }
        execNonQuery(sql.append(')').toString());
    }

    /** Inserts the entity; an auto id is set on it from the new row. */
    public void save(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        try {
            long rowId = database.insertOrThrow(table(entity.getClass()), null, values(entity, null));
            // The new row's id is written back into the entity here, while xUtils 2's save leaves
            // the id alone and saveBindingId is the call that sets it.
            for (Field field : columns(entity.getClass()).values()) {
                if (field.isAnnotationPresent(Id.class) && isAuto(field)) {
                    if (field.getType() == long.class) {
                        field.setLong(entity, rowId);
                    } else {
                        field.setInt(entity, (int) rowId);
                    }
                }
            }
        } catch (IllegalAccessException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) selector.getEntityType();
        // A missing table is created here and gives an empty list, whereas xUtils 2's findAll
        // gives null for a table that does not exist.
        createTableIfNotExist(type);
        WhereBuilder where = selector.getWhere();
        SqlInfo query = new SqlInfo("SELECT * FROM " + table(type) + (where == null ? "" : " WHERE " + where));
        if (where != null) {
            query.addBindArgs(where.getArgs());
        }
        Cursor cursor = execQuery(query);
        List<T> result = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                T entity = type.newInstance();
                for (Map.Entry<String, Field> column : columns(type).entrySet()) {
                    read(cursor, cursor.getColumnIndex(column.getKey()), column.getValue(), entity);
                }
                result.add(entity);
            }
        } catch (InstantiationException | IllegalAccessException | RuntimeException e) {
            throw new DbException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /** Writes the named columns (all but the id when none are named) to the rows where picks. */
    public void update(Object entity, WhereBuilder where, String... updateColumnNames) throws DbException {
        createTableIfNotExist(entity.getClass());
        try {
            database.update(table(entity.getClass()), values(entity, updateColumnNames), where.toString(),
                    new SqlInfo(null, where.getArgs()).getBindArgsAsStrArray());
        } catch (IllegalAccessException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        createTableIfNotExist(entityType);
        try {
            database.delete(table(entityType), where.toString(), new SqlInfo(null, where.getArgs()).getBindArgsAsStrArray());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private static String table(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        // Without a @Table name the table is the simple class name here, while xUtils 2 uses the
        // full class name with its dots turned to underscores.
        return table == null || table.name().isEmpty() ? type.getSimpleName() : table.name();
    }

    /** Column name to field, the id first. */
    private static Map<String, Field> columns(Class<?> type) {
        // Only @Id and @Column fields become columns here, whereas xUtils 2 maps every non-static
        // field not marked @Transient and takes a field named id or _id as the key when no @Id is
        // given.
        Map<String, Field> columns = new LinkedHashMap<String, Field>();
        for (Field field : type.getDeclaredFields()) {
            Id id = field.getAnnotation(Id.class);
            if (id != null && !Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                columns.put(id.column().isEmpty() ? field.getName() : id.column(), field);
            }
        }
        for (Field field : type.getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column != null && !Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                columns.put(column.column().isEmpty() ? field.getName() : column.column(), field);
            }
        }
        return columns;
    }

    private static boolean isAuto(Field id) {
        return id.getType() == int.class || id.getType() == long.class;
    }

    private static String sqlType(Field field) {
        Class<?> type = field.getType();
        if (type == String.class) {
            return "TEXT";
        } else if (type == byte[].class) {
            return "BLOB";
        } else if (type == float.class || type == double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    private static ContentValues values(Object entity, String[] names) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        List<String> only = names == null || names.length == 0 ? null : Arrays.asList(names);
        for (Map.Entry<String, Field> column : columns(entity.getClass()).entrySet()) {
            Field field = column.getValue();
            if (field.isAnnotationPresent(Id.class) ? isAuto(field) : only != null && !only.contains(column.getKey())) {
                continue;
            }
            Object value = field.get(entity);
            String name = column.getKey();
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof byte[]) {
                values.put(name, (byte[]) value);
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(name, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(name, ((Number) value).longValue());
            } else {
                values.put(name, value.toString());
            }
        }
        return values;
    }

    private static void read(Cursor cursor, int index, Field field, Object entity) throws IllegalAccessException {
        if (index < 0 || cursor.isNull(index)) {
            return;
        }
        Class<?> type = field.getType();
        if (type == String.class) {
            field.set(entity, cursor.getString(index));
        } else if (type == byte[].class) {
            field.set(entity, cursor.getBlob(index));
        } else if (type == int.class || type == Integer.class) {
            field.set(entity, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(entity, cursor.getLong(index));
        } else if (type == short.class || type == Short.class) {
            field.set(entity, cursor.getShort(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(entity, cursor.getInt(index) != 0);
        } else if (type == float.class || type == Float.class) {
            field.set(entity, cursor.getFloat(index));
        } else if (type == double.class || type == Double.class) {
            field.set(entity, cursor.getDouble(index));
        }
    }
}
