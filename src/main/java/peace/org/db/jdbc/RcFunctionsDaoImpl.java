/*
 * Reads function_id, function_name and display_name from RcFunctions into RcFunctions objects
 * through xUtils DbUtils. findByPrimaryKey is a thin call to find with a single-key condition and
 * no paging. find builds the SELECT, binds the arguments and runs it. fetchMultiResults then maps
 * each cursor row with populateDto and closes the cursor.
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

import peace.org.db.dao.RcFunctionsDao;
import peace.org.db.dto.RcFunctions;

/**
 * Implementation of database table RcFunctions.
 * 
 */
public class RcFunctionsDaoImpl
   implements RcFunctionsDao
{


   /**
    * getTableName is declared further down, but it is an instance method returning a literal, so
    * this initializer already sees the table name.
    */
   protected final String SQL_SELECT = "SELECT function_id, function_name, display_name FROM " + getTableName();

   protected static final int COLUMN_FUNCTION_ID = 0;
   
   protected static final int COLUMN_FUNCTION_NAME = 1;
   
   protected static final int COLUMN_DISPLAY_NAME = 2;

   /**
    * @see peace.org.db.dao.RcFunctionsDao#findByPrimaryKey(com.lidroid.xutils.DbUtils, int)
    */
   @Override
   public RcFunctions findByPrimaryKey(DbUtils dbUtils,int functionId )
      throws Exception
   {
      // The int is boxed and, since it is not an array, binds to the single ?. A limit of 0 means
      // no LIMIT clause, so every matching row is read.
      RcFunctions[] ret = find(dbUtils, "function_id = ?", functionId, null, 0, 0);
      // An absent key gives an empty array and therefore null. If several rows match, only the
      // first in cursor order is returned.
      return ret.length==0 ? null : ret[0];
   }

   public String getTableName()
   {
      return "RcFunctions";
   }

   /**
    * Fetches multiple results into an array
    */
   protected RcFunctions[] fetchMultiResults(Cursor cursor)
      throws Exception
   {
      Collection resultList = new ArrayList();
      try {
         while ( cursor.moveToNext() ) {
            RcFunctions dto = new RcFunctions();
            populateDto( dto, cursor );
            resultList.add( dto );
         }
      }
      catch (Exception e) {
         throw e;
      } finally {
            IOUtils.closeQuietly(cursor);
      }

      RcFunctions[] ret = new RcFunctions[ resultList.size() ];
      resultList.toArray( ret );
      return ret;
   }

   /**
    * Populates a DTO with data from a Cursor.
    */
   protected void populateDto( RcFunctions dto, Cursor rs )
      throws SQLException
   {

      dto.setFunctionId( rs.getInt( COLUMN_FUNCTION_ID ) );
      dto.setFunctionName( rs.getString( COLUMN_FUNCTION_NAME ) );
      dto.setDisplayName( rs.getString( COLUMN_DISPLAY_NAME ) );
   }
   
   
   /**
    * @see peace.org.db.dao.RcFunctionsDao#find(com.lidroid.xutils.DbUtils, String, Object, String, int, int)
    */
   @Override
   public RcFunctions[] find( DbUtils dbUtils, String whereClause, Object sqlParam, String orderByClause, int offset, int limit )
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
        SqlSb.append(" LIMIT ? , ?");
      }
      
      // Logs only the SQL text; the bound values do not appear in the message.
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
        // These two values must follow the WHERE values because the LIMIT placeholders come last.
        // SQLite treats the first as the offset and the second as the row count.
        sqlInfo.addBindArgs(offset, limit);
      }
      
      sqlInfo.setSql(SqlSb.toString());
      
      Cursor cursor = dbUtils.execQuery(sqlInfo);
      return fetchMultiResults( cursor );
   }
}
