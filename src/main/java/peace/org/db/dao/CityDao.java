package peace.org.db.dao;

import com.lidroid.xutils.DbUtils;

import peace.org.db.dto.City;

/**
 * City queries against the given xUtils DbUtils database.
 */
public interface CityDao {

    City findByPrimaryKey(DbUtils db, String id) throws Exception;

    /**
     * whereClause binds value (one value or an Object[]); orderBy is appended as given; a positive
     * maxCount pages the rows from fromIndex.
     */
    City[] find(DbUtils db, String whereClause, Object value, String orderBy, int fromIndex, int maxCount) throws Exception;
}
