package org.caldavan.basis.access.user;

import java.util.Iterator;
import java.util.Vector;

/**
 * The interface {@code IUserDAO} offers access to user data stored and managed by 
 * {@link AccessManager}. 
 */
public interface IUserDAO
{
	/**
	 * Returns the user identified by {@code sLogin} if {@code sPassword} equals the 
	 * stored password. If not data are succesfully verified, 
	 * {@code null} is returned. 
	 * @param sLogin login name
	 * @param sPassword password of this login name
	 * @return the user identified by the login credentials, {@code null} if the login 
	 * cannot be verified
	 */
	public User checkUserLogin(String sLogin, String sPassword);
	
	/**
	 * Returns the user identified by {@code sLogin}. If no valid login name 
	 * (i.e. login name that appears in the used access backend), 
	 * {@code null} is returned. 
	 * @param sLogin login name
	 * @return the user identified by the login credentials, {@code null} if the login 
	 * cannot be verified
	 */
	public User checkUserLoginWithoutPassword(String sLogin);
	
	/**
	 * Returns the user identified by the user ID. If not found, {@code null} is 
	 * returned.
	 * @param sUserID ID of the user to be returned
	 * @return the user identified by the ID, {@code null} if the ID does not exist
	 */
	public User getUserOfID(String sUserID);
	
	/**
	 * Returns true if the userID exists already.
	 * @param sUserID ID of the user to be returned
	 * @return true the user identified by the ID does exist
	 */	
	public boolean userIDExists(String sUserID);
	
	/**
	 * Returns a (sorted) vector of all users. The users are sorted by their display
	 * names. The vector is empty if no user exist.
	 * @return a (sorted) vector of all users
	 */
	public Vector<User> getAllUsers();
	
	/** 
	 * Returns an iterator over all users of the user data store.
	 * The iterator is not 
	 * sorted and read only, i.e. {@code remove} is not supported. The iterator is 
	 * non-null, but may be empty if no user exist.
	 * @return an iterator over all users
	 */
	public Iterator<User> getUsersIterator();
	
	/**
	 * Modifies the password of user {@code sUserID} by setting the new password
	 * {@code sNewPassword}.
	 * If the user does not exist, nothing is changed and {@code false} is returned.
	 * @param sUserID ID of the user
	 * @param sNewPassword the new password
	 * @return {@code true} the password was successfully updated, {@code false} if no
	 * changes were possible
	 */
	public boolean modifyUserPassword(String sUserID, String sNewPassword);

	/**
	 * Modifies the "changePasswordOnLogin" flag of the user identified by 
	 * {@code sUserID}.
	 * If the user does not exist, nothing is changed and {@code false} is returned.
	 * @param sUserID ID of the user
	 * @param bValue the new value of the "changePasswordOnLogin" flag
	 * @return {@code true} if the flag was successfully updated, {@code false} if no
	 * changes were possible
	 */
	public boolean modifyPasswordChangeOnLogin(String sUserID, boolean bValue);
	
	/**
	 * Changes the data for an existing user: overwrites the data for a definite user.
	 * The user ID of the passed User object
	 * is used to overwrite the data.
	 * Returns false if the passed user could not be found under its id.
	 * @param aUser the modified user stored as "update" (the user ID is used)
	 * @return {@code true} if the user was successfully changed, {@code false} if there
	 * was no data for this user overall
	 */
	public boolean editUserData(User aUser);

	/**
	 * Adds a new user to the user data manager (similar to {@code DAO.createNew}).
	 * Null is returned if the user was not added.
	 * @param aUser the new user to be added to the DAO
	 * @return the result of the DAO layer, {@code null} if the user was not added
	 */
	public String createUser(User aUser);
	
	/**
	 * Removes the user identified by {@code sUserID} from user data.
	 * User cannot be removed if he is a member of at least one user group.
	 * Returns false if there was no user with this user ID.
	 * @param sUserID ID of the user to remove
	 * @return {@code true} if the user was successfully removed, {@code false} there
	 * was no data for this user overall
	 */
	public boolean deleteUser(String sUserID);
	
	/**
	 * Sets the lastvisit timestamp to the current timestamp.
	 * @param sUserID ID of the assigned user
	 * @return true on success
	 */
	public boolean updateLastVisit(String sUserID);

}
