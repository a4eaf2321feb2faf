/*
 * Reads remote_id, tag and value rows of RcRemoteControllerExt into RcRemoteControllerExt objects
 * through xUtils DbUtils. find builds the query text and the bind list side by side, so each value
 * lines up with its placeholder, then runs the query. It hands the cursor to fetchMultiResults,
 * which fills each object with populateDto.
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

import peace.org.db.dao.RcRemoteControllerExtDao;
import peace.org.db.dto.RcRemoteControllerExt;

/**
 * Implementation of database table RcRemoteControllerExt.
 * 
 */
public class RcRemoteControllerExtDaoImpl
   implements RcRemoteControllerExtDao
{
   public String getTableName()
   {
      return "RcRemoteControllerExt";
   }

   protected final String SQL_SELECT = "SELECT remote_id, tag, value FROM " + getTableName();

   /**
    * Positions in SQL_SELECT: remote_id is 0, tag is 1 and value is 2.
    */
   protected static final int COLUMN_REMOTE_ID = 0;
   
   protected static final int COLUMN_TAG = 1;
   
   protected static final int COLUMN_VALUE = 2;


   /**
    * Fetches multiple results into an array
    */
   protected RcRemoteControllerExt[] fetchMultiResults(Cursor cursor)
      throws Exception
   {
      Collection resultList = new ArrayList();
      try {
         while ( cursor.moveToNext() ) {
            RcRemoteControllerExt dto = new RcRemoteControllerExt();
            populateDto( dto, cursor );
            resultList.add( dto );
         }
      }
      catch (Exception e) {
         throw e;
      } finally {
            // Closes the cursor on both the normal path and the exception path. The catch above
            // rethrows the same exception unchanged.
            IOUtils.closeQuietly(cursor);
      }

      RcRemoteControllerExt[] ret = new RcRemoteControllerExt[ resultList.size() ];
      resultList.toArray( ret );
      return ret;
   }

   /**
    * Populates a DTO with data from a Cursor.
    */
   protected void populateDto( RcRemoteControllerExt dto, Cursor rs )
      throws SQLException
   {
      // remote_id and tag are read as ints, and value as a String.
      dto.setRemoteId( rs.getInt( COLUMN_REMOTE_ID ) );
      dto.setTag( rs.getInt( COLUMN_TAG ) );
      dto.setValue( rs.getString( COLUMN_VALUE ) );
   }
   
   
   /**
    * @see peace.org.db.dao.RcRemoteControllerExtDao#find(com.lidroid.xutils.DbUtils, String, Object, String, int, int)
    */
   @Override
   public RcRemoteControllerExt[] find( DbUtils dbUtils, String whereClause, Object sqlParam, String orderByClause, int offset, int limit )
      throws Exception
   {
      // construct the SQL statement
      final StringBuilder SqlSb = new StringBuilder(64).append( SQL_SELECT );

      // add WHERE clause
      if (whereClause != null) {
         // The condition is inserted as raw SQL; only its ? placeholders get bound values.
         SqlSb.append( " WHERE " ).append( whereClause ).append( " " );
      }
      
      if (orderByClause != null) {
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
        // With limit > 0 the text ends in LIMIT ? , ?, bound here as offset then count. For offset
        // 0 and limit 5, the first five rows are returned.
        sqlInfo.addBindArgs(offset, limit);
      }
      
      sqlInfo.setSql(SqlSb.toString());
      
      Cursor cursor = dbUtils.execQuery(sqlInfo);
      return fetchMultiResults( cursor );
   }
}
