/*
 * Holds one web session: its session ID, its user ID, its display name, and two growing lists of
 * visited targets and action strings. The getters hand out the stored Vectors themselves, so
 * adding to them changes the session.
 */
package org.caldavan.basis.communication;

import java.util.Vector;

public class ADOwebSession
{
  private String m_sJSessionID;
  private String m_sUserID;
  private String m_sDisplayName;
  private Vector m_vVisits;
  private Vector m_vActions;
  
  public ADOwebSession ()
  {
    m_vVisits = new Vector ();
    m_vActions = new Vector ();
  }
  
  public ADOwebSession (String jsessionid, String sUserID, 
      String sDisplayName)
  {
    m_sJSessionID = jsessionid;
    m_sUserID = sUserID;
    m_sDisplayName = sDisplayName;
    m_vVisits = new Vector ();
    m_vActions = new Vector ();
  }
  
  /**
   * Keeps the given Vectors as they are; if either is null, addVisit or addAction on that list
   * throws.
   */
  public ADOwebSession (String jsessionid, String sUserID, 
      String sDisplayName, Vector vVisits, Vector vActions)
  {
    m_sJSessionID = jsessionid;
    m_sUserID = sUserID;
    m_sDisplayName = sDisplayName;
    m_vVisits = vVisits;
    m_vActions = vActions;
  }
  
  public String getJsessionid ()
  {
    return m_sJSessionID;
  }
  
  public String getUserID ()
  {
    return m_sUserID;
  }
  
  public String getDisplayName ()
  {
    return m_sDisplayName;
  }
  
  public Vector getVisits ()
  {
    return m_vVisits;
  }
  
  public Vector getActions ()
  {
    return m_vActions;
  }
  
  /**
   * Always returns true.
   */
  public boolean addVisit (String sTarget)
  {
    m_vVisits.add (sTarget);
    return true;
  }
  
  public boolean addAction (String sAction)
  {
    m_vActions.add (sAction);
    return true;
  }
}
