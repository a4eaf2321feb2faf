/*
 * Queries the City table through xUtils DbUtils and maps each row to a City. find assembles the
 * SQL and bind arguments, runs the query and passes the resulting cursor to fetchMultiResults.
 * That method calls populateDto for each row and then closes the cursor. findByPrimaryKey narrows
 * find to one city_id.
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

import peace.org.db.dao.CityDao;
import peace.org.db.dto.City;

public class CityDaoImpl implements CityDao {

    protected static final int COLUMN_CITY_ID = 0;
    protected static final int COLUMN_CITY_NAME = 1;
    protected static final int COLUMN_PROVINCE_ID = 2;

    protected final String SQL_SELECT = "SELECT city_id, city_name, province_id FROM " + getTableName();

    public String getTableName() {
        return "City";
    }

    @Override
    public City findByPrimaryKey(DbUtils dbUtils, String p_city_id) throws Exception {
        City[] ret = find(dbUtils, "city_id = ?", p_city_id, null, 0, 0);
        return (ret.length == 0) ? null : ret[0];
    }

    /**
     * Walks the rows with moveToNext, starting before the first row; an empty result yields a
     * zero-length array, not null.
     */
    protected City[] fetchMultiResults(Cursor cursor) throws Exception {
        Collection resultList = new ArrayList();

        try {
            while (cursor.moveToNext()) {
                City dto = new City();
                populateDto(dto, cursor);
                resultList.add(dto);
            }
        } finally {
            IOUtils.closeQuietly(cursor);
        }

        City[] ret = new City[resultList.size()];
        resultList.toArray(ret);
        return ret;
    }

    protected void populateDto(City dto, Cursor rs) throws SQLException {
        dto.setCityId(rs.getString(COLUMN_CITY_ID));
        dto.setCityName(rs.getString(COLUMN_CITY_NAME));
        dto.setProvinceId(rs.getString(COLUMN_PROVINCE_ID));
    }

    /**
     * orderBy is appended as given, so it must hold the whole ORDER BY clause text. When limit >
     * 0, offset and limit are bound after the WHERE arguments, matching the order of the ? marks.
     * For example, where "province_id = ?" with "p", offset 20 and limit 10 binds p, 20, 10, and
     * SQLite's LIMIT 20, 10 skips 20 rows and returns up to 10.
     */
    @Override
    public City[] find(DbUtils dbUtils, String whereClause, Object whereClausePara,
                       String orderBy, int offset, int limit) throws Exception {
        StringBuilder SqlSb = new StringBuilder(64).append(SQL_SELECT);

        if (whereClause != null) {
            SqlSb.append(" WHERE ").append(whereClause).append(" ");
        }

        if (orderBy != null) {
            SqlSb.append(orderBy);
        }

        if (limit > 0) {
            SqlSb.append(" LIMIT ? , ?");
        }

        Log.d("daoimpl.find", "Executing " + SqlSb.toString());

        SqlInfo sqlInfo = new SqlInfo();
        if(whereClausePara != null){
            if(whereClausePara.getClass().isArray()){
                sqlInfo.addBindArgs((Object[])whereClausePara);
            }else{
                sqlInfo.addBindArgs(whereClausePara);
            }
        }

        if (limit > 0) {
            sqlInfo.addBindArgs(offset,limit);
        }

        sqlInfo.setSql(SqlSb.toString());

        Cursor cursor = dbUtils.execQuery(sqlInfo);

        return fetchMultiResults(cursor);
    }
}
