package org.caldavan.basis.access.user;

import java.io.StringReader;
import java.util.HashMap;

import org.caldavan.basis.core.generic.IIDObject;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * The class {@code User} represents a user with name and login.
 * User objects are managed by the <code>AccessManager</code>. 
 * <p>User can get all necessary data (name, password, visit time), 
 * but user only get copies of the userdata - the User objects are 
 * handled only internally by the AccessManager. 
 *
 */
public class User implements Comparable<User>, Cloneable, IIDObject
{
	/**
	 * This ID is the key the DAOs use; createForNewUser leaves it empty until the DAO assigns one.
	 */
	private String m_sID;
	private String m_sFirstName;
	private String m_sLastName;
	private String m_sEmail;
	private String m_sLoginName;
	/**
	 * Along with the login name, this is the only field that equals and hashCode look at.
	 */
	private String m_sPassword;
	private boolean m_bChangePasswordOnLogin;
	/**
	 * Milliseconds; 0 means never logged in, Long.MIN_VALUE means unknown.
	 */
	private long m_nLastVisit;
	/**
	 * May be null, for example when the XML has no properties element.
	 */
	private HashMap<String, String> m_aProperties;
	
	/**
	 * Constructs a User object with all necessary data 
	 * @param sID ID of the user
	 * @param sFirstname first name of user
	 * @param sLastname last name of user
	 * @param sLogin login name of user
	 * @param sEmail email address
	 * @param sPassword login password
	 * @param nLastvisit last visit of user (milliseconds); if never logged in set to 0; if unknown set to MIN_VALUE
	 * @param bFirstLogin user must change password on next login (indicated by this flag)
	 * @param aProperties additional properties for this user (map with key-value pairs)
	 */
	public User (String sID, String sFirstname, String sLastname, String sLogin, String sEmail, String sPassword, long nLastvisit, boolean bFirstLogin, HashMap<String, String> aProperties)
	{
		// Every argument is stored by reference. The properties map stays shared with the caller.
		m_sID = sID;
		m_sFirstName = sFirstname;
		m_sLastName = sLastname;
		m_sLoginName = sLogin;
		m_sEmail = sEmail;
		m_sPassword = sPassword;
	    m_nLastVisit = nLastvisit;
	    m_bChangePasswordOnLogin = bFirstLogin;
	    m_aProperties = aProperties;
	}
	
	/**
	 * Creates a User object from XML data. 
	 * @param userXML the user's definition as XML DOM string 
	 */
	public User(String userXML)
	{
		// Expects a root element user with child elements; any element that is missing reads as an
		// empty string.
		Document userDoc;
		try
		{
			// The three features below switch off loading of external entities and DTDs before any
			// input is parsed.
			SAXReader reader = new SAXReader();
			// external entities and DTDs are not resolved
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			userDoc = reader.read(new StringReader(userXML));
			m_sID        =            userDoc.valueOf("/user/id");
			m_sFirstName =            userDoc.valueOf("/user/firstname");
			m_sLastName  =            userDoc.valueOf("/user/lastname");
			m_sLoginName =            userDoc.valueOf("/user/loginname");
			m_sEmail     =            userDoc.valueOf("/user/email");
			m_sPassword  =            userDoc.valueOf("/user/password");
			// A missing or non-numeric lastvisit element throws NumberFormatException. The catch
			// below does not handle it, so it reaches the caller unwrapped.
			m_nLastVisit = Long.parseLong(userDoc.valueOf  ("/user/lastvisit"));
			// Only the text "true", in any case, gives true; a missing element gives false.
			m_bChangePasswordOnLogin = Boolean.valueOf(userDoc.valueOf  ("/user/changepw"));
			Node propNode = userDoc.selectSingleNode("/user/properties");			
			// Without a properties element the map stays null rather than empty.
			if (propNode!=null)
			{
				m_aProperties = new HashMap<String, String> ();
				for (Node pNode : propNode.selectNodes("property"))
					m_aProperties.put(pNode.valueOf("@name"), pNode.valueOf("@value"));
			}
		} catch (DocumentException | SAXException e)
		{
			// Parse errors are rethrown unchecked, so callers of this constructor need no throws
			// clause.
			throw new RuntimeException(e);
		}
    }
	
