/*
 * Reads CityArea rows from the local database through xUtils DbUtils. find builds a SELECT from
 * fixed columns plus optional WHERE, ordering and LIMIT text, binds the parameters in placeholder
 * order and runs the query. It hands the cursor to fetchMultiResults, which turns each row into a
 * CityArea through populateDto and closes the cursor. findByPrimaryKey is a single-id query built
 * on find.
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

import peace.org.db.dao.CityAreaDao;
import peace.org.db.dto.CityArea;

public class CityAreaDaoImpl implements CityAreaDao {

    /**
     * Cursor indexes that must follow the column order in SQL_SELECT; reordering the SELECT list
     * without updating these would send values to the wrong setters.
     */
    protected static final int COLUMN_AREA_ID = 0;
    protected static final int COLUMN_AREA_NAME = 1;
    protected static final int COLUMN_PROVINCE_ID = 2;
    protected static final int COLUMN_CITY_ID = 3;

    /**
     * Built for each instance during construction by calling getTableName, so an override of that
     * method decides which table is queried.
     */
    protected final String SQL_SELECT = "SELECT area_id, area_name, province_id, city_id FROM " + getTableName();

    public String getTableName() {
        return "CityArea";
    }

    @Override
    public CityArea findByPrimaryKey(DbUtils dbUtils, String p_area_id) throws Exception {
        // A limit of 0 adds no LIMIT, so all matches are read; the first one is returned, or null
        // when none match.
        CityArea[] ret = find(dbUtils, "area_id = ?", p_area_id, null, 0, 0);
        return (ret.length == 0) ? null : ret[0];
    }

    protected CityArea[] fetchMultiResults(Cursor cursor) throws Exception {
        Collection resultList = new ArrayList();

        try {
            while (cursor.moveToNext()) {
                CityArea dto = new CityArea();
                populateDto(dto, cursor);
                resultList.add(dto);
            }
        } finally {
            // Runs even when populateDto throws, so the cursor is released on every path.
            IOUtils.closeQuietly(cursor);
        }

        CityArea[] ret = new CityArea[resultList.size()];
        resultList.toArray(ret);
        return ret;
    }

    protected void populateDto(CityArea dto, Cursor rs) throws SQLException {
        dto.setAreaId(rs.getString(COLUMN_AREA_ID));
        dto.setAreaName(rs.getString(COLUMN_AREA_NAME));
        dto.setProvinceId(rs.getString(COLUMN_PROVINCE_ID));
        dto.setCityId(rs.getString(COLUMN_CITY_ID));
    }

    @Override
    public CityArea[] find(DbUtils dbUtils, String whereClause, Object whereClausePara,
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
