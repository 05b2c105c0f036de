/*
 * Holds in-memory state for an administration view: the sets of open user-group IDs and open
 * ROIDs, the selected user group and user, a ROTID string and up to MAX_DIRS directory strings.
 * Selection cascades, so closing the selected group or choosing any group resets the selected user
 * to the empty string. cleanSettings puts every field back to its starting value, and
 * persistSettings reports false.
 */
package org.caldavan.basis.access.settings;

import java.util.HashSet;

/**
 * administration module settings
 * 
 */
public class ADMSettings implements IUserSettings
{
    private HashSet m_aOpenUserGroups = new HashSet();
    private String  m_sSelectedUG     = "";
    private String  m_sSelectedU      = "";
    private String  m_sROTID          = "";
    private HashSet m_aOpenROIDs      = new HashSet();
    public static final int MAX_DIRS = 2;
    private String[] m_sDir           = new String[MAX_DIRS];

    public void cleanSettings()
    {
        m_aOpenUserGroups.clear();
        m_sSelectedUG = "";
        m_sSelectedU = "";
        m_sROTID = "";
        m_aOpenROIDs.clear();
        // A fresh array is created, so every slot reads null again, as it does after construction.
        m_sDir = new String[MAX_DIRS];
    }

    public boolean persistSettings()
    { return false; }

    public void openUserGroup( String sID )
    { m_aOpenUserGroups.add(sID); }

    /**
     * If the closed group is the selected one, the selection is cleared through
     * setSelectedUserGroup, which also clears the selected user; a null sID throws here.
     */
    public void closeUserGroup( String sID )
    {
        m_aOpenUserGroups.remove(sID);
        if ( sID.equals(m_sSelectedUG) )
            setSelectedUserGroup("");
    }

    public boolean isUserGroupOpen( String sID )
    { return m_aOpenUserGroups.contains(sID); }

    /**
     * Choosing a group, even the same one again, always empties the selected user.
     */
    public void setSelectedUserGroup( String sID )
    {
        m_sSelectedUG = sID;   
        setSelectedUser("");
    }

    public String getSelectedUserGroup()
    { return m_sSelectedUG; }

    public void setSelectedUser( String sID )
    { m_sSelectedU = sID; }

    public String getSelectedUser()
    { return m_sSelectedU; }

    public void setROTID( String sROTID )
    {
        m_sROTID = sROTID;
    }

    public String getROTID()
    {
        return m_sROTID;
    }

    public void openROID( String sID )
    { m_aOpenROIDs.add(sID); }

    public void closeROID( String sID )
    { m_aOpenROIDs.remove(sID); }

    public boolean isROIDOpen( String sID )
    { return m_aOpenROIDs.contains(sID); }

    /**
     * An index outside 0 to MAX_DIRS-1 is silently ignored; for example, setDir(2, x) changes
     * nothing.
     */
    public void setDir( int i, String sDir)
    {
        if ( i >= 0 && i < MAX_DIRS )
            m_sDir[i] = sDir;
    }

    /**
     * Returns null both for an out-of-range index and for a slot never set.
     */
    public String getDir( int i)
    {
        if ( i >= 0 && i < MAX_DIRS )
            return m_sDir[i];
        return null;
    }
}
