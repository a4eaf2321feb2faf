/*
 * Reads the device_type_id, brand_id and rank columns of RcDeviceTypeBrandMap into
 * RcDeviceTypeBrandMap objects through xUtils DbUtils. find builds and runs a parameterised
 * SELECT. fetchMultiResults reads the resulting cursor, calls populateDto once per row, closes the
 * cursor and returns an array.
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

import peace.org.db.dao.RcDeviceTypeBrandMapDao;
import peace.org.db.dto.RcDeviceTypeBrandMap;

/**
 * Implementation of database table RcDeviceTypeBrandMap.
 * 
 */
public class RcDeviceTypeBrandMapDaoImpl
   implements RcDeviceTypeBrandMapDao
{
   public String getTableName()
   {
      return "RcDeviceTypeBrandMap";
   }

   /**
    * The COLUMN_ constants below are positions in this select list, so reorder both together.
    */
   protected final String SQL_SELECT = "SELECT device_type_id, brand_id, rank FROM " + getTableName();

   protected static final int COLUMN_DEVICE_TYPE_ID = 0;
   
   protected static final int COLUMN_BRAND_ID = 1;
   
   protected static final int COLUMN_RANK = 2;


   /**
    * Fetches multiple results into an array
    */
   protected RcDeviceTypeBrandMap[] fetchMultiResults(Cursor cursor)
      throws Exception
   {
      Collection resultList = new ArrayList();
      try {
         while ( cursor.moveToNext() ) {
            RcDeviceTypeBrandMap dto = new RcDeviceTypeBrandMap();
            populateDto( dto, cursor );
            resultList.add( dto );
         }
      }
      catch (Exception e) {
         throw e;
      } finally {
            // Runs whether the loop ends normally or populateDto throws, so callers of find do not
            // close the cursor themselves.
            IOUtils.closeQuietly(cursor);
      }

      RcDeviceTypeBrandMap[] ret = new RcDeviceTypeBrandMap[ resultList.size() ];
      resultList.toArray( ret );
      return ret;
   }

   /**
    * Populates a DTO with data from a Cursor.
    */
   protected void populateDto( RcDeviceTypeBrandMap dto, Cursor rs )
      throws SQLException
   {
      dto.setDeviceTypeId( rs.getInt( COLUMN_DEVICE_TYPE_ID ) );
      dto.setBrandId( rs.getString( COLUMN_BRAND_ID ) );
      dto.setRank( rs.getInt( COLUMN_RANK ) );
   }
   
   
   /**
    * @see peace.org.db.dao.RcDeviceTypeBrandMapDao#find(com.lidroid.xutils.DbUtils, String, Object, String, int, int)
    */
   @Override
   public RcDeviceTypeBrandMap[] find( DbUtils dbUtils, String whereClause, Object sqlParam, String orderByClause, int offset, int limit )
      throws Exception
   {
      // construct the SQL statement
      final StringBuilder SqlSb = new StringBuilder(64).append( SQL_SELECT );

      // add WHERE clause
      if (whereClause != null) {
         // The trailing space keeps the condition apart from whatever ordering or LIMIT text
         // follows.
         SqlSb.append( " WHERE " ).append( whereClause ).append( " " );
      }
      
      if (orderByClause != null) {
         SqlSb.append( orderByClause );
      }

      if (limit > 0) {
        // Paging is added only for a positive limit. With a limit of 0 or below, the offset
        // argument is ignored and all matching rows come back.
        SqlSb.append(" LIMIT ? , ?");
      }
      
      Log.d("daoimpl.find", "Executing " + SqlSb.toString());

      // prepare the SQL statement

      SqlInfo sqlInfo = new SqlInfo();
      if(sqlParam != null) {
        if (sqlParam.getClass().isArray()) {
          // Each array element fills one ? in order, and any other non-null value fills a single
          // ?. With null, the WHERE text must contain no placeholders.
          sqlInfo.addBindArgs((Object[])sqlParam);
        }else{
          sqlInfo.addBindArgs(sqlParam);
        }
      }
      if (limit > 0) {
        sqlInfo.addBindArgs(offset, limit);
      }
      
      sqlInfo.setSql(SqlSb.toString());
      
      Cursor cursor = dbUtils.execQuery(sqlInfo);
      return fetchMultiResults( cursor );
   }
}
