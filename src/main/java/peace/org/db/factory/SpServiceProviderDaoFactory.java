/*
 * create returns the one SpServiceProviderDaoImpl built at class load; the field is protected
 * static and not final.
 */
package peace.org.db.factory;

import peace.org.db.dao.SpServiceProviderDao;
import peace.org.db.jdbc.SpServiceProviderDaoImpl;

/**
 * Hands out the shared SpServiceProviderDao implementation.
 */
public class SpServiceProviderDaoFactory {

    protected static SpServiceProviderDao implDao = new SpServiceProviderDaoImpl();

    public static SpServiceProviderDao create() {
        return implDao;
    }
}
