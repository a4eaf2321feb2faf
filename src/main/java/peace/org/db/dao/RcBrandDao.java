/*
 * Declares brand lookups through an xUtils DbUtils handle, either by key or as a filtered, ordered
 * slice.
 */
package peace.org.db.dao;

import com.lidroid.xutils.DbUtils;

import peace.org.db.dto.RcBrand;

public interface RcBrandDao {

    RcBrand findByPrimaryKey(DbUtils db, String brandId) throws Exception;

    RcBrand[] find(DbUtils db,String whereClause, Object value,String orderBy, int fromIndex, int maxCount) throws Exception;
}
