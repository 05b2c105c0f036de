/*
 * Exposes the Security operations over the user, user-group and access managers owned by the
 * global security manager, turning domain objects into strings. A static initializer starts the
 * global security manager when the class loads; only after that do the instance field initializers
 * fetch the three managers from its singleton, so class initialization fixes the order. Most
 * methods delegate directly. Collection results wrap each element's toString in a named root
 * element, and property maps arrive as XML text parsed with DOCTYPE declarations disallowed.
 */
package org.caldavan.basis.security.service;

import java.io.StringReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.caldavan.basic.access.rights.AccessManager;
import org.caldavan.basis.access.settings.Config;
import org.caldavan.basis.access.user.User;
import org.caldavan.basis.access.user.UserGroupManager;
import org.caldavan.basis.access.user.UserManager;
import org.caldavan.basis.communication.GlobalSecurityManager;
import org.caldavan.basis.config.WebAppConfigurationManager;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class SecurityService implements Security {

	// Managers of the global security manager
	private final UserManager uManager = GlobalSecurityManager.getInstance().getUserManager();
	private final UserGroupManager uGroupManager = GlobalSecurityManager.getInstance().getUserGroupManager();
	private final AccessManager aManager = GlobalSecurityManager.getInstance().getAccessManager();

	static {
		// Class initialization runs this block before any constructor, so startMeUp receives the
		// configured realPath before the field initializers above ask for managers. Any exception
		// is printed and swallowed, so the class still loads even when startup failed.
		try{
			// initialization occurs only for the first time
			new GlobalSecurityManager().startMeUp(WebAppConfigurationManager.getConfigurationManager().getConfigurationValueByKey("realPath"), null);
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public String checkUserLogin(String loginName, String password){
		// If the user manager returns null, getID throws a NullPointerException. It is caught
		// here, securityToken stays null, and the caller receives an empty string, never a Java
		// null.
		String securityToken = null;
		try{
			securityToken = uManager.checkUserLogin(loginName, password).getID();
		}catch(NullPointerException e) {
		}
		return (null==securityToken ? "" : securityToken);
	}

	
	@Override
	public String checkUserLoginWithoutPassword(String loginName) {
		return returnToString(uManager.checkUserLoginWithoutPassword(loginName));
	}

	@Override
	public String getUser(String id){
		return returnToString(uManager.getUser(id));
	}

	@Override
	public String getAllUsers(){
		return getObjectsIteratorAsString("root", uManager.getAllUsers().iterator());
	}


	@Override
	public String getDisplayName(String userID){
		return uManager.getDisplayName(userID);
	}

	@Override
	public String getUserProperty(String userID, String key){
		return uManager.getUserProperty(userID, key);
	}

	@Override
	public String addUser(String firstName, String lastName, String loginName, String eMail, String password, boolean passwordChange, String properties){
		// The properties text is parsed before the user is built. Malformed or property-less text
		// gives a null map, not an empty one.
		return "<user>"+uManager.addUser(User.createForNewUser(firstName, lastName, loginName, eMail, password, passwordChange, getPropertiesFromString(properties)))+"</user>";
	}

	@Override
	public boolean deleteUser(String userID){
		return uManager.deleteUser(userID);
	}

	@Override
	public boolean editUserData(String userID, String firstName, String lastName, String loginName, String eMail, boolean passwordChange, String properties){
		// Looks up the stored User first, so createForEditUser receives it alongside the new field
		// values. The properties text is parsed the same way as in addUser.
		return uManager.editUserData(User.createForEditUser(uManager.getUser(userID), firstName, lastName, loginName, eMail, passwordChange, getPropertiesFromString(properties)));
	}

	@Override
	public String changePassword(String userID, String oldPassword, String newPassword, String newPasswordRepeated){
		return uManager.changePassword(userID, oldPassword, newPassword, newPasswordRepeated);
	}

	@Override
	public String forcedChangePassword(String userID, String newPassword, String newPasswordRepeated, boolean changeAtNextLogin){
		return uManager.forcedChangePassword(userID, newPassword, newPasswordRepeated, changeAtNextLogin);
	}

	@Override
	public boolean setPasswordChangeOnLogin(String userID, boolean changeAtNextLogin){
		return uManager.setPasswordChangeOnLogin(userID, changeAtNextLogin);
	}

	@Override
	public boolean updateLastVisit(String userID){
		return uManager.updateLastVisit(userID);
	}

	@Override
	public boolean saveUserData(){
		return uManager.saveUserData();
	}

	@Override
	public String getRootUserGroups(){
		// The root element name comes from Config under SecurityService.usergroups, whereas
		// getAllUserGroups hardcodes usergroups.
		return getObjectsIteratorAsString(Config.getString("SecurityService.usergroups"), uGroupManager.getRootUserGroupsIterator());
	}

	@Override
	public String getAllUserGroups(){
		return getObjectsIteratorAsString("usergroups", uGroupManager.getAllUserGroupsIterator());
	}

	@Override
	public String getUserGroupOfId(String userGroupID){
		return returnToString(uGroupManager.getUserGroupOfID(userGroupID));
	}

	@Override
	public int getUserGroupLevel(String userGroupID){
		return uGroupManager.getUserGroupLevel(userGroupID);
	}

	@Override
	public String getAllUserGroupsOfUser(String userID){
		return getObjectsIteratorAsString("usergroups", uGroupManager.getAllUserGroupsOfUser(userID).iterator());
	}

	@Override
	public String getAllUserIdsOfUserGroup(String userGroupID){
		// Returns null rather than empty markup when the manager gives no ID set, because
		// getUserIdsAsString passes null through.
		return getUserIdsAsString(uGroupManager.getAllUserIDsOfUserGroup(userGroupID));
	}

	@Override
	public int getAllUserGroupsCount(){
		return uGroupManager.getAllUserGroupsCount();
	}

	@Override
	public String getAllUserIdsWithoutUserGroup(){
		return getUserIdsAsString(uGroupManager.getAllUserIDsWithoutUserGroup());
	}

	@Override
	public String createUserGroup(String parentUserGroupID, String newUserGroupName, boolean editMode){
		return uGroupManager.createUserGroup(parentUserGroupID, newUserGroupName, editMode);
	}

	@Override
	public boolean deleteUserGroup(String userGroupID){
		return uGroupManager.deleteUserGroup(userGroupID);
	}

	@Override
	public boolean renameUserGroup(String userGroupID, String name, boolean editMode){
		return uGroupManager.renameUserGroup(userGroupID, name, editMode);
	}

	@Override
	public boolean attachUser(String userGroupID, String userID){
		return uGroupManager.attachUser(userGroupID, userID);
	}

	@Override
	public boolean detachUser(String userGroupID, String userID){
		return uGroupManager.detachUser(userGroupID, userID);
	}

	@Override
	public String getUserGroupWhereRightIsDefined(String userGroupID, String roId, String rofID){
		return returnToString(aManager.getUserGroupWhereRightIsDefined(userGroupID, roId, rofID));
	}

	@Override
	public int userGroupGetAccess(String userGroupID, String roID, String rofID){
		return aManager.userGroupGetAccess(userGroupID, roID, rofID);
	}

	@Override
	public boolean userGroupHasAccess(String userGroupID, String roID, String rofID){
		return aManager.userGroupHasAccess(userGroupID, roID, rofID);
	}

	@Override
	public void userGroupSetAccess(String userGroupID, String roId, String rofID, boolean access){
		aManager.userGroupSetAccess(userGroupID, roId, rofID, access);
	}

	@Override
	public void userGroupInheritAccess(String userGroupID, String roId, String rofID){
		aManager.userGroupInheritAccess(userGroupID, roId, rofID);
	}

	@Override
	public int getAccess(String userID, String roId, String rofID){
		return aManager.getAccess(userID, roId, rofID);
	}

	@Override
	public boolean hasAccess(String userID, String roId, String rofID){
		return aManager.hasAccess(userID, roId, rofID);
	}

	@Override
	public String getAllUserGroupIdsWithAccess(String roId, String rofID){
		return getUserGroupIdsAsString(aManager.getAllUserGroupIDsWithAccess(roId, rofID));
	}

	@Override
	public String getAllRightObjectTypes(){
		return getObjectsIteratorAsString(Config.getString("SecurityService.rightobjecttypes"), aManager.getRightObjectTypeIterator());
	}

	@Override
	public boolean canModifyRightObjectType(String roType){
		return aManager.canModifyRightObjectType(roType);
	}

	@Override
	public boolean isNameId(String rotname){
		return aManager.isNameID(rotname);
	}

	@Override
	public String getRightObjectTypeOfId(String roID){
		return aManager.getRightObjectTypeOfID(roID).toString();
	}

	@Override
	public String createRightObject(String roType, String roName, String roDescription){
		return aManager.createRightObject(roType, roName, roDescription);
	}

	@Override
	public String createRightObjectWithoutId(String roType, String roDescription){
		return aManager.createRightObject(roType,roDescription);
	}

	@Override
	public boolean deleteRightObject(String roID){
		return aManager.deleteRightObject(roID);
	}

	@Override
	public String getAllRightObjectsOfType(String type){
		return getObjectsIteratorAsString(Config.getString("SecurityService.rightobjects"), aManager.getAllRightObjectsOfType(type).iterator());
	}

	@Override
	public String getRightObjectOfId(String roID){
		return returnToString(aManager.getRightObjectOfID(roID));
	}

	@Override
	public boolean changeRightObjectDescription(String roID, String newDescription){
		return aManager.changeRightObjectDescription(roID, newDescription);
	}

	@Override
	public boolean changeRightObject(String roID, String newID, String newDescription){
		return aManager.changeRightObject(roID, newID, newDescription);
	}

	@Override
	public String getRightObjectFacetsById(String roID){
		return getObjectsIteratorAsString(Config.getString("SecurityService.facets"), aManager.getRightObjectFacetIterator(roID));
	}


	// Token Creation
	@Override
	public void createUserTokenInUserGroup(int tokenCount, String userGroupID) {
		// A tokenCount of zero or less creates nothing. Each pass creates a new user whose login
		// name is a random UUID, with blank names and e-mail, a fixed password, no forced password
		// change and no properties. The new user's ID is then attached to the group.
		for(int i = 0;i < tokenCount;i++){
			String userToken = UUID.randomUUID().toString();
			String userID = uManager.addUser(User.createForNewUser("", "", userToken, "", "defaultpass", false, null));
			attachUser(userGroupID, userID);
		}
	}

	/**
	 * Scans the group's members for one whose login name equals token, ignoring case, and stops at
	 * the first match. A null member set gives false, and IDs with no stored user are skipped.
	 * When typeOfUser matches the single-usage anonymous label, also ignoring case, the matched
	 * user is deleted, so the same token succeeds only once.
	 */
	public boolean isUserTokenInUserGroup(String usergroupID, String token, String typeOfUser){
		boolean isIncluded=false;
		HashSet<String> users = uGroupManager.getAllUserIDsOfUserGroup(usergroupID);
		if (users==null) return false;
		Iterator<String> it = users.iterator();
		while(it.hasNext()){
			String userID = it.next();
			User user = uManager.getUser(userID);
			if (user!=null) {
				if (user.getLoginName().equalsIgnoreCase(token)){
					isIncluded=true;
					if (typeOfUser.equalsIgnoreCase("Anonymous user - single usage")){
						uManager.deleteUser(userID);
					}
					break;
				}
			}
		}
		return isIncluded;
	}



	// ************************************************************************************************************
	// Helper ***********************************************************************************************
	// ************************************************************************************************************
	private static String returnToString(Object o){
		// Converts null into the text null, so callers always receive a non-null String.
		return (null==o ? "null" : o.toString());
	}


	/**
	 * Concatenates each element's toString inside one root element, so each element must render
	 * its own markup. For example, root usergroups with elements rendering as A and B yields
	 * <usergroups>AB</usergroups>, and an empty iterator yields only the opening and closing tags.
	 * The root name is also printed to standard output on every call.
	 */
	private static String getObjectsIteratorAsString(String root, Iterator objects) {
		StringBuffer buf = new StringBuffer();
		System.out.println(root);
		buf.append("<"+root+">");
		while(objects.hasNext()) buf.append(objects.next().toString());
		buf.append("</"+root+">");
		return buf.toString();
	}

	/**
	 * For example, IDs a and b give <users><user><id>a</id></user><user><id>b</id></user></users>.
	 * Order follows the Iterable, which for a HashSet is unspecified.
	 */
	private static String getUserIdsAsString(Iterable<String> userIds) {
		String userIdStr = null;
		if(null != userIds) {
			StringBuffer buf = new StringBuffer();
			buf.append("<users>");
			for(String id : userIds) buf.append("<user><id>"+id+"</id></user>");
			buf.append("</users>");
			userIdStr = buf.toString();
		}
		return userIdStr;
	}


	private static String getUserGroupIdsAsString(Iterable<String> userIds) {
		StringBuffer buf = new StringBuffer();
		buf.append("<usergroups>");
		for(String id : userIds) buf.append("<usergroup><id>"+id+"</id></usergroup>");
		buf.append("</usergroups>");
		return buf.toString();
	}

	/**
	 * Reads property elements under a properties root. For example, <properties><property name="k"
	 * value="v"/></properties> gives {k=v}. The map is null, not empty, when nothing matches or
	 * the text fails to parse, and a repeated name keeps its last value because put overwrites.
	 */
	private static HashMap<String,String> getPropertiesFromString(String mapString) {
		HashMap<String,String> properties = null;
		try {
			SAXReader reader = new SAXReader();
			// If the parser rejects this feature, the SAXException is swallowed and parsing
			// continues without it.
			try {
				// no DOCTYPE, so no external entities
				reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (SAXException e) {
			}
			Document doc = reader.read(new StringReader(mapString));
			// An absolute XPath, so property elements nested deeper or under a different root
			// element are ignored.
			List<Node> propNodes = doc.selectNodes("/properties/property");
			if(propNodes.size() > 0) {
				properties = new HashMap<String,String>();
				for(Node pNode : propNodes) {
					properties.put(pNode.valueOf("@name"), pNode.valueOf("@value"));
				}
			}
		} catch (DocumentException e) {
		}
		return properties;
		
	}
}
