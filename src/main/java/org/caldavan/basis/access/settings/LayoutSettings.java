/*
 * Holds user-interface layout choices: navigation and menu visibility, a navigation ID and object,
 * a link, a start-up number, workbench style and structure names, and a list of open navigation
 * items. Plain getters and setters expose each value. cleanSettings restores the same defaults the
 * field initializers give, and persistSettings reports false.
 */
package org.caldavan.basis.access.settings;

import java.util.Vector;

/**
 * Layout (User Interface) settings persistent over sessions including:<br>
 * <ul>
 *     <li>Navigation Panel on / off</li>
 * </ul>
 * 
 */
public class LayoutSettings implements IUserSettings
{
    private boolean  m_bShowNav     = true;
    private boolean  m_bShowMenu    = true;
    private int      m_nNavID       = 1;
    /**
     * Null is both the initial value and the value after cleanSettings.
     */
    private String   m_sNavObject   = null;
    private String   m_sLink        = "default";
    private int      m_startUp      = 0;
    /**
     * Raw Vector of navigation IDs; addItem keeps each ID at most once.
     */
    private Vector   m_openItems    = new Vector();
    private String   m_WorkbenchStyle = "common_orange";
    private String   m_WorkbenchStructure = "layout_tree";
    public LayoutSettings() { }

    /**
     * These values must match the field initializers above, or a reset instance would differ from
     * a newly built one.
     */
    public void cleanSettings()
    {
        m_bShowNav      = true;
        m_bShowMenu    = true;
        m_nNavID       = 1;
        m_sNavObject   = null;
        m_sLink        = "default";
        m_startUp      = 0;
        m_openItems    = new Vector();
        m_WorkbenchStyle = "common_orange";
        m_WorkbenchStructure = "layout_tree";
    }

    public boolean persistSettings()
    { return false; }

    public void setShowNav( boolean b )
    { m_bShowNav = b; }

    public boolean getShowNav()
    { return m_bShowNav; }
    
    public void setShowMenu( boolean b )
    { m_bShowMenu = b; }

    public boolean getShowMenu()
    { return m_bShowMenu; }

    public void setNavID( int n )
    { m_nNavID = n; }

    public int getNavID()
    { return m_nNavID; }

    public void setNavigationObject( String sNavObjectID )
    { m_sNavObject = sNavObjectID; }

    public String getNavigationObject()
    { return m_sNavObject; }

    public void setLink( String sLink )
    { m_sLink = sLink; }

    public String getLink()
    { return m_sLink; }

    public int getstartUp()
    { return m_startUp; }

    public void setstartUp(int nStartUp)
    { m_startUp = nStartUp ; }

    /**
     * The contains check blocks duplicates, so the single remove in removeItem takes an ID out
     * completely; for example, addItem("a") twice still leaves one "a".
     */
    public void addItem(String sNavID)
    {
        if(!m_openItems.contains(sNavID))
        {
            m_openItems.add(sNavID);
        }
    }

    public boolean containsItem(String sNavID)
    { return m_openItems.contains(sNavID); }

    /**
     * Vector.remove drops only the first match and does nothing if the ID is absent.
     */
    public void removeItem(String sNavID)
    { m_openItems.remove(sNavID); }

    public String getWorkbenchStructure()
    {
        return m_WorkbenchStructure;
    }

    public void setWorkbenchStructure( String  workbenchStructure )
    {
        this.m_WorkbenchStructure = workbenchStructure;
    }

    public String getWorkbenchStyle()
    {
        return m_WorkbenchStyle;
    }

    public void setWorkbenchStyle( String  workbenchStyle )
    {
        this.m_WorkbenchStyle = workbenchStyle;
    }
}