	/**
	 * Creates an UserData object for a new user
	 * @param sFirstname first name of user
	 * @param sLastname last name of user
	 * @param sLogin login name of user
	 * @param sEmail email address
	 * @param sPassword login password
	 * @param bFirstLogin user must change password on next login (indicated by this flag)
	 * @param aProperties additional properties for this user (map with key-value pairs)
	 * @return the User object
	 */
	public static User createForNewUser(String sFirstname, String sLastname, String sLogin, String sEmail, String sPassword, boolean bFirstLogin, HashMap<String, String> aProperties)
	{
		// The empty ID marks a user the DAO has not stored yet. A last visit of 0 means never
		// logged in.
		return new User("",sFirstname,sLastname,sLogin,sEmail,sPassword,0,bFirstLogin,aProperties);
	}

	/**
	 * Creates an UserData object for a user that is edited
	 * @param aOrig original User object
	 * @param sFirstname first name of user
	 * @param sLastname last name of user
	 * @param sLogin login name of user
	 * @param sEmail email address
	 * @param bFirstLogin user must change password on next login (indicated by this flag)
	 * @param aProperties additional properties for this user (map with key-value pairs)
	 * @return the User object
	 */
	public static User createForEditUser(User aOrig, String sFirstname, String sLastname, String sLogin, String sEmail, boolean bFirstLogin, HashMap<String, String> aProperties)
	{
		// ID, password and last visit are taken from aOrig, so editing a user never changes them
		// here; the password has its own DAO method.
		return new User(aOrig.getID(),sFirstname,sLastname,sLogin,sEmail,aOrig.getPassword(),aOrig.getLastVisit(),bFirstLogin,aProperties);
	}
	
	/**
	 * Returns the user ID
	 * @return the user ID
	 */
	public String getID()
	{
		return m_sID;
	}
	
	/**
	 * Sets the user id
	 * @param sID the new user id
	 */
	void setID(String sID)
	{
		m_sID = sID;
	}

	/**
	 * Returns the user's first name
	 * @return the user's first name
	 */
	public String getFirstName()
	{
		return m_sFirstName;
	}
	
	/**
	 * Sets the first name of the user
	 * @param sFirstName the first name
	 */
	void setFirstName(String sFirstName)
	{
		m_sFirstName = sFirstName;
	}

	/**
	 * Returns the user's last name
	 * @return the user's last name
	 */
	public String getLastName()
	{
		return m_sLastName;
	}
	
	/**
	 * Sets the last name of the user
	 * @param sLastName the last name
	 */
	void setLastName(String sLastName)
	{
		m_sLastName = sLastName;
	}

	/**
	 * Returns the user's email address
	 * @return the user's email address
	 */
	public String getEmail()
	{
		return m_sEmail;
	}

	/**
	 * Sets the user's email address
	 * @param sEmail the email address
	 */
	void setEmail(String sEmail)
	{
		m_sEmail = sEmail;
	}

	/**
	 * Returns the login name of this user
	 * @return the login name of this user
	 */
	public String getLoginName()
	{
		return m_sLoginName;
	}
	
	/**
	 * Sets the login name of the user
	 * @param sLoginName the login name
	 */
	void setLoginName(String sLoginName)
	{
		m_sLoginName = sLoginName;
	}
	
	/**
	 * Returns the password of this user
	 * @return the password of this user
	 */
	public String getPassword()
	{
		return m_sPassword;
	}
	
	/**
	 * Set the password of the user
	 * @param sPassword the password
	 */
	void setPassword(String sPassword)
	{
		m_sPassword = sPassword;
	}

	/**
	 * Returns the time when user logged in the latest time
	 * @return the time when user logged in the latest time
	 */
	public long getLastVisit()
	{
		return m_nLastVisit;
	}
	
	/**
	 * Set the time when user logged in the latests time
	 * @param nLastVisit last visit of user
	 */
	void setLastVisit(long nLastVisit)
	{
		m_nLastVisit = nLastVisit;
	}

