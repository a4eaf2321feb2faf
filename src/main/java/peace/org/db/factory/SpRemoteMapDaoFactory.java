/*
 * create returns a single SpRemoteMapDaoImpl, made at class load and shared by every caller.
 */
package peace.org.db.factory;

import peace.org.db.dao.SpRemoteMapDao;
import peace.org.db.jdbc.SpRemoteMapDaoImpl;

/**
 * Hands out the shared SpRemoteMapDao implementation.
 */
public class SpRemoteMapDaoFactory {

    protected static SpRemoteMapDao implDao = new SpRemoteMapDaoImpl();

    public static SpRemoteMapDao create() {
        return implDao;
    }
}
