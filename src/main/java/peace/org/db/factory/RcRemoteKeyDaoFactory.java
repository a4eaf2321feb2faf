/*
 * create returns the one RcRemoteKeyDaoImpl that the class builds when it loads, and shares it
 * with everyone.
 */
package peace.org.db.factory;

import peace.org.db.dao.RcRemoteKeyDao;
import peace.org.db.jdbc.RcRemoteKeyDaoImpl;

/**
 * Hands out the shared RcRemoteKeyDao implementation.
 */
public class RcRemoteKeyDaoFactory {

    protected static RcRemoteKeyDao implDao = new RcRemoteKeyDaoImpl();

    public static RcRemoteKeyDao create() {
        return implDao;
    }
}
