/*
 * Every create call returns one RcBrandRemoteMapDaoImpl made at class load, held in a protected
 * static field that is not final.
 */
package peace.org.db.factory;

import peace.org.db.dao.RcBrandRemoteMapDao;
import peace.org.db.jdbc.RcBrandRemoteMapDaoImpl;

/**
 * Hands out the shared RcBrandRemoteMapDao implementation.
 */
public class RcBrandRemoteMapDaoFactory {

    protected static RcBrandRemoteMapDao implDao = new RcBrandRemoteMapDaoImpl();

    public static RcBrandRemoteMapDao create() {
        return implDao;
    }
}
