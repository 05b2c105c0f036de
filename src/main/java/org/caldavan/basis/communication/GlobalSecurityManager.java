/*
 * Acts as a process-wide singleton that, once given the application root, loads the configuration,
 * sets up log4j, builds the access, user, group and filesystem managers, and creates the custom
 * managers listed in the config. Exactly one instance may be constructed, and startMeUp must
 * finish successfully before getInstance will return it. reinitialize reruns the same setup and
 * replaces every manager. All instance accessors are synchronized on the instance.
 */
package org.caldavan.basis.communication;

import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.caldavan.basic.access.rights.AccessManager;
import org.caldavan.basis.access.file.FSManager;
import org.caldavan.basis.access.user.UserGroupManager;
import org.caldavan.basis.access.user.UserManager;
import org.caldavan.basis.config.ConfigManager;
import org.caldavan.basis.core.dao.ICustomManager;
import org.caldavan.basis.core.dao.LogDAO;
import org.apache.log4j.xml.DOMConfigurator;

public class GlobalSecurityManager
{
  /**
   * Set by the constructor; together with m_bStartedMeUp it guards getInstance.
   */
  private static GlobalSecurityManager Instance = null;
  
  private boolean m_bStartedMeUp = false;  
  private String m_sAppRoot = null;
  private String m_sCharSet = null;
  
  private ConfigManager m_aConfigMgr = null;
  private AccessManager m_aAccessMgr = null;
  private UserManager m_aUserMgr = null;
  private UserGroupManager m_aUserGroupMgr = null;
  private FSManager m_aFSManager = null;
  private HashMap m_aCustomManagers = null;

  private final String DEFAULT_CONFIG_FILE = "config.xml"; 
  
  private LogDAO cat = null;
  
  /**
   * Needs m_sAppRoot to be set first, because getConfigPath builds every file path from it. A
   * config failure is rethrown because nothing else can be built without it.
   */
  private void _init () throws Exception
  {
    try 
    {
      m_aConfigMgr = new ConfigManager (getConfigPath (), DEFAULT_CONFIG_FILE);
    } catch (Exception e)
    {
      System.err.println ("FATAL initializing ConfigDAO failed");
      e.printStackTrace ();
      throw e;
    }
    
    String sLoggingState = m_aConfigMgr.getValueForKey ("logging", "state");
    String sLogFilePath = "";
    // Unless the logging state is "off", log4j is configured from the file named in the config. If
    // the log4j classes are missing, that logging is switched off instead of failing startup.
    if (!sLoggingState.equals ("off"))
    {
      String sLoggingConffile = m_aConfigMgr.getValueForKey ("logging", "conffile");
      sLogFilePath = getConfigPath () + sLoggingConffile;
      
      try 
      {
        DOMConfigurator.configure (sLogFilePath);
      } catch (NoClassDefFoundError e)
      {
        System.err.println ("No log4j logging available");
        LogDAO.disableLog4JLogging ();
      }              
    }
    // Taken after log4j is configured, so the logger uses that configuration.
    cat = LogDAO.getInstance (this.getClass ().getName ());

    m_aConfigMgr.initLogging ();


    m_sCharSet = m_aConfigMgr.getValueForKey ("application", "charset");
    if (m_sCharSet.equals ("none"))
      m_sCharSet = "UTF-8";

    m_aAccessMgr = new AccessManager (getConfigPath ());
    m_aUserMgr = new UserManager ();
    m_aUserGroupMgr = new UserGroupManager ();
    
    
    
    m_aFSManager = FSManager.getInstance ();
    m_aFSManager.clearCache ();
    
    // A new map on each run means reinitialize drops the managers from the previous run.
    m_aCustomManagers = new HashMap ();
    HashMap aMgrs =
      m_aConfigMgr.getValuesForConfig ("application.managers");
    Iterator it = aMgrs.keySet ().iterator ();
    while (it.hasNext ())
    {
      String sKey = (String) it.next ();
      String sClassName = (String) aMgrs.get (sKey);
      
      try
      {
        // Each entry maps a key to a class name. The class needs a public no-argument constructor,
        // and the object is stored only if it implements ICustomManager, after initialize has run.
        // Any failure is logged and that entry skipped.
        Class c = Class.forName (sClassName);
        Object o = c.newInstance ();
        if (o instanceof ICustomManager)
        {
          ((ICustomManager) o).initialize (m_aConfigMgr);
          m_aCustomManagers.put (sKey, o);
          cat.info ("Added custom manager of class '" + sClassName + "'");
        }
        else
        {
          cat.error ("Class '" + sClassName +
              "' does not implement ICustomManager");
        }
      } 
      catch (ClassNotFoundException e)
      {
        cat.error ("Failed to load user defined manager class '" +
            sClassName + "'", e);
      }
      catch (Exception e)
      {
        cat.error ("Class '" + sClassName + "' could not be instantiated.");
      }
    }
    cat.info ("Ready to go");
  }
  
