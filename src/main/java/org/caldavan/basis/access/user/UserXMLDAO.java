/*
 * Keeps user accounts in memory in a UserHandler and mirrors them to an XML file through the
 * AbstractWritableXMLDAO base class. The constructor loads the file through _readXML, which turns
 * each "user" element into a User and adds it to the handler. _fillXMLDocument goes the other way
 * and rebuilds a "users" root from the handler's contents, using the same element names. The
 * lookup methods return clones, except getUsersIterator. The modify, edit, create, delete and
 * last-visit methods change the handler's users directly.
 */
package org.caldavan.basis.access.user;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.caldavan.basis.core.dao.AbstractWritableXMLDAO;
import org.caldavan.basis.core.dao.RandomNameGenerator;
import org.jdom.Document;
import org.jdom.Element;

public class UserXMLDAO extends AbstractWritableXMLDAO implements IUserDAO
{
  /**
   * Holds every loaded user; every lookup and change in this class goes through it.
   */
  UserHandler m_aUserMgr = new UserHandler ();

  /**
   * Reads each "user" child of the root; element text that is absent reaches the User constructor
   * as null.
   */
  protected void _readXML (Document d)
  {
    List liUsers = d.getRootElement ().getChildren ("user");
    Iterator itu = liUsers.iterator ();
    while (itu.hasNext ())
    {
      Element eUser = (Element) itu.next ();
      User aNewUser;
      try 
      {
        // A missing "lastvisit" becomes 0, and "firstlogin" counts as true only for the exact text
        // "true". Properties start as null and are filled in below only when a "properties"
        // element exists.
        aNewUser = new User (eUser.getAttributeValue ("id"),
          eUser.getChildText ("firstname"),
          eUser.getChildText ("lastname"),
          eUser.getChildText ("login"), 
          eUser.getChildText ("email"),
          eUser.getChildText ("password"),
          eUser.getChildText ("lastvisit") == null ? 0 : Long.parseLong (eUser.getChildText ("lastvisit")),
          "true".equals (eUser.getChildText ("firstlogin")),
          null);
      } catch (Exception e)
      {
        // Any failure while building one user, such as a non-numeric lastvisit, skips only that
        // entry so the rest still load.
        cat.error ("Failed to read user.", e);
        continue;
      }
    
      Element eProps = eUser.getChild ("properties");
      if (eProps != null)
      {
        HashMap<String,String> aProps = new HashMap<String,String> ();
      
        List liUserProperties = eProps.getChildren ("property");  
        Iterator itp = liUserProperties.iterator ();
        while (itp.hasNext())
        {
          Element eProp = 
            (Element) itp.next ();
          // A repeated property name overwrites the earlier value, so the last one in the file
          // wins.
          aProps.put (eProp.getAttributeValue ("name"), eProp.getText ());
        }
        aNewUser.setProperties (aProps);
      }
      
      m_aUserMgr.addUser (aNewUser);
    }
  }
  
  private Element _newXMLElement (String sName, String sValue)
  {
    Element e = new Element (sName);
    e.setText (sValue);
    return e;
  }
  
  /**
   * Writes the same fields _readXML reads, so a write followed by a read keeps them all; lastvisit
   * is written with Long.toString and parsed back with Long.parseLong.
   */
  protected Document _fillXMLDocument (Document d)
  {
    Element aRoot = new Element ("users");
    d.setRootElement (aRoot);
    Iterator it = m_aUserMgr.getUserIterator ();
    while (it.hasNext ())
    {
      User u = (User) it.next ();
      
      Element aUser = new Element ("user");
      aUser.setAttribute ("id", u.getID ());
      aRoot.addContent (aUser);
      
      aUser.addContent (_newXMLElement ("firstname", u.getFirstName ()));
      aUser.addContent (_newXMLElement ("lastname", u.getLastName ()));
      aUser.addContent (_newXMLElement ("login", u.getLoginName ()));
      aUser.addContent (_newXMLElement ("email", u.getEmail ()));
      aUser.addContent (_newXMLElement ("password", u.getPassword ()));
      aUser.addContent (_newXMLElement ("firstlogin", 
          (u.getChangePasswordOnLogin ()?"true":"false")));
      aUser.addContent (_newXMLElement ("lastvisit", 
          Long.toString (u.getLastVisit ())));  
      // The "properties" element is always written, even when the map is null, so after a reload
      // such a user gets an empty map instead of null.
      Element eProperties = new Element ("properties");
      HashMap<String,String> aProperties = u.getProperties ();
      if (aProperties != null)
      {
        Iterator itp = aProperties.keySet ().iterator ();
        while (itp.hasNext ())
        {
          String sKey = (String) itp.next ();
          String sValue = aProperties.get (sKey);
        
          Element eProperty = new Element ("property");
          eProperty.setAttribute ("name", sKey);
          eProperty.setText (sValue);
          eProperties.addContent (eProperty);
        }
      }
      aUser.addContent (eProperties);
    }
    return d;
  }
  
  /**
   * The file is read in the constructor, so the handler is filled before any other method can run.
   */
  public UserXMLDAO (String sFilename)
  {
    super (sFilename);
    _readXMLFile ();
  }
  
  /**
   * Returns null both for an unknown login and for a password that is not equal to the stored
   * string, logging which case happened. Otherwise it returns a clone, so callers cannot change
   * the stored user.
   */
  public User checkUserLogin (String sLogin, String sPassword)
  {
    User u = m_aUserMgr.getUserOfLogin (sLogin);
    if (u==null || !u.getPassword ().equals (sPassword))
    {
      if (u==null)
        cat.warn ("checkUserLogin: Login["+sLogin+"] not found");
      else
        cat.warn ("checkUserLogin: Login["+sLogin+"] with incorrect password");
          
      return null;
    }
    else 
    {
      return u.clone ();
    }
  }
  
