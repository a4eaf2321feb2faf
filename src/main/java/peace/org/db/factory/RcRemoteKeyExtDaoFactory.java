/*
 * Every create call hands back the same RcRemoteKeyExtDaoImpl, which is built once when the class
 * loads.
 */
package peace.org.db.factory;

import peace.org.db.dao.RcRemoteKeyExtDao;
import peace.org.db.jdbc.RcRemoteKeyExtDaoImpl;

/**
 * Hands out the shared RcRemoteKeyExtDao implementation.
 */
public class RcRemoteKeyExtDaoFactory {

    protected static RcRemoteKeyExtDao implDao = new RcRemoteKeyExtDaoImpl();

    public static RcRemoteKeyExtDao create() {
        return implDao;
    }
}
