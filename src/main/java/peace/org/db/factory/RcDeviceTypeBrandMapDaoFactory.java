/*
 * create returns the RcDeviceTypeBrandMapDaoImpl built once at class load, so all callers share a
 * single instance of it.
 */
package peace.org.db.factory;

import peace.org.db.dao.RcDeviceTypeBrandMapDao;
import peace.org.db.jdbc.RcDeviceTypeBrandMapDaoImpl;

/**
 * Hands out the shared RcDeviceTypeBrandMapDao implementation.
 */
public class RcDeviceTypeBrandMapDaoFactory {

    protected static RcDeviceTypeBrandMapDao implDao = new RcDeviceTypeBrandMapDaoImpl();

    public static RcDeviceTypeBrandMapDao create() {
        return implDao;
    }
}
