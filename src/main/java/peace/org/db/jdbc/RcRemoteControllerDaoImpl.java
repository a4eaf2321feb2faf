/*
 * Reads remote_id, frequency and type from RcRemoteController into RcRemoteController objects
 * through xUtils DbUtils. findByPrimaryKey looks up rows by their String remote_id through find.
 * find assembles the SELECT with optional WHERE, ordering and paging, and binds values in
 * placeholder order. It passes the cursor to fetchMultiResults, which builds one object per row
 * through populateDto.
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

import peace.org.db.dao.RcRemoteControllerDao;
import peace.org.db.dto.RcRemoteController;

/**
 * Implementation of database table RcRemoteController.
 * 
 */
public class RcRemoteControllerDaoImpl
   implements RcRemoteControllerDao
{


   /**
    * Set before the constructor body runs. getTableName is declared below, but it returns a
    * literal, so it can be used here. The column order fixes the COLUMN_ indexes.
    */
   protected final String SQL_SELECT = "SELECT remote_id, frequency, type FROM " + getTableName();

   protected static final int COLUMN_REMOTE_ID = 0;
   
   protected static final int COLUMN_FREQUENCY = 1;
   
   protected static final int COLUMN_TYPE = 2;

   /**
    * @see peace.org.db.dao.RcRemoteControllerDao#findByPrimaryKey(com.lidroid.xutils.DbUtils, String)
    */
   @Override
   public RcRemoteController findByPrimaryKey(DbUtils dbUtils,String remoteId )
      throws Exception
   {
      // Returns the first match, or null when there is none. For example, findByPrimaryKey(db,
      // "R1") runs the query with WHERE remote_id = ? and the single bound value "R1".
      RcRemoteController[] ret = find(dbUtils, "remote_id = ?", remoteId, null, 0, 0);
      return ret.length==0 ? null : ret[0];
   }

   public String getTableName()
   {
      return "RcRemoteController";
   }

   /**
    * Fetches multiple results into an array
    */
   protected RcRemoteController[] fetchMultiResults(Cursor cursor)
      throws Exception
   {
      Collection resultList = new ArrayList();
      try {
         while ( cursor.moveToNext() ) {
            RcRemoteController dto = new RcRemoteController();
            populateDto( dto, cursor );
            resultList.add( dto );
         }
      }
      catch (Exception e) {
         throw e;
      } finally {
            IOUtils.closeQuietly(cursor);
      }

      RcRemoteController[] ret = new RcRemoteController[ resultList.size() ];
      resultList.toArray( ret );
      return ret;
   }

   /**
    * Populates a DTO with data from a Cursor.
    */
   protected void populateDto( RcRemoteController dto, Cursor rs )
      throws SQLException
   {

      dto.setRemoteId( rs.getString( COLUMN_REMOTE_ID ) );

      dto.setFrequency( rs.getInt( COLUMN_FREQUENCY ) );

      // The type column is read as a short, remote_id as a String and frequency as an int.
      dto.setType( rs.getShort( COLUMN_TYPE ) );
   }
   
   
   /**
    * @see peace.org.db.dao.RcRemoteControllerDao#find(com.lidroid.xutils.DbUtils, String, Object, String, int, int)
    */
   @Override
   public RcRemoteController[] find( DbUtils dbUtils, String whereClause, Object sqlParam, String orderByClause, int offset, int limit )
      throws Exception
   {
      // construct the SQL statement
      final StringBuilder SqlSb = new StringBuilder(64).append( SQL_SELECT );

      // add WHERE clause
      if (whereClause != null) {
         SqlSb.append( " WHERE " ).append( whereClause ).append( " " );
      }
      
      if (orderByClause != null) {
         // Appended verbatim, so the caller includes the ORDER BY keyword. After a WHERE clause
         // the space before it separates them; without one, the text must begin with a space.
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
          // An Object array supplies one value per ? in order, such as new Object[]{"R1", 38000}
          // for two placeholders.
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
