package peace.org.db.dao;

import com.lidroid.xutils.DbUtils;

import peace.org.db.dto.RcRemoteKey;

/**
 * RcRemoteKey queries against the given xUtils DbUtils database.
 */
public interface RcRemoteKeyDao {

    /**
     * whereClause binds value (one value or an Object[]); orderBy is appended as given; a positive
     * maxCount pages the rows from fromIndex.
     */
    RcRemoteKey[] find(DbUtils db, String whereClause, Object value, String orderBy, int fromIndex, int maxCount) throws Exception;
}
