/*
 * Keeps user groups in two maps keyed by group ID: one holding every registered group and one
 * holding only groups without a parent. addGroup fills both maps, and deleteGroupOfID removes a
 * group from the full map and then unlinks it from the root map or from its parent's subgroups.
 */
package org.caldavan.basis.access.user;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Handles a data of user groups.
 */
class UserGroupHandler 
{
	private HashMap<String, UserGroup> m_aRootGroups=new HashMap<String, UserGroup>();
	private HashMap<String, UserGroup> m_aAllGroups  =new HashMap<String, UserGroup>();
	
	public void addGroup(UserGroup ug)
	{
		// Checked before the put so that an existing group with the same ID is never overwritten.
		if(m_aAllGroups.containsKey(ug.getID()))
			throw new IllegalStateException("User group with this ID is already present");
		m_aAllGroups.put(ug.getID(), ug);
		if (ug.getParent()==null && m_aRootGroups.put(ug.getID(), ug)!=null)
			throw new IllegalStateException("User group with this ID already present in root group");	
	}
	
	public UserGroup getUserGroupOfID(String sID)
	{
		return m_aAllGroups.get(sID);
	}
	
	public Iterator<UserGroup> getRootGroupIterator()
	{
		return m_aRootGroups.values().iterator();
	}
	
	public Iterator<UserGroup> getAllGroupsIterator()
	{
		return m_aAllGroups.values().iterator();
	}
	
	public int getAllGroupsCount()
	{
		return m_aAllGroups.size();
	}
	
	public boolean deleteGroupOfID(String sID)
	{
		// Returns false for an unknown ID; throws if the removed group is missing from the root
		// map or from its parent's subgroups.
		UserGroup u=m_aAllGroups.remove(sID);
		if(u==null) return false;
		if(u.getParent()==null)
		{
			if(m_aRootGroups.remove(sID)==null) throw new IllegalStateException("Inconsistent data because root.remove failed");
		}
		else
			if(!u.getParent().removeSubGroup(sID)) throw new IllegalStateException("Inconsistent data because removeSubGroup failed");
		return true;
	}
	
}
