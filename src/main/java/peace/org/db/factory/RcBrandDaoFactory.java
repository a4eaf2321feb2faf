/*
 * create returns the instance held in implDao, which starts as one RcBrandDaoImpl built when the
 * class loads, so all callers share it.
 */
package peace.org.db.factory;

import peace.org.db.dao.RcBrandDao;
import peace.org.db.jdbc.RcBrandDaoImpl;

/**
 * Hands out the shared RcBrandDao implementation.
 */
public class RcBrandDaoFactory {

    protected static RcBrandDao implDao = new RcBrandDaoImpl();

    public static RcBrandDao create() {
        return implDao;
    }
}
