package org.caldavan.basic.access.rights;

import java.util.Iterator;

/**
 * Stuff which stores/backups/retrieves RightObject objects is to be derived
 * from this class
 */
public interface IRightObjectDAO {
    /**
     * Returns the RightObject with a specific ID.
     */
    RightObject getRightObjectOfID(String sID);

    /**
     * Callers filter this by type and rely on no order. AccessManager expects addRightObject to
     * return false and add nothing when the ID already exists.
     */
    Iterator<RightObject> getRightObjectIterator();

    /**
     * Adding a new RightObject to t he RightObjectDAO class.
     * 
     * @param aType type of the Right
     * @param sID ID
     * @param sName String
     *            
     */
    boolean addRightObject(RightObjectType aType, String sID, String sName);

    /**
     * Deleting a  RightObject  of the RightObjectDAO class.
     * 
     * @param sID ID 
     *            
     */
    boolean deleteRightObject(String sID);
}
