package peace.org.db.dao;

import com.lidroid.xutils.DbUtils;

import peace.org.db.dto.RcFunctions;

/**
 * RcFunctions queries against the given xUtils DbUtils database.
 */
public interface RcFunctionsDao {

    RcFunctions findByPrimaryKey(DbUtils db, int id) throws Exception;

    /**
     * whereClause binds value (one value or an Object[]); orderBy is appended as given; a positive
     * maxCount pages the rows from fromIndex.
     */
    RcFunctions[] find(DbUtils db, String whereClause, Object value, String orderBy, int fromIndex, int maxCount) throws Exception;
}
