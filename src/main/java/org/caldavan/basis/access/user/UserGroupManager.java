package org.caldavan.basis.access.user;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.caldavan.basic.access.rights.AccessManager;
import org.caldavan.basis.core.dao.IWritableDAO;

/**
 * The class {@code UserGroupManager} allows to access and modify 
 * user group data and information through the user group DAO of
 * the {@code AccessManager}.
 * This class is thread-save: all access method are synchronized!
 */
public class UserGroupManager 
{
	private IUserGroupDAO m_aUGDAO = null;
	
	public UserGroupManager()
	{
		// The DAO is read once here. Changing it on the AccessManager later does not affect an
		// existing manager.
		m_aUGDAO = AccessManager.getInstance().getUserGroupDAO();
	}
	
	/**
	 * Returns the user group of the group id (or {@code null} if not found).
	 * @param sUserGroupID ID of the userrgoup to return
	 * @return {@link UserGroup} object or {@code null}
	 */
	public synchronized UserGroup getUserGroupOfID(String sUserGroupID)
	{
		return m_aUGDAO.getUserGroupOfID(sUserGroupID);
		
	}
	
	/**
	 * Returns the level of a user group. If not existing or no 
	 * parent exists, -1 is returned. The root level is 0.
	 * @param sUserGroupID the usergroup ID to be queried
	 * @return the level or -1
	 */
	public synchronized int getUserGroupLevel(String sUserGroupID)
	{
		return m_aUGDAO.getUserGroupLevel(sUserGroupID);
	}
	
	
	/**
	 * Returns all user groups the user {@code sUserID} belongs to.
	 * If the returned vector is empty, the user does not belong to any
	 * user group.
	 * @param sUserID the user to be queried
	 * @return vector containing all user groups of the user (if user does
	 * not belong to any group, the vector is empty)
	 */
	public synchronized Vector<UserGroup> getAllUserGroupsOfUser(String sUserID)
	{
		return m_aUGDAO.getAllUserGroupsOfUser(sUserID);
	}
	
	/**
	 * Returns the set of all userIDs of the given {@code UserGroup}.
	 * @param sUserGroupID the user group to be queried
	 * @return set of all userIDs of the group
	 */
	public synchronized HashSet<String> getAllUserIDsOfUserGroup(String sUserGroupID)
	{
		return m_aUGDAO.getAllUserIDsOfUserGroup(sUserGroupID);
	}
	
	/**
	 * Returns an iterator over all user groups that are managed by the
	 * system. The nested tree structure is flattened, all groups are 
	 * directly returned by this iterator.
	 * @return iterator over all user groups
	 */
	public synchronized Iterator<UserGroup> getAllUserGroupsIterator()
	{
		// Only obtaining the iterator is synchronized; iterating it afterwards happens outside
		// this lock.
		return m_aUGDAO.getAllUserGroupsIterator();
	}
	
	/**
	 * Returns the count of all user groups that are managed by the
	 * system. The nested tree structure is counted, e.g. if a group
	 * is the child group of another group child group, it is counted.
	 * @return count of all user groups managed
	 */
	public synchronized int getAllUserGroupsCount()
	{
		return m_aUGDAO.getAllUserGroupsCount();
	}

	/**
	 * Returns an iterator over the root groups that are managed by the
	 * system. Using this iterator and accessing all root groups' 
	 * subgroups is the best way of getting a complete overview of
	 * the groups. 
	 * @return iterator over the root user groups
	 */
	public synchronized 	Iterator<UserGroup> getRootUserGroupsIterator()
	{
		return m_aUGDAO.getRootUserGroupsIterator();
	}
	
	/**
	 * Given a list of all user IDs, the method returns those user IDs
	 * which do not belong to any user group.
	 * @return Vector of user ids (IDs of users that do not belong to any tree)
	 */
	public synchronized 	Vector<String> getAllUserIDsWithoutUserGroup()
	{
		return m_aUGDAO.getAllUserIDsWithoutUserGroup();
	}
	
