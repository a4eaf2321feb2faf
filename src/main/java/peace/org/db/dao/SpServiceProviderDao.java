/*
 * Declares a single service provider lookup by id through a DbUtils handle.
 */
package peace.org.db.dao;

import com.lidroid.xutils.DbUtils;

import peace.org.db.dto.SpServiceProvider;

public interface SpServiceProviderDao {

    SpServiceProvider findByPrimaryKey(DbUtils db,String id) throws Exception;
}
