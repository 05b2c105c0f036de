package org.caldavan.basic.access.rights;

import java.util.Iterator;

/**
 * Stuff which stores/backups/retrieves RightObjectType object is to be derived
 * from this class
 */
public interface IRightObjectTypeDAO {
    /**
     * Returns the RightObjectType with a specific ID.
     */
    RightObjectType getRightObjectTypeOfID(String sID);

    /**
     * Types are only read through this interface; it offers no way to add or change them.
     */
    Iterator<RightObjectType> getRightObjectTypeIterator();

}
