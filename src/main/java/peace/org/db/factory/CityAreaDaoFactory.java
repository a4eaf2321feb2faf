/*
 * create returns one CityAreaDaoImpl, built when the class loads, so every caller shares that
 * instance.
 */
package peace.org.db.factory;

import peace.org.db.dao.CityAreaDao;
import peace.org.db.jdbc.CityAreaDaoImpl;

/**
 * Hands out the shared CityAreaDao implementation.
 */
public class CityAreaDaoFactory {

    protected static CityAreaDao implDao = new CityAreaDaoImpl();

    public static CityAreaDao create() {
        return implDao;
    }
}
