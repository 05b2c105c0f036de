/*
 * Holds the state of one user: a user ID and a map of IUserSettings objects whose classes come
 * from the "application.user-settings" config. Because that config is read through
 * GlobalSecurityManager.getInstance, the manager must already be started when a UserBean is built
 * or restored from an old stream. writeTo and readFrom define a versioned binary format. readFrom
 * falls back to fresh settings from the config when the version differs or the stream cannot be
 * read.
 */
package org.caldavan.basis.communication;

import java.io.EOFException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.caldavan.basis.access.settings.IUserSettings;
import org.caldavan.basis.core.dao.LogDAO;

public class UserBean
{
  /**
   * "0" marks that no user is set; setUserID is allowed only while the ID is "0" or null.
   */
  private static final String INVALID_USER_ID = "0";
  private static final int PERSISTENCY_VERSION = 501;

  private final LogDAO cat = LogDAO.getInstance (getClass ().getName ());

  private String m_sUserID = INVALID_USER_ID;
  private HashMap m_aCustomSettings;

  /**
   * Needs a public no-argument constructor; classes that fail to load or don't implement
   * IUserSettings are logged and left out of the map.
   */
  private void _createCustomSettingsObject (String sKey, String sClassName)
  {
    try
    {
      Class c = Class.forName (sClassName);
      Object o = c.newInstance ();
      if (o instanceof IUserSettings)
      {
        m_aCustomSettings.put (sKey, o);
        cat.info ("Added custom user-setting of class '" + sClassName + "'");
      }
      else
      {
        cat.error ("Class '" + sClassName +
            "' does not implement IUserSettings");
      }
    }
    catch (ClassNotFoundException e)
    {
      cat.error ("Failed to load user defined user-settings class '" +
          sClassName + "'", e);
    }
    catch (Exception e)
    {
      cat.error ("Class '" + sClassName + "' could not be instantiated.");
    }
  }

  private void _readCustomSettingsFromConfigFile ()
  {
    // Clearing first drops any entries a partly failed readFrom has already added.
    m_aCustomSettings.clear ();
    HashMap aUserSettings =
      GlobalSecurityManager.getInstance ()
                           .getConfigManager ()
                           .getValuesForConfig ("application.user-settings");
    Iterator it = aUserSettings.keySet ().iterator ();
    while (it.hasNext ())
    {
      String sKey = (String) it.next ();
      String sClassName = (String) aUserSettings.get (sKey);
      _createCustomSettingsObject (sKey, sClassName);
    }
  }

  public UserBean ()
  {
    m_aCustomSettings = new HashMap ();
    _readCustomSettingsFromConfigFile ();
  }

  /**
   * Resetting the ID lets setUserID be called again; each setting is also asked to clean itself.
   */
  public void cleanUp ()
  {
    m_sUserID = INVALID_USER_ID;

    Iterator it = m_aCustomSettings.values ().iterator ();
    while (it.hasNext ())
      ((IUserSettings) it.next ()).cleanSettings ();
  }

  public String getUserID ()
  {
    return m_sUserID;
  }

  public void setUserID (String sUserID)
  {
    if (hasValidUser ())
      throw new IllegalStateException ("The user ID has already been " +
          "initialized. You can't do it more than once!");

    m_sUserID = sUserID;
  }

  public boolean hasValidUser ()
  {
    return m_sUserID != null && !m_sUserID.equals (INVALID_USER_ID);
  }

  public IUserSettings getCustomSettings (String sKey)
  {
    return (IUserSettings) m_aCustomSettings.get (sKey);
  }

  /**
   * Writes the format version, the entry count, and then, for each entry, a persisted flag and the
   * key. A persisted entry is followed by the serialized object; any other entry is followed by
   * its class name so it can be recreated empty.
   */
  public void writeTo (ObjectOutputStream oos) throws IOException
  {
    oos.writeInt (PERSISTENCY_VERSION);

    oos.writeInt (m_aCustomSettings.size ());
    Iterator it = m_aCustomSettings.keySet ().iterator ();
    while (it.hasNext ())
    {
      String sKey = (String) it.next ();
      IUserSettings aSettings = (IUserSettings) m_aCustomSettings.get (sKey);
      if (aSettings.persistSettings ())
      {
        oos.writeBoolean (true);
        oos.writeUTF (sKey);
        oos.writeObject (aSettings);
      }
      else
      {
        oos.writeBoolean (false);
        oos.writeUTF (sKey);
        oos.writeUTF (aSettings.getClass ().getName ());
      }
    }
  }

  public void readFrom (ObjectInputStream ois)
      throws ClassNotFoundException, IOException
  {
    try
    {
      int nPersistVersion = ois.readInt ();
      if (nPersistVersion != PERSISTENCY_VERSION)
      {
        // With any other version, the rest of the stream is ignored and the settings are rebuilt
        // from the config.
        _readCustomSettingsFromConfigFile ();
      }
      else
      {
        // Replaces the map built by the constructor; entries that were not persisted are recreated
        // fresh from their class names.
        m_aCustomSettings = new HashMap ();
        int nElements = ois.readInt ();
        for (int i = 0; i < nElements; i++)
        {
          boolean bPersisted = ois.readBoolean ();
          String sKey = ois.readUTF ();
          if (bPersisted)
            m_aCustomSettings.put (sKey, ois.readObject ());
         else
           _createCustomSettingsObject (sKey,  ois.readUTF ());
        }
      }
    }
    catch (NullPointerException e)
    {
      _readCustomSettingsFromConfigFile ();
    }
    catch (EOFException e)
    {
      _readCustomSettingsFromConfigFile ();
    }
    catch (InvalidClassException e)
    {
      _readCustomSettingsFromConfigFile ();

    }
  }
}