  /**
   * Looks up only by login and skips the password check; returns null if the login is unknown.
   */
  public User checkUserLoginWithoutPassword (String sLogin)
  {
    User u = m_aUserMgr.getUserOfLogin (sLogin);
    if (u==null)
    {
      cat.warn ("checkUserLoginWithoutPassword Login["+sLogin+"] FAILED");
      return null;
    }
    return u.clone ();
  }
  
  public User getUserOfID (String sUserID)
  {
    User aUser = m_aUserMgr.getUserOfID (sUserID);
    if (aUser != null)
      return aUser.clone ();
    else
      return null;
  }
  
  /**
   * Checks existence without cloning the stored user.
   */
  public boolean userIDExists (String sUserID)
  {
    return m_aUserMgr.getUserOfID (sUserID) != null;
  }
  
  /**
   * Each user is cloned, so changes to the returned users do not reach the handler.
   */
  public Vector<User> getAllUsers ()
  {
    Vector<User> aRet = new Vector<User> ();
    Iterator<User> it = m_aUserMgr.getUserIterator ();
    while (it.hasNext ())
      aRet.add (it.next ().clone ());
    return aRet;
  }
  
  /**
   * Unlike getAllUsers, the users are not cloned here.
   */
  public Iterator<User> getUsersIterator ()
  {
    return m_aUserMgr.getUserIterator ();
  }
  
  /**
   * Stores the given string as the password without changing it; returns false and logs if the ID
   * is unknown.
   */
  public boolean modifyUserPassword (String sUserID, String sEncNewPW)
  {
    User aUser = m_aUserMgr.getUserOfID (sUserID);
    if (aUser != null)
    {
      aUser.setPassword (sEncNewPW);
      return true;
    }
    else
    {
      cat.error ("modifyUserPassword UserID ["+sUserID+"] FAILED");
      return false;
    }
  }
  
  public boolean modifyPasswordChangeOnLogin (String sUserID, boolean bChange)
  {
    User aUser = m_aUserMgr.getUserOfID (sUserID);
    if (aUser != null)
    {
      aUser.setChangePasswordOnLogin (bChange);
      return true;
    }
    else
    {
      cat.error ("modifyPasswordChangeOnLogin UserID ["+sUserID+"] FAILED");
      return false;
    }
  }
  
  /**
   * Fails if the ID is unknown or if the new login already belongs to another user. For example,
   * if A tries to take B's login, the lookup finds B, the IDs differ, and false is returned. The
   * password, ID and last visit are left unchanged.
   */
  public boolean editUserData (User aNewUserInfo)
  {
    User aUser = m_aUserMgr.getUserOfID (aNewUserInfo.getID ());
    if (aUser != null)
    {
      User aUserWithSameLogin = m_aUserMgr.getUserOfLogin (aNewUserInfo.getLoginName ());
      if (aUserWithSameLogin == null ||
          aUserWithSameLogin.getID ().equals (aUser.getID ()))
      {
        aUser.setFirstName (aNewUserInfo.getFirstName ());
        aUser.setLastName (aNewUserInfo.getLastName ());
        aUser.setLoginName (aNewUserInfo.getLoginName ());
        aUser.setEmail (aNewUserInfo.getEmail ());
        aUser.setChangePasswordOnLogin (aNewUserInfo.getChangePasswordOnLogin ());
        aUser.setProperties (aNewUserInfo.getProperties());
        return true;
      }
    }
    
    cat.error ("modifyUser UserID ["+aNewUserInfo.getID ()+"] FAILED");
    return false;
  }
  
  /**
   * Returns null if the login is already taken; otherwise builds a new user with a generated ID
   * and a last visit of 0.
   */
  public String createUser (User user)
  {
    if (m_aUserMgr.getUserOfLogin (user.getLoginName ()) == null)
    {
      // A missing or empty name is replaced by '-'; for example, first name "Anna" with no last
      // name gives the prefix "u_A-".
      char cFInitial = '-';
      char cLInitial = '-';
      if (user.getFirstName () != null &&
          user.getFirstName ().length () >= 1)
        cFInitial = user.getFirstName ().charAt (0);
      if (user.getLastName () != null &&
          user.getLastName ().length () >= 1)
        cLInitial = user.getLastName ().charAt (0);
      
      String sUserID = RandomNameGenerator.generate ("u_"+cFInitial+cLInitial);
      
      User aNewUser = new User (sUserID, user.getFirstName (),
        user.getLastName (), user.getLoginName (), user.getEmail (),
        user.getPassword (), 0, user.getChangePasswordOnLogin (), user.getProperties ());
      m_aUserMgr.addUser (aNewUser);
      cat.info ("addUser UserID["+sUserID+"] Login["+user.getLoginName ()+"] OK");
      return sUserID;
    }
    else
    {
      cat.error ("addUser Login["+user.getLoginName ()+"] FAILED");
      return null; 
    }
  }
  
  /**
   * Only logs when the handler reports that nothing was deleted.
   */
  public boolean deleteUser (String sUserID)
  {
    if (m_aUserMgr.deleteUser (sUserID))
    {
      return true;
    }
    else
    {
      cat.error ("deleteUser UserID["+sUserID+"] FAILED");
      return false;
    }
  }

  public boolean updateLastVisit  (String sUserID)
  {
    User u = m_aUserMgr.getUserOfID (sUserID);
    if (u == null)
      return false;
    // Stores the current time in milliseconds since the epoch.
    u.setLastVisit (new Date ().getTime ());
    return true;
  }
}
