/*
 * Drives the security service through its HTTP actions, each posted as an action name with ".do"
 * and name and value pairs, and checks the text it answers. No test clears the server before or
 * after it, so each test uses its own logins and group names and reads ids from the answers
 * instead of assuming them. Counts are compared with the count taken before the test, as in the
 * group test.
 */
package org.caldavan.basis.security.web.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.caldavan.webquestionnaire.TestServer;
import org.dom4j.DocumentHelper;
import org.junit.Test;

/** The security service's actions over HTTP, grouped by users, passwords, groups, rights and tokens. */
public class SecurityServiceTest {

	/**
	 * The server's answer to a password that is too short: "short" (5 characters) and "abc" (3)
	 * get it, while "secret1" (7) is accepted.
	 */
	private static final String TOO_SHORT = "Das Passwort ist zu kurz. Es werden mindestens 6 Zeichen ben&ouml;tigt.";
	/**
	 * One property, dept=sales, is sent with each add and edit, so getUserProperty can read it
	 * back as sales.
	 */
	private static final String PROPERTIES = "<properties><property name=\"dept\" value=\"sales\"/></properties>";

	/**
	 * Every action must answer HTTP 200, and a refusal comes as text in the body; the action name
	 * is the assertion message. A test that expects an error status calls TestServer.post itself.
	 */
	private static String call(String action, String... params) throws Exception {
		TestServer.Response r = TestServer.post(action + ".do", params);
		assertEquals(action, 200, r.status);
		return r.body();
	}

	/** Adds a user and answers its id. */
	private static String addUser(String login, String password) throws Exception {
		// The answer is a small XML document whose root element holds the new id, or the reason
		// for a refusal, as the next test shows.
		String answer = call("addUser", "firstname", "Ann", "lastname", "Smith", "login", login, "email", login + "@example.org",
				"password", password, "firstlogin", "false", "properties", PROPERTIES);
		// Only the root's text is taken, so a refused add gives back its message here instead of
		// an id.
		return DocumentHelper.parseText(answer).getRootElement().getText();
	}

	/**
	 * Answers the new group's id, or the text null when needsUniqueName is true and the name
	 * already exists; an empty parent makes a root group.
	 */
	private static String createGroup(String parent, String name) throws Exception {
		return call("createUserGroup", "parentGroupId", parent, "newUserGroupName", name, "needsUniqueName", "true");
	}

	@Test
	public void usersAreAddedReadEditedAndDeleted() throws Exception {
		String id = addUser("ann", "secret1");
		// The same user is found through getUser, the full list, a login check without a password,
		// its display name and its property.
		String user = call("getUser", "userId", id);
		assertTrue(user, user.contains("login=\"ann\"") && user.contains("lastname=\"Smith\""));
		assertTrue(call("getAllUsers").contains("userId=\"" + id + "\""));
		assertTrue(call("checkUserLoginWithoutPassword", "login", "ann").contains("userId=\"" + id + "\""));
		assertTrue(call("getDisplayName", "userId", id).contains("Ann"));
		assertEquals("sales", call("getUserProperty", "userId", id, "property", "dept"));
		assertEquals("true", call("editUserData", "updateUserId", id, "firstname", "Jürgen", "lastname", "Jones", "login", "ann",
				"email", "ann@example.org", "firstlogin", "false", "properties", PROPERTIES));
		assertTrue(call("getUser", "userId", id).contains("lastname=\"Jones\""));
		assertEquals("true", call("updateLastVisit", "userId", id));
		// saveUserData writes the store, so users.xml is read only after it.
		assertEquals("true", call("saveUserData"));
		String store = TestServer.read(new File(TestServer.webapp(), "WEB-INF/XML/users.xml"));
		assertTrue(store, store.contains("<login>ann</login>") && store.contains("<lastname>Jones</lastname>"));
		// The first name holds a non-ASCII letter, which reaches the store intact only if the
		// posted form is decoded as UTF-8.
		assertTrue("a POST is read as UTF-8", store.contains("<firstname>Jürgen</firstname>"));

		assertEquals("true", call("deleteUser", "deleteUserId", id));
		// An unknown id answers the text null, not an error status.
		assertEquals("null", call("getUser", "userId", id));
	}

