/*
 * Declares the security service contract in three groups: user accounts, user groups, and access
 * rights on right objects and their facets. Nearly every parameter is a String, apart from a few
 * flags and one count, and most results are String IDs or serialized text, so callers need no
 * domain classes. SecurityService implements it by delegating to user, user-group and access
 * managers and by rendering collections as XML-like text.
 */
package org.caldavan.basis.security.service;

public interface Security {

	/**
	 * Interface fields are implicitly public, static and final. This key is the only constant
	 * declared here, and SecurityService does not read it.
	 */
	static final public String SERVICE_KEY = "ADOwebAAS";

	// Users ******************
	
	public String checkUserLogin(String loginName, String password);
	public String checkUserLoginWithoutPassword(String loginName);
	public String getUser(String id);
	public String getAllUsers();
	public String getDisplayName(String userID);
	public String getUserProperty(String userID, String key);
	/**
	 * The properties argument is XML text. SecurityService parses it into name/value pairs from
	 * property elements and returns the new user's ID wrapped in a user element.
	 */
	public String addUser(String firstName, String lastName, String loginName, String eMail, String password, boolean passwordChange, String properties);
	public boolean deleteUser(String userID);
	public boolean editUserData(String userID, String firstName, String lastName, String loginName, String eMail, boolean passwordChange, String properties);
	public String changePassword(String userID, String oldPassword, String newPassword, String newPasswordRepeated);
	public String forcedChangePassword(String userID, String newPassword, String newPasswordRepeated, boolean changeAtNextLogin);
	public boolean setPasswordChangeOnLogin(String userID, boolean changeAtNextLogin);
	public boolean updateLastVisit(String userID);
	public boolean saveUserData();
	// UserGroups *****************
	public String getRootUserGroups();
	public String getAllUserGroups();
	public String getUserGroupOfId(String userGroupID);
	public int getUserGroupLevel(String userGroupID);
	public String getAllUserGroupsOfUser(String userID);
	public String getAllUserIdsOfUserGroup(String userGroupID);
	public int getAllUserGroupsCount();
	public String getAllUserIdsWithoutUserGroup();
	public String createUserGroup(String parentUserGroupID, String newUserGroupName, boolean editMode);
	public boolean deleteUserGroup(String userGroupID);
	public boolean renameUserGroup(String userGroupID, String name, boolean editMode);
	public boolean attachUser(String userGroupID, String userID);
	public boolean detachUser(String userGroupID, String userID);

	// Rights *************************
	public String getUserGroupWhereRightIsDefined(String userGroupID, String roID, String rofID);
	/**
	 * Returns an int, unlike userGroupHasAccess. SecurityService passes the access manager's value
	 * through unchanged, so the manager defines what the number means.
	 */
	public int userGroupGetAccess(String userGroupID, String roID, String rofID);
	public boolean userGroupHasAccess(String userGroupID, String roID, String rofID);
	public void userGroupSetAccess(String userGroupID, String roID, String rofID, boolean access);
	public void userGroupInheritAccess(String userGroupID, String roID, String rofID);
	public int getAccess(String userID, String roID, String rofID);
	public boolean hasAccess(String userID, String roID, String rofID);
	public String getAllUserGroupIdsWithAccess(String roID, String rofID);
	public String getAllRightObjectTypes();
	public boolean canModifyRightObjectType(String roType);
	public boolean isNameId(String rotname);
	public String getRightObjectTypeOfId(String roID);
	public String createRightObject(String roType, String roName, String roDescription);
	/**
	 * Takes no name. SecurityService forwards only type and description to the access manager's
	 * two-argument createRightObject overload and returns its result.
	 */
	public String createRightObjectWithoutId(String roType, String roDescription);
	public boolean deleteRightObject(String roID);
	public String getAllRightObjectsOfType(String type);
	public String getRightObjectOfId(String roID);
	public boolean changeRightObjectDescription(String roID, String newDescription);
	public boolean changeRightObject(String roID, String newID, String newDescription);
	public String getRightObjectFacetsById(String roID);
	/**
	 * Returns nothing. SecurityService creates count users whose login names are random UUID
	 * strings and attaches each to the group, and isUserTokenInUserGroup later matches a token
	 * against those login names.
	 */
	public void createUserTokenInUserGroup(int count, String userGroupId);
	
}
