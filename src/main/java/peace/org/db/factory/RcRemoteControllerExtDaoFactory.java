/*
 * All callers of create receive the single RcRemoteControllerExtDaoImpl that is made when the
 * class is first loaded.
 */
package peace.org.db.factory;

import peace.org.db.dao.RcRemoteControllerExtDao;
import peace.org.db.jdbc.RcRemoteControllerExtDaoImpl;

/**
 * Hands out the shared RcRemoteControllerExtDao implementation.
 */
public class RcRemoteControllerExtDaoFactory {

    protected static RcRemoteControllerExtDao implDao = new RcRemoteControllerExtDaoImpl();

    public static RcRemoteControllerExtDao create() {
        return implDao;
    }
}