	@Test
	public void addingAUserChecksPasswordAndLogin() throws Exception {
		// A refused add answers the reason inside a user element instead of an id. The password
		// length is checked here, and the second add with the login taken is refused as a
		// duplicate.
		assertEquals("<user>" + TOO_SHORT + "</user>", call("addUser", "firstname", "B", "lastname", "B", "login", "bob", "email", "b@x",
				"password", "short", "firstlogin", "false", "properties", PROPERTIES));
		addUser("taken", "secret1");
		assertEquals("<user>Ein Benutzer mit dem selben Login existiert bereits.</user>", call("addUser", "firstname", "B",
				"lastname", "B", "login", "taken", "email", "b@x", "password", "secret1", "firstlogin", "false", "properties", PROPERTIES));
	}

	@Test
	public void passwordsChangeWithTheOldOneOrByForce() throws Exception {
		String id = addUser("carl", "secret1");
		// The old password must match, and the new one must equal its confirmation.
		assertEquals("Ihr derzeitiges Passwort ist ung&uuml;ltig.",
				call("changePassword", "updateUserId", id, "oldPassword", "wrong1", "newPassword", "secret2", "newPasswordConfig", "secret2"));
		assertEquals("Das neue Passwort und die Best&auml;tigung stimmen nicht &uuml;berein.",
				call("changePassword", "updateUserId", id, "oldPassword", "secret1", "newPassword", "secret2", "newPasswordConfig", "secret3"));
		assertEquals("OK", call("changePassword", "updateUserId", id, "oldPassword", "secret1", "newPassword", "secret2", "newPasswordConfig", "secret2"));
		// Using secret2 as the old password only works if the change just made was stored.
		assertEquals("the new password is stored", "OK",
				call("changePassword", "updateUserId", id, "oldPassword", "secret2", "newPassword", "secret3", "newPasswordConfig", "secret3"));

		// A forced change skips the old password but still checks the length. With changeOnLogin
		// true it sets firstlogin, setPasswordChangeOnLogin clears it again, and the forced
		// password then serves as the old one.
		assertEquals(TOO_SHORT, call("forcedChangePassword", "userId", id, "newPassword", "abc", "newPasswordConfig", "abc", "changeOnLogin", "false"));
		assertEquals("OK", call("forcedChangePassword", "userId", id, "newPassword", "forced1", "newPasswordConfig", "forced1", "changeOnLogin", "true"));
		assertTrue(call("getUser", "userId", id).contains("firstlogin=\"true\""));
		assertEquals("true", call("setPasswordChangeOnLogin", "userId", id, "changeOnLogin", "false"));
		assertTrue(call("getUser", "userId", id).contains("firstlogin=\"false\""));
		assertEquals("OK", call("changePassword", "updateUserId", id, "oldPassword", "forced1", "newPassword", "secret4", "newPasswordConfig", "secret4"));
	}

