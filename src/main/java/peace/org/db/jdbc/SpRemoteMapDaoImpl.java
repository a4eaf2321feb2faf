/*
 * Reads sp_id, city_id, area_id, remote_id and rank from SpRemoteMap into SpRemoteMap objects
 * through xUtils DbUtils. find assembles the SELECT with optional WHERE, ordering and paging,
 * binds values in the order their placeholders appear and runs it. fetchMultiResults then maps
 * every cursor row through populateDto, closes the cursor and returns an array.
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

import peace.org.db.dao.SpRemoteMapDao;
import peace.org.db.dto.SpRemoteMap;

/**
 * Implementation of database table SpRemoteMap.
 * 
 */
public class SpRemoteMapDaoImpl
   implements SpRemoteMapDao
{
   public String getTableName()
   {
      return "SpRemoteMap";
   }

   /**
    * The COLUMN_ constants below are zero-based positions in this five-column list.
    */
   protected final String SQL_SELECT = "SELECT sp_id, city_id, area_id, remote_id, rank FROM " + getTableName();

   protected static final int COLUMN_SP_ID = 0;
   
   protected static final int COLUMN_CITY_ID = 1;
   
   protected static final int COLUMN_AREA_ID = 2;
   
   protected static final int COLUMN_REMOTE_ID = 3;
   
   /**
    * rank is the only column read as an int; the other four are read as Strings.
    */
   protected static final int COLUMN_RANK = 4;


   /**
    * Fetches multiple results into an array
    */
   protected SpRemoteMap[] fetchMultiResults(Cursor cursor)
      throws Exception
   {
      Collection resultList = new ArrayList();
      try {
         while ( cursor.moveToNext() ) {
            SpRemoteMap dto = new SpRemoteMap();
            populateDto( dto, cursor );
            resultList.add( dto );
         }
      }
      catch (Exception e) {
         throw e;
      } finally {
            IOUtils.closeQuietly(cursor);
      }

      // The array is sized from the list, so toArray fills it in place in row order.
      SpRemoteMap[] ret = new SpRemoteMap[ resultList.size() ];
      resultList.toArray( ret );
      return ret;
   }

   /**
    * Populates a DTO with data from a Cursor.
    */
   protected void populateDto( SpRemoteMap dto, Cursor rs )
      throws SQLException
   {
      dto.setSpId( rs.getString( COLUMN_SP_ID ) );
      dto.setCityId( rs.getString( COLUMN_CITY_ID ) );
      dto.setAreaId( rs.getString( COLUMN_AREA_ID ) );
      dto.setRemoteId( rs.getString( COLUMN_REMOTE_ID ) );
      dto.setRank( rs.getInt( COLUMN_RANK ) );
   }
   
   
   /**
    * @see peace.org.db.dao.SpRemoteMapDao#find(DbUtils, String, Object, String, int, int)
    */
   @Override
   public SpRemoteMap[] find( DbUtils dbUtils, String whereClause, Object sqlParam, String orderByClause, int offset, int limit )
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
        // With limit > 0 the text ends in LIMIT ? , ?, which SQLite reads as offset then count.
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
        // Bound after any WHERE values so they reach the LIMIT placeholders. Example: find(db,
        // "city_id = ? AND area_id = ?", new Object[]{"c1", "a2"}, null, 10, 10) binds "c1", "a2",
        // 10, 10 and returns rows 11 to 20.
        sqlInfo.addBindArgs(offset, limit);
      }
      
      sqlInfo.setSql(SqlSb.toString());
      
      Cursor cursor = dbUtils.execQuery(sqlInfo);
      return fetchMultiResults( cursor );
   }
}
