package org.caldavan.basic.access.rights;

/**
 * Stuff which stores/backups/retrieves right settings is to be derived
 * from this class
 */
public interface IRightSettingDAO {
    /**
     * A null bAccess clears the group's own setting, so the right is inherited.
     */
    void setAccess(String sROID, String sROFID, String sUserGroupID, Boolean bAccess);

    /**
     * Returns null when the group has no own setting; AccessManager then checks the parent group.
     */
    Boolean getAccess(String sROID, String sROFID, String sUserGroupID);

    /**
     * Remove all right settings of a given right object.
     */
    boolean removeRightSettingsOfRightObject(String sROID);

    /**
     * Moves the right settings of a right object to a new right object ID.
     */
    boolean adoptRightObjectID(String sOldROID, String sNewROID);
}