	@Test
	public void userGroupsHoldUsersInATree() throws Exception {
		// Groups from other tests remain, so the count is checked as a difference: two creates
		// succeed and the duplicate Staff adds none, giving count + 2.
		int count = Integer.parseInt(call("getAllUserGroupsCount"));
		String root = createGroup("", "Staff");
		String child = createGroup(root, "Sales");
		assertEquals("a unique name is checked", "null", createGroup("", "Staff"));
		assertEquals(String.valueOf(count + 2), call("getAllUserGroupsCount"));
		assertEquals("0", call("getUserGroupLevel", "userGroupId", root));
		assertEquals("1", call("getUserGroupLevel", "userGroupId", child));
		assertTrue(call("getRootUserGroups").contains("<usergroup id=\"" + root + "\" name=\"Staff\""));
		assertTrue(call("getAllUserGroups").contains("name=\"Sales\""));
		assertEquals("true", call("renameUserGroup", "userGroupId", child, "newName", "Marketing", "needsUniqueName", "true"));
		// The renamed sub group shows up in its root group's entry under its new name.
		assertTrue("a root group lists its sub groups", call("getUserGroupOfId", "userGroupId", root).contains("name=\"Marketing\""));

		// A new user starts in no group; attaching takes it off that list, and detaching leaves
		// the root group empty again.
		String user = addUser("dora", "secret1");
		assertTrue(call("getAllUserIdsWithoutUserGroup").contains("<id>" + user + "</id>"));
		assertEquals("true", call("attachUser", "userGroupId", root, "newUserId", user));
		assertEquals("<users><user><id>" + user + "</id></user></users>", call("getAllUserIdsOfUserGroup", "userGroupId", root));
		assertTrue(call("getAllUserGroupsOfUser", "userId", user).contains("name=\"Staff\""));
		assertFalse(call("getAllUserIdsWithoutUserGroup").contains("<id>" + user + "</id>"));
		assertEquals("true", call("detachUser", "userGroupId", root, "detachuserId", user));
		assertEquals("<users></users>", call("getAllUserIdsOfUserGroup", "userGroupId", root));

		createGroup(root, "Support");
		// With Marketing and Support below it, deleting the root also removes its sub groups: the
		// child is then unknown, and attaching to it answers false.
		assertEquals("a group with two sub groups", "true", call("deleteUserGroup", "userGroupId", root));
		assertEquals("an unknown group", "null", call("getUserGroupOfId", "userGroupId", child));
		assertEquals("false", call("attachUser", "userGroupId", child, "newUserId", user));
	}

