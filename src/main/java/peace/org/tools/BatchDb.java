/*
 * Runs SQL through xUtils DbUtils and streams the cursor into sinks the caller supplies.
 * query1Field collects the first column of each row as strings or ints, queryIntField copies the
 * int form into an array, and Query subclasses handle each row in op. Every path binds parameters
 * with the same rule and closes the cursor in finally, including when a row throws.
 */
package peace.org.tools;

import android.database.Cursor;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.util.IOUtils;

import gnu.trove.TIntCollection;
import gnu.trove.list.TIntList;
import gnu.trove.list.array.TIntArrayList;

import java.util.Collection;

public class BatchDb {
	
	public static int[] queryIntField(DbUtils dbUtils, String sql, Object sqlParams) throws Exception 
	{
		TIntList list = new TIntArrayList(); 
		query1Field(dbUtils, sql, sqlParams, list);
		return list.toArray();
	}
	
	/**
	 * A null sqlParams binds nothing, an Object[] expands to one argument per element, and any
	 * other object is one argument.
	 */
	private static SqlInfo getSqlInfo(String sql, Object sqlParams) {
        SqlInfo sqlInfo = new SqlInfo();
        if (sqlParams != null) {
            if (sqlParams.getClass().isArray()) {
                sqlInfo.addBindArgs((Object[]) sqlParams);
            } else {
                sqlInfo.addBindArgs(sqlParams);
            }
        }
        sqlInfo.setSql(sql);
        return sqlInfo;
    }
	
	public static void query1Field(DbUtils dbUtils, String sql, Object sqlParams, Collection<String> col) throws Exception
	{
		Cursor cursor = dbUtils.execQuery(getSqlInfo(sql, sqlParams));
		try 
		{
			while(cursor.moveToNext())
			{
				// Only column 0 is read, so extra selected columns are ignored.
				col.add(cursor.getString(0));
			}
		} 
		catch (Exception e) 
		{
			throw e;
		} 
		finally 
		{
			IOUtils.closeQuietly(cursor);
		}
	}
	
	public static void query1Field(DbUtils dbUtils, String sql, Object sqlParams, TIntCollection col) throws Exception
	{
        Cursor cursor = dbUtils.execQuery(getSqlInfo(sql, sqlParams));
		try 
		{
			while(cursor.moveToNext())
			{
				// Rows are appended in cursor order, so the ORDER BY clause in sql controls the
				// order of the resulting array.
				col.add(cursor.getInt(0));
			}
		} 
		catch (Exception e) 
		{
			throw e;
		} 
		finally 
		{
			IOUtils.closeQuietly(cursor);
		}
	}

	/**
	 * A subclass implements op, which runs once per row with the cursor already positioned. Moving
	 * the cursor inside op would skip rows, and closing it would break the loop.
	 */
	public abstract static class Query {

		public abstract void op(Cursor cursor) throws Exception;
		
		public void exec(DbUtils dbUtils, String sql, Object sqlParams) throws Exception
		{
			// This repeats getSqlInfo's binding rule inline.
			SqlInfo sqlInfo = new SqlInfo();
	        if (sqlParams != null) {
	            if (sqlParams.getClass().isArray()) {
	                sqlInfo.addBindArgs((Object[]) sqlParams);
	            } else {
	                sqlInfo.addBindArgs(sqlParams);
	            }
	        }
	        sqlInfo.setSql(sql);
	        Cursor cursor = dbUtils.execQuery(sqlInfo);
			try 
			{
				while(cursor.moveToNext())
				{
					op(cursor);
				}
			} 
			catch (Exception e) 
			{
				throw e;
			} 
			finally 
			{
				IOUtils.closeQuietly(cursor);
			}	
		}
		
		
	}
	
}