  /**
   * A second construction throws, so the first instance stays the only one.
   */
  public GlobalSecurityManager ()
  {
    if (Instance != null)
      throw new IllegalArgumentException ("GlobalBean already instantiated!");
    System.out.println ("GlobalBean ctor");
    Instance = this;
  }

  /**
   * If nothing has been constructed yet, this prints a stack trace and creates an instance. That
   * instance is not started, so the call still throws; getInstance only works after startMeUp.
   */
  public synchronized static GlobalSecurityManager getInstance ()
  {
    if (Instance == null)
    {
      System.out.println ("GlobalBean getInstance () is calling the ctor");
      new Throwable ().printStackTrace ();
      new GlobalSecurityManager ();
    }
    if (!Instance.m_bStartedMeUp)
    {
      throw new IllegalArgumentException ("startMeUp was never called!");
    }
    return Instance;
  }

  /**
   * Sets the started flag only after _init succeeds, so a failed start leaves getInstance throwing
   * and lets startMeUp be called again.
   */
  public synchronized void startMeUp (String sAppRoot, ServletContext aContext) 
    throws Exception
  {
    if (m_bStartedMeUp)
      throw new IllegalArgumentException ("Already started me up");

    System.out.println ("Starting GlobalBean .... (" + sAppRoot + ")");

    m_sAppRoot = sAppRoot;
    
    try
    {
      _init ();
      m_bStartedMeUp = true;
    }
    catch (Exception e)
    {
      if (cat != null)
        cat.fatal ("FAILED", e);
      else
        e.printStackTrace ();
      throw e;
    }
  }
  
  /**
   * Reruns _init on the started instance; the started flag stays set even when it fails.
   */
  public synchronized void reinitialize () throws Exception
  {
    if (m_bStartedMeUp == false)
      throw new IllegalArgumentException ("You cant reinitialize me before I started up");
    System.out.println ("reinitialize GlobalBean ...");
    try
    {
      _init ();
    }
    catch (Exception e)
    {
      if (cat != null)
        cat.fatal ("FAILED", e);
      else
        e.printStackTrace ();
      throw e;
    }
  }
  
  public synchronized ConfigManager getConfigManager ()
  {
    return m_aConfigMgr;
  }
  
  public synchronized AccessManager getAccessManager ()
  {
    return m_aAccessMgr;
  }
  
  public synchronized UserManager getUserManager ()
  {
    return m_aUserMgr;
  }
  
  public synchronized UserGroupManager getUserGroupManager ()
  {
    return m_aUserGroupMgr;
  }
  
  public synchronized FSManager getFSManager ()
  {
    return m_aFSManager;
  }
  
  public synchronized ICustomManager getCustomManager (String sKey)
  {
    return (ICustomManager) m_aCustomManagers.get (sKey);
  }

  public synchronized String getCharSet ()
  {
    return m_sCharSet;
  }

  public synchronized boolean isUnicodeCharSet ()
  {
    return m_sCharSet.equalsIgnoreCase ("utf-8");
  }

  public synchronized String getApplicationPath ()
  {
    if (m_sAppRoot == null)
      throw new NullPointerException ("Error: GlobalBean hasn't been initialized correctly");
    return m_sAppRoot;
  }
  
  /**
   * Appends WEB-INF and XML to the root with the platform separator, with no separator in front.
   * For example, a root of "/srv/app/" gives "/srv/app/WEB-INF/XML/".
   */
  public synchronized String getConfigPath ()
  {
    final String FILE_SEP = System.getProperty ("file.separator");
    return getApplicationPath () + "WEB-INF" + FILE_SEP + "XML" + FILE_SEP;
  }
  
  public synchronized String getRequestParameter (HttpServletRequest request, String parameter, String defaultparameter)
  {
    String s = request.getParameter (parameter);
    return (s == null) ? defaultparameter : s;
  }
  
  /**
   * Any value other than exactly "false" counts as a demo version.
   */
  public synchronized boolean isDemoVersion ()
  {
    return m_aConfigMgr.getValueForKey ("application", "demo").equals ("false") == false;
  }
  
  public synchronized String getDemoName ()
  {
    return m_aConfigMgr.getValueForKey ("application", "demo-name");
  }
  
  public synchronized String getDemoPassword ()
  {
    return m_aConfigMgr.getValueForKey ("application", "demo-password");
  }
  
  /**
   * Shared by every caller; the static synchronized method locks on the class, so each call in
   * this JVM gets a different ID, the first being "q1357531".
   */
  private static int s_nCounter = 1357531;  
  public synchronized static String getUniqueID ()
  {
    return "q" + (s_nCounter++);
  }
  
}