	@Test
	public void rightObjectsAndAccessAreSetAndDerived() throws Exception {
		assertTrue(call("getAllRightObjectTypes").contains("<rightobjecttype id=\"poll\" modify=\"1\" nameisid=\"0\">"));
		assertEquals("true", call("canModifyRightObjectType", "rotId", "poll"));
		assertEquals("false", call("isNameId", "rotId", "poll"));
		assertTrue(call("getRightObjectTypeOfId", "rotId", "poll").contains("<facet id=\"exec\">"));
		// A failing lookup answers an error status, not a text, so this call goes around call.
		assertEquals("a failing call is an error", 500, TestServer.post("getRightObjectTypeOfId.do", "rotId", "unknown").status);

		// Given ids are stored in lower case and looked up regardless of case: RO-Upper is created
		// as ro-upper and found again as RO-Upper.
		assertEquals("ro-first", call("createRightObject", "rotId", "poll", "roId", "ro-first", "description", "First"));
		assertEquals("ro-upper", call("createRightObject", "rotId", "poll", "roId", "RO-Upper", "description", "Upper"));
		assertEquals("<rightobject id=\"ro-upper\" type=\"poll\">Upper</rightobject>", call("getRightObjectOfId", "roId", "RO-Upper"));
		// The facets come from the type poll, so each right object of that type offers exec.
		assertEquals("<facets><facet id=\"exec\">Execute the questionnaire</facet></facets>", call("getRightObjectFacetsById", "roId", "RO-Upper"));
		assertEquals("true", call("deleteRightObject", "roId", "RO-Upper"));
		// Without an id the server makes one and answers it; the id is kept so that a rename onto
		// a taken id can be tried further down.
		String generated = call("createRightObjectWithoutId", "rotId", "poll", "description", "Second");
		assertTrue(call("getAllRightObjectsOfType", "rotId", "poll").contains("<rightobject id=\"" + generated + "\" type=\"poll\">Second</rightobject>"));
		assertEquals("true", call("changeRightObjectDescription", "roId", "ro-first", "newDescription", "Renamed"));
		assertEquals("<rightobject id=\"ro-first\" type=\"poll\">Renamed</rightobject>", call("getRightObjectOfId", "roId", "ro-first"));
		assertEquals("<facets><facet id=\"exec\">Execute the questionnaire</facet></facets>", call("getRightObjectFacetsById", "roId", "ro-first"));

		// A fresh parent and child group and a user in the child, so access can be traced from
		// group to user.
		String parent = createGroup("", "Rights parent");
		String child = createGroup(parent, "Rights child");
		String user = addUser("erik", "secret1");
		call("attachUser", "userGroupId", child, "newUserId", user);
		assertEquals("false", call("userGroupHasAccess", "userGroupId", child, "roId", "ro-first", "rofId", "exec"));
		call("userGroupSetAccess", "userGroupId", parent, "roId", "ro-first", "rofId", "exec", "access", "true");
		// Access set on the parent reaches its child and a user in the child. The value read for
		// the child differs from the parent's (130 against 2) but still counts as access, and the
		// user gets the child's value.
		assertEquals("2", call("userGroupGetAccess", "userGroupId", parent, "roId", "ro-first", "rofId", "exec"));
		assertEquals("derived from the parent", "130", call("userGroupGetAccess", "userGroupId", child, "roId", "ro-first", "rofId", "exec"));
		assertEquals("true", call("userGroupHasAccess", "userGroupId", child, "roId", "ro-first", "rofId", "exec"));
		assertEquals("130", call("getAccess", "userId", user, "roId", "ro-first", "rofId", "exec"));
		assertTrue(call("getUserGroupWhereRightIsDefined", "userGroupId", child, "roId", "ro-first", "rofId", "exec").contains("id=\"" + parent + "\""));
		String withAccess = call("getAllUserGroupIdsWithAccess", "roId", "ro-first", "rofId", "exec");
		assertTrue(withAccess, withAccess.contains("<id>" + parent + "</id>") && withAccess.contains("<id>" + child + "</id>"));

		// An explicit false on the child overrides the parent for its user, who then gets 4.
		// userGroupInheritAccess drops that setting, so the inherited 130 comes back.
		call("userGroupSetAccess", "userGroupId", child, "roId", "ro-first", "rofId", "exec", "access", "false");
		assertEquals("4", call("getAccess", "userId", user, "roId", "ro-first", "rofId", "exec"));
		call("userGroupInheritAccess", "userGroupId", child, "roId", "ro-first", "rofId", "exec");
		assertEquals("130", call("userGroupGetAccess", "userGroupId", child, "roId", "ro-first", "rofId", "exec"));

		// Changing the id moves the access settings with it, so the user still gets 130 under
		// ro-moved. A change onto an existing id, such as the generated one, answers false.
		assertEquals("the settings move with the id", "true", call("changeRightObject", "roId", "ro-first", "newId", "ro-moved", "newDescription", "Moved"));
		assertEquals("null", call("getRightObjectOfId", "roId", "ro-first"));
		assertEquals("130", call("getAccess", "userId", user, "roId", "ro-moved", "rofId", "exec"));
		assertEquals("false", call("changeRightObject", "roId", "ro-moved", "newId", generated, "newDescription", "Taken"));
		assertEquals("true", call("deleteRightObject", "roId", "ro-moved"));
		assertEquals("null", call("getRightObjectOfId", "roId", "ro-moved"));
	}

	@Test
	public void tokensAreCreatedInAGroupAndASingleUsageOneIsUsedUp() throws Exception {
		String group = createGroup("", "Token group");
		// The token action answers null even when it succeeds. The tokens are found as the group's
		// users, and the first user's login serves as the token.
		assertEquals("null", call("createUserTokenInUserGroup", "numberOfTokens", "2", "userGroupId", group));
		String ids = call("getAllUserIdsOfUserGroup", "userGroupId", group);
		String firstId = DocumentHelper.parseText(ids).valueOf("/users/user[1]/id");
		assertEquals(2, DocumentHelper.parseText(ids).selectNodes("/users/user").size());
		String token = DocumentHelper.parseText(call("getUser", "userId", firstId)).valueOf("/user/@login");

		// A check of type multiple usage does not use the token up, so the single usage check
		// after it still succeeds, once; a second single usage check answers false.
		assertEquals("true", call("validateUserTokenInUserGroup", "userGroupId", group, "token", token, "type", "Anonymous user - multiple usage"));
		assertEquals("true", call("validateUserTokenInUserGroup", "userGroupId", group, "token", token, "type", "Anonymous user - single usage"));
		assertEquals("false", call("validateUserTokenInUserGroup", "userGroupId", group, "token", token, "type", "Anonymous user - single usage"));
	}
}
