package peace.org.db.factory;

import peace.org.db.dao.CityDao;
import peace.org.db.jdbc.CityDaoImpl;

/**
 * Hands out the shared CityDao implementation.
 */
public class CityDaoFactory {

    protected static CityDao implDao = new CityDaoImpl();

    public static CityDao create() {
        return implDao;
    }
}
