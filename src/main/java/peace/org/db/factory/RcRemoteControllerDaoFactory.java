/*
 * create returns one shared RcRemoteControllerDaoImpl. The implDao field is protected and not
 * final, so a subclass can replace it.
 */
package peace.org.db.factory;

import peace.org.db.dao.RcRemoteControllerDao;
import peace.org.db.jdbc.RcRemoteControllerDaoImpl;

/**
 * Hands out the shared RcRemoteControllerDao implementation.
 */
public class RcRemoteControllerDaoFactory {

    protected static RcRemoteControllerDao implDao = new RcRemoteControllerDaoImpl();

    public static RcRemoteControllerDao create() {
        return implDao;
    }
}
