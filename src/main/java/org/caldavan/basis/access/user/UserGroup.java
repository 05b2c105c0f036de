package org.caldavan.basis.access.user;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.caldavan.basis.communication.GlobalSecurityManager;
import org.caldavan.basis.core.generic.IIDObject;
import org.caldavan.basis.core.generic.INameObject;

/**
 * The class {@code UserGroup} represents a usergroup which cotains 
 * users and/or other usergroups (or both). {@code UserGroup} objects
 * are independant objects and offer access to the relative data, e.g.
 * to the usergroups subgroups. The data is stored an managed by 
 * the {@link AccessManager}.
 */
public class UserGroup implements Comparable<UserGroup>, IIDObject, INameObject
{
	/**
	 * Stays null until the managing DAO sets it.
	 */
	private String m_sID=null;
	private String m_sName=null;
	// member users
	private final HashSet<String> m_aUserIDs = new HashSet<String>();
	// subgroups, i.e. all groups that are member of this group
	private final HashMap<String, UserGroup> m_aUserGroups = new HashMap<String, UserGroup>();
	// parent group
	private final UserGroup m_aParent;
	
	/**
	 * Creates a new UserGroup with the given parent group (may be {@code null}.
	 * @param aParent the parent group, if {@code null} a root group is created
	 */
	public UserGroup(UserGroup aParent)
	{
		// The parent is fixed for the life of the group; moving a group means creating a new one.
		m_aParent=aParent;
	}
	
	/**
	 * Returns the ID of this UserGroup. The ID is {@code null} if not set.
	 * Usually, the ID is set automatically by the DAO managing this UserGroup,
	 * so it is guaranteed that there are no duplicate IDs.
	 * @return the ID of the UserGroup, or {@code null}
	 */
	public String getID()
	{
		return m_sID;
	}
	
	/**
	 * Sets the ID of this UserGroup. 
	 * @param sID the new ID
	 */
	void setID(String sID)
	{
		m_sID=sID;
	}
	
	/**
	 * Returns the name of this UserGroup. 
	 * @return the name of this UserGroup
	 */
	public String getName()
	{
		return m_sName;
	}
	
	/**
	 * Sets the name of this UserGroup. The name should be unique to 
	 * avoid problems with search operations.
	 * @param sName the new name to be set
	 */
	void setName(String sName)
	{
		m_sName=sName;
	}
	
	/**
	 * Adds the user ID {@code sID} to the set of users
	 * @param sID the new user ID
	 */
	void addUserID(String sID)
	{
		m_aUserIDs.add(sID);
	}
	
	/**
	 * Removes user ID {@code sID} from the set of users
	 * @param sID the user ID to be removed
	 * @return {@code true} if this user ID was removed, {@code false} otherwise
	 */
	boolean removeUser(String sID)
	{
		return m_aUserIDs.remove(sID);
	}
	
	/**
	 * Returns true if the user ID is contained as member of this usergroup.
	 * Returns false if the user ID is not a member of this usergroup.
	 * @param sUserID the user ID
	 * @return {@code true} if user ID is a member, {@code false} otherwise
	 */
	public boolean containsUser(String sUserID)
	{
		return m_aUserIDs.contains(sUserID);
	}
	
	/**
	 * Returns an iterator over the UserIDs.
	 * May be empty (size=0) if this group has no members.
	 * @return the Iterator over the user IDs
	 */
	public Iterator<String> getUserIDIterator()
	{
		return m_aUserIDs.iterator();
	}
	
	/**
	 * Adds the usergroup {@code aUserGroup} as subgroup of this usergroup,
	 * keyed by its ID.
	 * @param aUserGroup new subgroup
	 */
	void addSubUserGroup(UserGroup aUserGroup)
	{
		// The subgroup is keyed by its current ID, so the ID must be set before this call. A
		// second group with the same ID replaces the first one.
		m_aUserGroups.put(aUserGroup.getID(),aUserGroup);
	}

	/**
	 * Removes the subgroup identified by {@code sID} from this group.
	 * @param sID ID of the subgroup to remove
	 * @return {@code true} if the subgroup was contained (and removed)
	 */
	boolean removeSubGroup(String sID)
	{
		return m_aUserGroups.remove(sID)!=null;
	}
	
