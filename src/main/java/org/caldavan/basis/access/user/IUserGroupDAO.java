package org.caldavan.basis.access.user;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * The interface {@code IUserGroupDAO} provides access to the user group data. 
 */
public interface IUserGroupDAO
{
	/**
	 * Looks up one group by its ID anywhere in the tree, not only among root groups.
	 * UserGroupManager passes the result through unchanged and documents null for an unknown ID.
	 */
	public UserGroup getUserGroupOfID(String sGroupID);
	
	/**
	 * Searches a UserGroup by it's name.<br>
	 * If no usergroup by this name is found, {@code null} is returned.<br>
	 * Note: if there are  multiple groups with the same name, the first one 
	 * is returned, so this name should be unique
	 * for unique identification!
	 * @param sUGName the name of the usergroup to be returned
	 * @return the corresponding UserGroup or {@code null}
	 */
	public UserGroup getUserGroupOfName(String sUGName);
	
	/**
	 * Collects the groups nested below the group sRootUserGroupID, following subgroup links to any
	 * depth rather than only the direct children.
	 */
	public Vector<UserGroup> getAllSubGroupsRecursive(String sRootUserGroupID);
	
	/**
	 * Returns the level of a user group. If not existing or no 
	 * parent exists, -1 is returned. The root level is 0.
	 * @param sUserGroupID the usergroup id to be queried
	 * @return the level or -1
	 */
	public int getUserGroupLevel(String sUserGroupID);
	
	/**
	 * Returns the member user IDs of the group sUserGroupID as a set, so each ID appears at most
	 * once. UserGroupManager hands this set to its callers as it comes from the implementation.
	 */
	public HashSet<String> getAllUserIDsOfUserGroup(String sUserGroupID);
	
	/**
	 * Returns the usergroups to which the user <tt>User</tt> belongs.<br>
	 * If the <tt>Vector</tt> is empty, the user does not belong to 
	 * a usergroup.
	 * @param sUserID the userID for which the usergroups are returned
	 * @return a {@code Vector<UserGroup>} containing all usergroups (possibly empty vector)
	 */
	public Vector<UserGroup> getAllUserGroupsOfUser(String sUserID);

	/**
	 * Creates a new sub usergroup {@code sName} at the parent group 
	 * {@code sParentUserGroupID}.<br>
	 * If the parent group cannot be found, {@code null} is returned.
	 * If a root group shall be created, {@code sParentUserGroupID} is 
	 * {@code null}.
	 * @param sParentUserGroupID ID of the parent usergroup (or {@code null} for creating root group)
	 * @param sNewUserGroupName name of the new usergroup
	 * @return the new usergroup or {@code null} if the parent group was not 
	 * found or group exists already
	 */
	public UserGroup createUserGroup(String sParentUserGroupID, String sNewUserGroupName);
	
	/**
	 * Renames an existing usergroup identified by {@code UserGroupId} with a
	 * new name. {@code false} is returned if the group cannot be found.
	 * @param sUserGroupID the usergroup ID
	 * @param sUserGroupName the new name for this usergroup
	 * @return {@code true} if the group was successfully renamed, {@code false}
	 * otherwise
	 */
	public boolean renameUserGroup(String sUserGroupID, String sUserGroupName);
	
	/**
	 * Deletes the usergroup of ID {@code sUserGroupID}.<br>
	 * {@code true} is returned on success.
	 * Deletion is only possible if the group does not have any users and
	 * does not have any subgroups.
	 * @param sUserGroupID the ID of the usergroup to be deleted
	 * @return {@code true} if the usergroup was deleted
	 */
	public boolean deleteUserGroup(String sUserGroupID);
	
	/**
	 * Attaches the user {@code sUserID} to the given usergroup {@code sUserGroupID}.<br>
	 * @param sUserGroupID the usergroup to which the user shall be attached
	 * @param sUserID the user to add
	 * @return {@code true} on success
	 */
	public boolean attachUser(String sUserGroupID, String sUserID);
	
	
	/**
	 * Detaches the user from the given usergroup. The user is deleted from 
	 * the given usergroup all its subgroups. 
	 * @param sUserGroupID the usergroup from which the user shall be detached
	 * @param sUserID the user to detach
	 * @return {@code true} on success
	 */
	public boolean detachUser(String sUserGroupID, String sUserID);

	/**
	 * Returns an iterator over all usergroup trees, starting with the 
	 * root groups.
	 * @return an iterator (recusive removal not(!) possible)
	 */
	public Iterator<UserGroup> getRootUserGroupsIterator();
	
	/**
	 * Returns an iterator over all usergroups  - from root groups to 
	 * all existing subgroups.
	 * @return an iterator (recusive removal not(!) possible)
	 */
	public Iterator<UserGroup> getAllUserGroupsIterator();
	
	/**
	 * Returns the count of all (nested) user groups.
	 * @return the number of user groups
	 */
	public int getAllUserGroupsCount();
	
	/** 
	 * Given a list of all user IDs, the method returns those user IDs
	 * which do not belong to any user group.
	 * @return Vector of user ids (IDs of users that do not belong to any tree)
	 */
 	public Vector<String> getAllUserIDsWithoutUserGroup();
}
