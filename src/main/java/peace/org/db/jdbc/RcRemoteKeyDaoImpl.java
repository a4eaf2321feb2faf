/*
 * Reads the seven columns of RcRemoteKey, from remote_key_id to the pulse_data blob, into
 * RcRemoteKey objects through xUtils DbUtils. find composes the SELECT from SQL_SELECT and the
 * caller's WHERE, ordering and paging text, binds the values in placeholder order and runs it.
 * fetchMultiResults then builds one object per cursor row with populateDto and closes the cursor.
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

import peace.org.db.dao.RcRemoteKeyDao;
import peace.org.db.dto.RcRemoteKey;

/**
 * Implementation of database table RcRemoteKey.
 * 
 */
public class RcRemoteKeyDaoImpl
   implements RcRemoteKeyDao
{
   public String getTableName()
   {
      return "RcRemoteKey";
   }

   /**
    * Seven columns in a fixed order; the COLUMN_ constants 0 to 6 below index into this list.
    */
   protected final String SQL_SELECT = "SELECT remote_key_id,remote_id,function_id,format_id,system_code,data_code,pulse_data from " + getTableName();

   protected static final int COLUMN_REMOTE_KEY_ID = 0;
   
   protected static final int COLUMN_REMOTE_ID = 1;
   
   protected static final int COLUMN_FUNCTION_ID = 2;
   
   protected static final int COLUMN_FORMAT_ID = 3;
   
   protected static final int COLUMN_SYSTEM_CODE = 4;
   
   protected static final int COLUMN_DATA_CODE = 5;
   
   protected static final int COLUMN_PULSE_DATA = 6;


   /**
    * Fetches multiple results into an array
    */
   protected RcRemoteKey[] fetchMultiResults(Cursor cursor)
      throws Exception
   {
      Collection resultList = new ArrayList();
      try {
         while ( cursor.moveToNext() ) {
            RcRemoteKey dto = new RcRemoteKey();
            populateDto( dto, cursor );
            resultList.add( dto );
         }
      }
      catch (Exception e) {
         throw e;
      } finally {
            IOUtils.closeQuietly(cursor);
      }

      RcRemoteKey[] ret = new RcRemoteKey[ resultList.size() ];
      resultList.toArray( ret );
      return ret;
   }

   /**
    * Populates a DTO with data from a Cursor.
    */
   protected void populateDto( RcRemoteKey dto, Cursor rs )
      throws SQLException
   {
      dto.setRemoteKeyId( rs.getInt( COLUMN_REMOTE_KEY_ID ) );
      dto.setRemoteId( rs.getString( COLUMN_REMOTE_ID ) );
      dto.setFunctionId( rs.getInt( COLUMN_FUNCTION_ID ) );
      dto.setFormatId( rs.getString( COLUMN_FORMAT_ID ) );
      dto.setSystemCode( rs.getString( COLUMN_SYSTEM_CODE ) );
      dto.setDataCode( rs.getString( COLUMN_DATA_CODE ) );
      // getBlob returns the raw bytes of pulse_data. The other six columns come back as ints or
      // Strings.
      dto.setPulseData( rs.getBlob( COLUMN_PULSE_DATA ) );
   }
   
   
   /**
    * @see peace.org.db.dao.RcRemoteKeyDao#find(com.lidroid.xutils.DbUtils, String, Object, String, int, int)
    */
   @Override
   public RcRemoteKey[] find( DbUtils dbUtils, String whereClause, Object sqlParam, String orderByClause, int offset, int limit )
      throws Exception
   {
      // construct the SQL statement
      final StringBuilder SqlSb = new StringBuilder(64).append( SQL_SELECT );

      // add WHERE clause
      if (whereClause != null) {
         SqlSb.append( " WHERE " ).append( whereClause ).append( " " );
      }
      
      if (orderByClause != null) {
         SqlSb.append( orderByClause );
      }

      if (limit > 0) {
        // Added only when limit is positive; otherwise the offset is ignored.
        SqlSb.append(" LIMIT ? , ?");
      }

      // Logs only the SQL text, not the bound values.
      Log.d("daoimpl.find", "Executing " + SqlSb.toString());

      // prepare the SQL statement

      SqlInfo sqlInfo = new SqlInfo();
      if(sqlParam != null) {
        if (sqlParam.getClass().isArray()) {
          sqlInfo.addBindArgs((Object[])sqlParam);
        }else{
          sqlInfo.addBindArgs(sqlParam);
        }
      }
      if (limit > 0) {
        // Bound after the WHERE values to match placeholder order. Example: find(db, "remote_id =
        // ?", "R1", null, 0, 50) binds "R1", 0, 50 and returns at most the first 50 keys.
        sqlInfo.addBindArgs(offset, limit);
      }
      
      sqlInfo.setSql(SqlSb.toString());
      
      Cursor cursor = dbUtils.execQuery(sqlInfo);
      return fetchMultiResults( cursor );
   }
}
