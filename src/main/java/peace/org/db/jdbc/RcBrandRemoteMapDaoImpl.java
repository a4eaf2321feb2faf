/*
 * Reads the device_type_id, brand_id, remote_id and rank columns of RcBrandRemoteMap into
 * RcBrandRemoteMap objects through xUtils DbUtils. find builds a query from SQL_SELECT plus the
 * caller's WHERE, ordering and paging text, binds the arguments and runs it. fetchMultiResults
 * then turns the cursor into an array, with populateDto filling each object. The COLUMN_ indexes
 * are positions in SQL_SELECT, so the two must change together.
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

import peace.org.db.dao.RcBrandRemoteMapDao;
import peace.org.db.dto.RcBrandRemoteMap;

/**
 * Implementation of database table RcBrandRemoteMap.
 * 
 */
public class RcBrandRemoteMapDaoImpl
   implements RcBrandRemoteMapDao
{
   public String getTableName()
   {
      return "RcBrandRemoteMap";
   }

   protected final String SQL_SELECT = "SELECT device_type_id, brand_id, remote_id, rank FROM " + getTableName();

   /**
    * Zero-based cursor positions in SQL_SELECT order, from device_type_id at 0 to rank at 3.
    */
   protected static final int COLUMN_DEVICE_TYPE_ID = 0;
   
   protected static final int COLUMN_BRAND_ID = 1;
   
   protected static final int COLUMN_REMOTE_ID = 2;
   
   protected static final int COLUMN_RANK = 3;


   /**
    * Fetches multiple results into an array
    */
   protected RcBrandRemoteMap[] fetchMultiResults(Cursor cursor)
      throws Exception
   {
      Collection resultList = new ArrayList();
      try {
         // The cursor starts before the first row, so moveToNext both advances and tests. A query
         // with no rows gives a zero-length array.
         while ( cursor.moveToNext() ) {
            RcBrandRemoteMap dto = new RcBrandRemoteMap();
            populateDto( dto, cursor );
            resultList.add( dto );
         }
      }
      catch (Exception e) {
         throw e;
      } finally {
            IOUtils.closeQuietly(cursor);
      }

      RcBrandRemoteMap[] ret = new RcBrandRemoteMap[ resultList.size() ];
      resultList.toArray( ret );
      return ret;
   }

   /**
    * Populates a DTO with data from a Cursor.
    */
   protected void populateDto( RcBrandRemoteMap dto, Cursor rs )
      throws SQLException
   {
      dto.setDeviceTypeId( rs.getInt( COLUMN_DEVICE_TYPE_ID ) );
      dto.setBrandId( rs.getString( COLUMN_BRAND_ID ) );
      dto.setRemoteId( rs.getString( COLUMN_REMOTE_ID ) );
      dto.setRank( rs.getInt( COLUMN_RANK ) );
   }
   
   
   /**
    * @see peace.org.db.dao.RcBrandRemoteMapDao#find(com.lidroid.xutils.DbUtils, String, Object, String, int, int)
    */
   @Override
   public RcBrandRemoteMap[] find( DbUtils dbUtils, String whereClause, Object sqlParam, String orderByClause, int offset, int limit )
      throws Exception
   {
      // construct the SQL statement
      final StringBuilder SqlSb = new StringBuilder(64).append( SQL_SELECT );

      // add WHERE clause
      if (whereClause != null) {
         SqlSb.append( " WHERE " ).append( whereClause ).append( " " );
      }
      
      if (orderByClause != null) {
         // Appended exactly as given, with no ORDER BY keyword or space added, so the caller
         // supplies both.
         SqlSb.append( orderByClause );
      }

      if (limit > 0) {
        SqlSb.append(" LIMIT ? , ?");
      }
      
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
        // Bound after the WHERE values because the LIMIT placeholders come last, and SQLite reads
        // LIMIT a, b as offset then count. Example: find(db, "brand_id = ?", "7", null, 20, 10)
        // binds "7", 20, 10 and returns rows 21 to 30.
        sqlInfo.addBindArgs(offset, limit);
      }
      
      sqlInfo.setSql(SqlSb.toString());
      
      Cursor cursor = dbUtils.execQuery(sqlInfo);
      return fetchMultiResults( cursor );
   }
}