	/**
	 * Creates a new sub usergroup {@code sNewUserGroupName} at the parent group 
	 * {@code sParentGroupID}.<br>
	 * If the parent group cannot be found, {@code null} is returned.
	 * If a root group shall be created, {@code sParentGroupID} is 
	 * {@code null}.
	 * @param sParentGroupID ID of the parent usergroup (or {@code null} for creating root group)
	 * @param sNewUserGroupName name of the new usergroup
	 * @param bNeedsUniqueName {@code true} if the group name needs to be unique
	 * @return the new usergroup's ID or {@code null} if the parent group was not 
	 * found or group exists already
	 */
	public synchronized String createUserGroup(String sParentGroupID, String sNewUserGroupName, boolean bNeedsUniqueName)
	{
		// The name check and the creation run under one lock, so no other call on this instance
		// can slip in between them.
		if (bNeedsUniqueName)
			if (m_aUGDAO.getUserGroupOfName(sNewUserGroupName)!=null)
				return null;
		
		// Returns before saving when the DAO creates nothing, for example when the parent is
		// unknown.
		UserGroup aUG = m_aUGDAO.createUserGroup(sParentGroupID, sNewUserGroupName);
		if (aUG==null)
			return null;
		
		((IWritableDAO)m_aUGDAO).saveData();
		// The result of saveData is not checked here; the new ID is returned once the group exists
		// in the DAO.
		return aUG.getID();
	}
	
	/**
	 * Deletes the user group without trying to remove its users or
	 * sub groups.<br>
	 * Attention: Deletion is possible, event if the group is not empty.
	 * @param sUserGroupID the ID of the group to be deleted
	 * @return {@code true} on success
	 */
	public synchronized boolean deleteUserGroup(String sUserGroupID)
	{
		if (m_aUGDAO.deleteUserGroup(sUserGroupID)==false)
			return false;
		
		// The DAO must also implement IWritableDAO, otherwise this cast throws ClassCastException.
		return ((IWritableDAO)m_aUGDAO).saveData();
	}
	
	/**
	 * Changes the name of a user group. If {@code bNeedsUniqueName} is
	 * {@code true}, the group name must be unique, otherwise {@code false}
	 * is returned.
	 * @param sUserGroupID the ID of the group to be renamed
	 * @param sNewName new group name to be set
	 * @param bNeedsUniqueName {@code true} if the group name needs to be unique
	 * @return {@code true} on success
	 */
	public synchronized boolean renameUserGroup(String sUserGroupID, String sNewName, boolean bNeedsUniqueName)
	{
		// The group itself also counts as a match. With a uniqueness check, renaming a group to
		// its own current name therefore returns false.
		if (bNeedsUniqueName)
			if (m_aUGDAO.getUserGroupOfName(sNewName)!=null)
				return false;
		
		if (m_aUGDAO.renameUserGroup(sUserGroupID, sNewName)==false)
			return false;
		
		return ((IWritableDAO)m_aUGDAO).saveData();
	}
	
	/**
	 * Attaches the user {@code sUserID} to the given usergroup {@code sUserGroupID}.<br>
	 * @param sUserGroupID the usergroup to which the user shall be attached
	 * @param sUserID the user to add
	 * @return {@code true} on success
	 */
	public synchronized boolean attachUser(String sUserGroupID, String sUserID)
	{
		// Data is saved only after the DAO reports a change; a false from the DAO skips saving.
		if(m_aUGDAO.attachUser(sUserGroupID, sUserID)==false)
			return false;
		
		return ((IWritableDAO)m_aUGDAO).saveData();
	}
	
	/**
	 * Detaches the user from the given usergroup. The user is deleted from 
	 * the given usergroup all its subgroups. 
	 * @param sUserGroupID the usergroup from which the user shall be detached
	 * @param sUserID the user to detach
	 * @return {@code true} on success
	 */
	public synchronized boolean detachUser(String sUserGroupID, String sUserID)
	{
		if (m_aUGDAO.detachUser(sUserGroupID, sUserID)==false)
			return false;
		
		return ((IWritableDAO)m_aUGDAO).saveData();
	}
}