	/**
	 * Returns {@code true} if this group contains the UserGroup
	 * ID {@code sID}
	 * @param sID ID of the searched UserGroup
	 * @return {@code true} iff this usergroup contains the specified usergroup
	 */
	public boolean containsUserGroup(String sID)
	{
		return m_aUserGroups.containsKey(sID);
	}
	
	/**
	 * Returns an iterator over the UserGroups.
	 * <ul><li>The iterator may be empty (size=0) if this group has no subgroups.</li>
	 * <li>Is not allowed to call {@code remove} of the Iterator object</li></ul>
	 * @return the Iterator over the UserGroup IDs
	 */
	public Iterator<UserGroup> getUserGroupIterator()
	{
		// The iterator runs over the live value view of the map, so changes to the subgroups
		// during iteration disturb it.
		return m_aUserGroups.values().iterator();
	}
	
	/**
	 * Returns the parent group or {@code null} if this is a root group.
	 * @return the parent group or {@code null}
	 */
	public UserGroup getParent()
	{
		return m_aParent;
	}
	
	/**
	 * Compares the object with the passed object using the group names.
	 */
	public int compareTo(UserGroup rhs)
	{
		// Case-sensitive, unlike User. Both names must be non-null or this throws
		// NullPointerException.
		return getName().compareTo(rhs.getName());
	}
	
	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		// Only a root group produces output; a subgroup returns "". The whole tree is written from
		// its root.
		if (m_aParent == null)
		{
			buf.append("<usergroup id=\"" + this.m_sID + "\" ");
			buf.append("name=\"" + this.m_sName + "\" ");
			buf.append("idclass=\"" + this.getClass().getSimpleName() + "\" ");
			buf.append(">");
			// Members are resolved through the global user manager. IDs with no matching user are
			// left out.
			UserManager userMgr = GlobalSecurityManager.getInstance().getUserManager();
				
			for (String userId : m_aUserIDs)
			{
				User user = userMgr.getUser(userId);
				if (user != null)
					buf.append(user.toString());
			}
			// Subgroups are written in HashMap order, which is not sorted and can change between
			// runs.
			for (String groupId : m_aUserGroups.keySet())
			{
				this.writeSubUserGroups(m_aUserGroups.get(groupId), buf);
			}
			buf.append("</usergroup>");
		}
		return buf.toString();
	}
	
	/**
	 * Recursive, and it works on the fields of group, not this. The nesting depth of the output
	 * follows the depth of the tree.
	 */
	private StringBuffer writeSubUserGroups(UserGroup group, StringBuffer buf)
	{
		buf.append("<usergroup id=\"" + group.m_sID + "\" ");
		buf.append("name=\"" + group.m_sName + "\" ");
		buf.append("idclass=\"" + group.getClass().getSimpleName() + "\" ");
		buf.append(">");
		UserManager userMgr = GlobalSecurityManager.getInstance().getUserManager();
			
		for (String userId : group.m_aUserIDs)
		{
			User user = userMgr.getUser(userId);
			if (user != null)
				buf.append(user.toString());
		}
		for (String groupId : group.m_aUserGroups.keySet())
		{
			this.writeSubUserGroups(group.m_aUserGroups.get(groupId), buf);
		}
		buf.append("</usergroup>");
		return buf;
	}
	
	/**
	 * Create hashcode from ID and name.
	 */
	@Override
    public int hashCode()
	{
        // Members and parent do not count, so changing ID or name while the group is in a hash
        // collection makes it unfindable there.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((m_sID == null) ? 0 : m_sID.hashCode());
        result = prime * result + ((m_sName == null) ? 0 : m_sName.hashCode());
        return result;
    }

	/**
	 * Compares to object using their IDs and names.
	 */
	@Override
    public boolean equals(Object obj)
	{
		if (this==obj)
			return true;
        if (obj==null)
            return false;
        if (!(obj instanceof UserGroup))
            return false;
        UserGroup other = (UserGroup) obj;
        if (m_sID == null)
        {
            if (other.m_sID != null)
                return false;
        } else if (!m_sID.equals(other.m_sID))
            return false;
        if (m_sName == null)
        {
            if (other.m_sName != null)
                return false;
        } else if (!m_sName.equals(other.m_sName))
            return false;
        return true;
    }
	
}
