/*
 * Each create call returns the same RcFunctionsDaoImpl, which is made when the class is first
 * loaded.
 */
package peace.org.db.factory;

import peace.org.db.dao.RcFunctionsDao;
import peace.org.db.jdbc.RcFunctionsDaoImpl;

/**
 * Hands out the shared RcFunctionsDao implementation.
 */
public class RcFunctionsDaoFactory {

    protected static RcFunctionsDao implDao = new RcFunctionsDaoImpl();

    public static RcFunctionsDao create() {
        return implDao;
    }
}
