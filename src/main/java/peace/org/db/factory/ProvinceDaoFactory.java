/*
 * create gives every caller the same ProvinceDaoImpl, which is made once when the class first
 * loads.
 */
package peace.org.db.factory;

import peace.org.db.dao.ProvinceDao;
import peace.org.db.jdbc.ProvinceDaoImpl;

/**
 * Hands out the shared ProvinceDao implementation.
 */
public class ProvinceDaoFactory {

    protected static ProvinceDao implDao = new ProvinceDaoImpl();

    public static ProvinceDao create() {
        return implDao;
    }
}
