/*
 * Reads Province rows through xUtils DbUtils and maps the two selected columns onto a Province for
 * each row. find is the only query method here. It assembles the SELECT with optional WHERE,
 * ordering and LIMIT parts, binds the arguments and passes the cursor to fetchMultiResults, which
 * builds the array and closes the cursor.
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

import peace.org.db.dao.ProvinceDao;
import peace.org.db.dto.Province;

public class ProvinceDaoImpl implements ProvinceDao {

    /**
     * Positions of province_id and province_name in SQL_SELECT; populateDto reads by these
     * indexes, not by column name.
     */
    protected static final int COLUMN_PROVINCE_ID = 0;
    protected static final int COLUMN_PROVINCE_NAME = 1;

    protected final String SQL_SELECT = "SELECT province_id, province_name FROM " + getTableName();

    public String getTableName() {
        return "Province";
    }

    protected Province[] fetchMultiResults(Cursor cursor) throws Exception {
        Collection resultList = new ArrayList();

        try {
            while (cursor.moveToNext()) {
                Province dto = new Province();
                populateDto(dto, cursor);
                resultList.add(dto);
            }
        } finally {
            IOUtils.closeQuietly(cursor);
        }

        Province[] ret = new Province[resultList.size()];
        resultList.toArray(ret);
        return ret;
    }

    protected void populateDto(Province dto, Cursor rs) throws SQLException {
        dto.setProvinceId(rs.getString(COLUMN_PROVINCE_ID));
        dto.setProvinceName(rs.getString(COLUMN_PROVINCE_NAME));
    }


    @Override
    public Province[] find(DbUtils dbUtils, String whereClause, Object whereClausePara,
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
        // A null whereClausePara binds nothing, so the whereClause must then contain no ? marks.
        // An Object[] binds one argument per element in order, and any other object binds as a
        // single argument.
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

        // The cursor is not closed here; fetchMultiResults closes it once the rows are read.
        return fetchMultiResults(cursor);
    }

}