	/**
	 * Returns true if user must / must not change the password on next login
	 * @return true if user must / must not change the password on next login
	 */
	public boolean getChangePasswordOnLogin()
	{
		return m_bChangePasswordOnLogin;
	}
	
	/**
	 * Set flag (user must change password on next login)
	 * @param bChangePasswordOnLogin true if user must change password on next login
	 */
	void setChangePasswordOnLogin(boolean bChangePasswordOnLogin)
	{
		m_bChangePasswordOnLogin = bChangePasswordOnLogin;
	}

	/** 
	 * Get additional properties for this user
	 * @return a HashMap<String, String> wit key-value pairs of user properties
	 */
	public HashMap<String, String> getProperties()
	{
		return m_aProperties;
	}

	/**
	 * Sets the properties of this user
	 * @param aProperties the properties of this user
	 */
	void setProperties(HashMap<String, String> aProperties)
	{
		m_aProperties = aProperties;
	}
	
	/**
	 * Returns the full name (last name + first name) of the user
	 * @return the full name of this user
	 */
	public String getDisplayName()
	{
		// Example: last "Doe", first "Jane" gives "Doe, Jane". An empty first name gives "Doe". An
		// empty last name drops the first name as well and gives "".
		String s=m_sFirstName;
		if(s!=null && s.length()>0 && m_sLastName.length()>0)
			s=", "+s;
		else
			s="";
		return m_sLastName+s;
	}
	
	/**
	 * Returns a copy of this object.
	 */
	@Override
	protected User clone()
	{
		// The copy shares the same properties map, so changes to that map show in both objects.
		return new User(m_sID,m_sFirstName,m_sLastName,m_sLoginName,m_sEmail,m_sPassword,m_nLastVisit,m_bChangePasswordOnLogin,m_aProperties);
	}
	
	/**
	 * Compares the object with the passed object using the full name
	 */
	public int compareTo(User rhs)
	{
		// Ignores case, so "doe" and "Doe" sort together. This ordering can give 0 for users that
		// equals treats as different, because equals compares login and password.
		return getDisplayName().compareToIgnoreCase(rhs.getDisplayName());
	}
	
	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("<user ");
		buf.append("userId=\"" + m_sID + "\" ");
		buf.append("firstname=\"" + m_sFirstName + "\" ");
		buf.append("lastname=\"" + m_sLastName + "\" ");
		buf.append("email=\"" + m_sEmail + "\" ");
		buf.append("login=\"" + m_sLoginName + "\" ");
		buf.append("password=\"" + m_sPassword + "\" ");
		buf.append("firstlogin=\"" + m_bChangePasswordOnLogin + "\" ");
		buf.append("lastvisit=\"" + m_nLastVisit + "\" ");
		// The simple class name is written so a reader of this markup can tell which type the
		// element came from.
		buf.append("idclass=\"" + this.getClass().getSimpleName() + "\" ");
		// TODO write out properties, set correctly
		buf.append("></user>");
		return buf.toString();
	}

	/**
	 * Create hashcode from login name and password.
	 */
	@Override
    public int hashCode()
	{
        final int prime = 31;
        int result = 1;
        // Uses the same two fields as equals, so equal users get equal hash codes.
        result = prime * result + ((m_sLoginName == null) ? 0 : m_sLoginName.hashCode());
        result = prime * result + ((m_sPassword == null) ? 0 : m_sPassword.hashCode());
        return result;
    }

	/**
	 * Compares to object using their login names and passwords.
	 */
	@Override
    public boolean equals(Object obj)
	{
		if (this==obj)
			return true;
        if (obj==null)
            return false;
        if (!(obj instanceof User))
            return false;
        User other = (User) obj;
        if (m_sLoginName == null)
        {
            if (other.m_sLoginName != null)
                return false;
        } else if (!m_sLoginName.equals(other.m_sLoginName))
            return false;
        if (m_sPassword == null)
        {
            if (other.m_sPassword != null)
                return false;
        } else if (!m_sPassword.equals(other.m_sPassword))
            return false;
        return true;
    }
	
}
