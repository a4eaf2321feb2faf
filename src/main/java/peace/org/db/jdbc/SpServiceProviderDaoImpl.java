/*
 * Reads rows of the SpServiceProvider table into DTO arrays. find builds a SELECT from SQL_SELECT
 * with an optional WHERE, ORDER BY text and LIMIT, then binds arguments through xUtils' SqlInfo
 * and runs it. It passes the cursor to fetchMultiResults, which maps each row with populateDto by
 * fixed column index and closes the cursor. findByPrimaryKey is find narrowed to one id.
 */
package peace.org.db.jdbc;

import android.database.Cursor;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.util.IOUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import peace.org.db.dao.SpServiceProviderDao;
import peace.org.db.dto.SpServiceProvider;

public class SpServiceProviderDaoImpl implements SpServiceProviderDao {

	public SpServiceProvider[] find(DbUtils dbUtils, String whereClause,
			Object whereArgs, String orderBy, int begin, int length)
					throws Exception {
		StringBuilder SqlSb = new StringBuilder(64).append(SQL_SELECT);
		if (whereClause != null) SqlSb.append(" WHERE ").append(whereClause).append(" ");
		// orderBy is appended verbatim with no keyword or leading space, so the caller supplies
		// the whole " ORDER BY ..." text.
		if (orderBy != null) SqlSb.append(orderBy);
		// A length of zero or less means no limit, and begin is then ignored.
		if (length > 0) SqlSb.append(" LIMIT ? , ?");
		Log.d("daoimpl.find", "Executing " + SqlSb.toString());
		SqlInfo sqlInfo = new SqlInfo();
		if (whereArgs != null) {
			// An Object[] is spread into one bind argument per element, while any other object
			// becomes a single argument, matching one "?" in whereClause.
			if (whereArgs.getClass().isArray()) sqlInfo.addBindArgs((Object[])whereArgs);
			else sqlInfo.addBindArgs(whereArgs);
		}
		// These are bound after the WHERE arguments because the LIMIT placeholders come last in
		// the SQL; SQLite reads them as offset then count, so begin 20 with length 10 returns rows
		// 21 to 30.
		if (length > 0) sqlInfo.addBindArgs(begin, length);
		sqlInfo.setSql(SqlSb.toString());
		Cursor cursor = dbUtils.execQuery(sqlInfo);
		return fetchMultiResults(cursor);
	}
	
	@Override
	public SpServiceProvider findByPrimaryKey(DbUtils dbUtils, String id) throws Exception {
		SpServiceProvider ret[] = find(dbUtils, "id = ?", id, null, 0, 0);
		// This yields the first matching row, or null when the id matches nothing.
		return (ret.length != 0 ? ret[0] : null);
	}

	public String getTableName() {
		return "SpServiceProvider";
	}

	//--------------------------------------------------------------------------
	// Protected methods
	//--------------------------------------------------------------------------

	/**
	 * Populates an object for a resultset row.
	 * @param dto the object to populate. 
	 */
	protected void populateDto(SpServiceProvider dto, Cursor rs)
			throws SQLException {
		// The column indexes follow the id, type, name order of SQL_SELECT and must change with
		// it.
		dto.setId(rs.getString(COLUMN_ID));
		dto.setType(rs.getShort(COLUMN_TYPE));
		dto.setName(rs.getString(COLUMN_NAME));
	}

	/**
	 * Returns all rows read from the given cursor and closes it.
	 */
	protected SpServiceProvider[] fetchMultiResults(Cursor cursor)
			throws Exception {
		Collection resultList = new ArrayList();
		try {
			while (cursor.moveToNext()) {
				SpServiceProvider dto = new SpServiceProvider();
				populateDto(dto, cursor);
				resultList.add(dto);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			// The cursor is closed even when populateDto throws partway through the rows.
			IOUtils.closeQuietly(cursor);
		}

		SpServiceProvider ret[] = new SpServiceProvider[resultList.size()];
		resultList.toArray(ret);
		return ret;
	}

	//--------------------------------------------------------------------------
	// Class data
	//--------------------------------------------------------------------------

	/**
	 * All the columns
	 */
	protected final String SQL_SELECT = "SELECT id, type, name FROM "
			+ getTableName();

	// column indexes
	protected final static int COLUMN_ID = 0;
	protected final static int COLUMN_TYPE = 1;
	protected final static int COLUMN_NAME = 2;
}
