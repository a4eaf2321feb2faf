/*
 * Reads remote_key_id, tag and value from RcRemoteKeyExt into RcRemoteKeyExt objects through
 * xUtils DbUtils. find turns the caller's filter, ordering and paging into one SELECT with bound
 * values and runs it. It passes the cursor to fetchMultiResults, which builds an array using
 * populateDto and closes the cursor.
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

import peace.org.db.dao.RcRemoteKeyExtDao;
import peace.org.db.dto.RcRemoteKeyExt;

/**
 * Implementation of database table RcRemoteKeyExt.
 * 
 */
public class RcRemoteKeyExtDaoImpl
   implements RcRemoteKeyExtDao
{
   public String getTableName()
   {
      return "RcRemoteKeyExt";
   }

   protected final String SQL_SELECT = "SELECT remote_key_id, tag, value FROM " + getTableName();

   /**
    * Cursor positions in SQL_SELECT order; changing the select list means changing these too.
    */
   protected static final int COLUMN_REMOTE_KEY_ID = 0;
   
   protected static final int COLUMN_TAG = 1;
   
   protected static final int COLUMN_VALUE = 2;


   /**
    * Fetches multiple results into an array
    */
   protected RcRemoteKeyExt[] fetchMultiResults(Cursor cursor)
      throws Exception
   {
      Collection resultList = new ArrayList();
      try {
         // moveToNext returns false on an empty cursor, so a query with no rows yields a
         // zero-length array rather than null.
         while ( cursor.moveToNext() ) {
            RcRemoteKeyExt dto = new RcRemoteKeyExt();
            populateDto( dto, cursor );
            resultList.add( dto );
         }
      }
      catch (Exception e) {
         throw e;
      } finally {
         IOUtils.closeQuietly(cursor);
      }

      RcRemoteKeyExt[] ret = new RcRemoteKeyExt[ resultList.size() ];
      resultList.toArray( ret );
      return ret;
   }

   /**
    * Populates a DTO with data from a Cursor.
    */
   protected void populateDto( RcRemoteKeyExt dto, Cursor rs )
      throws SQLException
   {
      dto.setRemoteKeyId( rs.getInt( COLUMN_REMOTE_KEY_ID ) );
      dto.setTag( rs.getInt( COLUMN_TAG ) );
      dto.setValue( rs.getString( COLUMN_VALUE ) );
   }
   
   
   /**
    * @see peace.org.db.dao.RcRemoteKeyExtDao#find(DbUtils, String, Object, String, int, int)
    */
   @Override
   public RcRemoteKeyExt[] find( DbUtils dbUtils, String whereClause, Object sqlParam, String orderByClause, int offset, int limit )
      throws Exception
   {
      // construct the SQL statement
      final StringBuilder SqlSb = new StringBuilder(64).append( SQL_SELECT );

      // add WHERE clause
      if (whereClause != null) {
         SqlSb.append( " WHERE " ).append( whereClause ).append( " " );
      }
      
      if (orderByClause != null) {
         // Appended as given; the caller supplies the ORDER BY keyword and any separating space.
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
          // An Object array binds one element per ? in the WHERE text, in order.
          sqlInfo.addBindArgs((Object[])sqlParam);
        }else{
          sqlInfo.addBindArgs(sqlParam);
        }
      }
      if (limit > 0) {
        // Offset and count go last, matching LIMIT ? , ? at the end of the SQL.
        sqlInfo.addBindArgs(offset, limit);
      }
      
      sqlInfo.setSql(SqlSb.toString());
      
      Cursor cursor = dbUtils.execQuery(sqlInfo);
      return fetchMultiResults( cursor );
   }
}
