/*
 * Provides a stateless singleton, reached through i(), that looks up a service provider by id. It
 * delegates to the DAO from SpServiceProviderDaoFactory and passes the caller's DbUtils straight
 * through.
 */
package peace.org.tm.ctrl;

import com.lidroid.xutils.DbUtils;

import peace.org.db.dto.SpServiceProvider;
import peace.org.db.factory.SpServiceProviderDaoFactory;

public class LineupW2 {
	
	private static final LineupW2 inst = new LineupW2();
	
	private LineupW2() { }
	
	public static LineupW2 i() { return inst; }
	
	//-----------------------------------------------------------------------------------------
	//         general
	//-----------------------------------------------------------------------------------------
	public SpServiceProvider getServiceProvider(DbUtils dbUtils, String spId) throws Exception
	{
		// A DAO is requested from the factory on every call, and no result is cached here.
		return SpServiceProviderDaoFactory.create().findByPrimaryKey(dbUtils, spId);
	}
	

}
