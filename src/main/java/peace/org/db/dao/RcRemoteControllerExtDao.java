package peace.org.db.dao;

import com.lidroid.xutils.DbUtils;

import peace.org.db.dto.RcRemoteControllerExt;

/**
 * RcRemoteControllerExt queries against the given xUtils DbUtils database.
 */
public interface RcRemoteControllerExtDao {

    /**
     * whereClause binds value (one value or an Object[]); orderBy is appended as given; a positive
     * maxCount pages the rows from fromIndex.
     */
    RcRemoteControllerExt[] find(DbUtils db, String whereClause, Object value, String orderBy, int fromIndex, int maxCount) throws Exception;
}
