/*
 * Reads rows from the RcBrand table through xUtils DbUtils and builds one RcBrand per row with the
 * id, the initial and the Chinese and English names. find composes and runs the query, and
 * fetchMultiResults reads every row and closes the cursor. findByPrimaryKey wraps find for a
 * single brand_id. RcBrandDaoFactory hands out one shared instance of this class.
 */
package peace.org.db.jdbc;

import android.database.Cursor;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.util.IOUtils;

import java.util.ArrayList;
import java.util.Collection;

import peace.org.db.dao.RcBrandDao;
import peace.org.db.dto.RcBrand;

public class RcBrandDaoImpl implements RcBrandDao {

    /**
     * Indexes into the cursor row, in the same order as the columns listed in SQL_SELECT.
     */
    protected static final int COLUMN_BRAND_ID = 0;
    protected static final int COLUMN_INITIAL = 1;
    protected static final int COLUMN_CHINESE_NAME = 2;
    protected static final int COLUMN_ENGLISH_NAME = 3;

    protected final String SQL_SELECT = "SELECT brand_id, initial, chinese_name, english_name FROM " + getTableName();

    @Override
    public RcBrand findByPrimaryKey(DbUtils dbUtils, String p_brand_id) throws Exception {
        RcBrand[] ret = find(dbUtils, "brand_id = ?", p_brand_id, null, 0, 0);
        return ret.length == 0 ? null : ret[0];
    }

    public String getTableName() {
        return "RcBrand";
    }

    protected RcBrand[] fetchMultiResults(Cursor cursor) throws Exception{
        Collection resultList = new ArrayList();

        try {
            while (cursor.moveToNext()) {
                RcBrand dto = new RcBrand();
                populateDto(dto,cursor);
                resultList.add(dto);
            }
        }finally {
            IOUtils.closeQuietly(cursor);
        }

        RcBrand[] ret = new RcBrand[resultList.size()];
        resultList.toArray(ret);
        return ret;
    }

    protected void populateDto(RcBrand dto, Cursor rs) throws Exception {
        dto.setBrandId(rs.getString(COLUMN_BRAND_ID));
        dto.setInitial(rs.getString(COLUMN_INITIAL));
        dto.setChineseName(rs.getString(COLUMN_CHINESE_NAME));
        dto.setEnglishName(rs.getString(COLUMN_ENGLISH_NAME));
    }

    @Override
    public RcBrand[] find(DbUtils dbUtils, String whereClause, Object whereClausePara,
                          String orderBy, int offset, int limit) throws Exception {
        StringBuilder SqlSb = new StringBuilder(64).append(SQL_SELECT);

        if (whereClause != null) {
            SqlSb.append(" WHERE ").append(whereClause).append(" ");
        }

        if (orderBy != null) {
            SqlSb.append(orderBy);
        }

        // The LIMIT placeholders are added only for a positive limit; a limit of 0 or less fetches
        // all matching rows and ignores offset.
        if (limit > 0) {
            SqlSb.append(" LIMIT ? , ?");
        }

        // Logs only the SQL text; the bound values are not part of the message.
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
            // Bound after the WHERE arguments because the LIMIT marks come last in the SQL; offset
            // fills the first mark and limit the second.
            sqlInfo.addBindArgs(offset,limit);
        }

        sqlInfo.setSql(SqlSb.toString());

        Cursor cursor = dbUtils.execQuery(sqlInfo);

        return fetchMultiResults(cursor);
    }
}
