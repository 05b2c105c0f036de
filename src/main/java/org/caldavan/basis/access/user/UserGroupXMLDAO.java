/*
 * Keeps a tree of user groups in memory and stores it in an XML file. Each group has an ID, a
 * name, member user IDs and subgroups. The constructor fills the tree through _readXMLFile, and
 * the overridden _readXML(Document) turns nested usergroup elements into nested groups. The
 * overridden _fillXMLDocument writes the tree back starting from the root groups. m_aUGMgr indexes
 * every group for lookups by ID and flat iteration, while each UserGroup also links to its parent
 * and children. createUserGroup therefore registers a new group in both places.
 */
package org.caldavan.basis.access.user;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.caldavan.basis.core.dao.AbstractWritableXMLDAO;
import org.caldavan.basis.core.dao.RandomNameGenerator;
import org.jdom.Document;
import org.jdom.Element;

public class UserGroupXMLDAO extends AbstractWritableXMLDAO implements IUserGroupDAO
{
	/**
	 * Reading uses this to drop unknown user IDs, and attachUser uses it to reject them.
	 */
	private final IUserDAO m_aUDAO;
	private final UserGroupHandler m_aUGMgr = new UserGroupHandler();	
	
	/**
	 * Walks the usergroup children of e depth-first. Each group is built, linked to aParent,
	 * filled with its existing users and registered with m_aUGMgr. Its own nested elements are
	 * then read with it as the parent. Top-level calls pass null, so those groups become root
	 * groups.
	 */
	private void _readXML(final Element e, final UserGroup aParent)
	{
		final List aXMLGroups = e.getChildren("usergroup");
		final Iterator itug = aXMLGroups.iterator();
		while (itug.hasNext())
		{
			final Element aXMLUserGroup = (Element) itug.next();
			final UserGroup aNewUserGroup = new UserGroup(aParent);
			aNewUserGroup.setID(aXMLUserGroup.getAttributeValue("id"));
			aNewUserGroup.setName(aXMLUserGroup.getChildText("name"));
			if (aParent != null)
				aParent.addSubUserGroup(aNewUserGroup);
			// parse user elements
			final List eUsers = aXMLUserGroup.getChildren("user");
			final Iterator itu = eUsers.iterator();
			while (itu.hasNext())
			{
				final Element eUser = (Element) itu.next();
				final String sUserID = eUser.getAttributeValue("id");
				// Only add users which exist --> sometimes users are deleted
				if (m_aUDAO.getUserOfID(sUserID) == null)
				{
					cat.error("The user " + sUserID + " was deleted and cannot be present in user group " + aNewUserGroup.getName());
					continue;
				}
				aNewUserGroup.addUserID(sUserID);
			}
			m_aUGMgr.addGroup(aNewUserGroup);
			// Recursing with the new group as parent mirrors the XML nesting. For example, root >
			// A > B gives B the parent A, which makes B level 1.
			_readXML(aXMLUserGroup, aNewUserGroup);
		}
	}
	
	@Override
	protected void _readXML(final Document d)
	{
		_readXML(d.getRootElement(), null);
	}
	
	/**
	 * Mirrors _readXML. It writes the id attribute, a name child, one user element per member ID,
	 * and then the nested subgroups, so reading the output rebuilds the same tree.
	 */
	private Element _toXMLUserGroup(final UserGroup ug)
	{
		final Element eUG = new Element("usergroup");
		eUG.setAttribute("id", ug.getID());
		final Element eName = new Element("name");
		eName.setText(ug.getName());
		eUG.addContent(eName);
		final Iterator<String> it= ug.getUserIDIterator();
		while (it.hasNext())
		{
			final String sID = it.next();
			final Element aUser = new Element("user");
			aUser.setAttribute("id", sID);
			eUG.addContent(aUser);
		}
		final Iterator<UserGroup> ugit = ug.getUserGroupIterator();
		while (ugit.hasNext())
			eUG.addContent(_toXMLUserGroup(ugit.next()));
		return eUG;
	}
	
	@Override
	protected Document _fillXMLDocument(final Document d)
	{
		// Only root groups are appended here; subgroups come from the recursion in
		// _toXMLUserGroup, so each group appears once.
		final Element aRoot = new Element("usergroups");
		d.setRootElement(aRoot);
		final Iterator<UserGroup> it = m_aUGMgr.getRootGroupIterator();
		while (it.hasNext())
			aRoot.addContent(_toXMLUserGroup(it.next()));
		return d;
	}
		
	public UserGroupXMLDAO(final IUserDAO aUDAO, final String sFilename)
	{
		super(sFilename);
		// Set before _readXMLFile, because reading checks every user ID against it.
		m_aUDAO = aUDAO;
		_readXMLFile();
	}
		
	public UserGroup getUserGroupOfID(final String sUserGroupID)
	{
		return m_aUGMgr.getUserGroupOfID(sUserGroupID);
	}
	
	/**
	 * Linear scan over all groups that returns the first name match or null. The code keeps no
	 * uniqueness rule for names.
	 */
	public UserGroup getUserGroupOfName(final String sUserGroupName)
	{
		final Iterator<UserGroup> it = m_aUGMgr.getAllGroupsIterator();
		while (it.hasNext())
		{
			final UserGroup aUG = it.next();
			if (aUG.getName().equals(sUserGroupName))
				return aUG;
		}
		return null;
	}
	
	/**
	 * Pre-order walk in which each child is added before its descendants. For example, A with
	 * children B (child C) and D yields [B, C, D]; the start group itself is left out.
	 */
	private void _getAllSubGroupsRecursive(final UserGroup ug, final Vector<UserGroup> aResult)
	{
		final Iterator<UserGroup> it = ug.getUserGroupIterator();
		while (it.hasNext())
		{
			final UserGroup aUserGroup = it.next();
			aResult.add(aUserGroup);
			_getAllSubGroupsRecursive(aUserGroup, aResult);
		}
	}
	
	/**
	 * Returns null for an unknown ID and an empty vector for a group without subgroups.
	 */
	public Vector<UserGroup> getAllSubGroupsRecursive(final String sUserGroupID)
	{
		final UserGroup aUserGroup = m_aUGMgr.getUserGroupOfID(sUserGroupID);
		if (aUserGroup == null)
			return null;
		final Vector<UserGroup> aRet = new Vector<UserGroup>();
		_getAllSubGroupsRecursive(aUserGroup, aRet);
		return aRet;
	}
	
	/**
	 * Counts parent links up to a root, so root groups are level 0 and their children level 1; an
	 * unknown ID gives -1.
	 */
	public int getUserGroupLevel(final String sUserGroupID)
	{
		UserGroup aUserGroup = m_aUGMgr.getUserGroupOfID(sUserGroupID);
		if (aUserGroup == null)
			return -1;
		int nLevel = 0;
		while (aUserGroup.getParent() != null)
		{
			nLevel++;
			aUserGroup = aUserGroup.getParent();
		}
		return nLevel;
	}
	
	/**
	 * Collects the group's own members into a new set; members of its subgroups are not included.
	 * An unknown ID gives null.
	 */
	public HashSet<String> getAllUserIDsOfUserGroup(final String sUserGroupID)
	{
		final UserGroup aUserGroup = m_aUGMgr.getUserGroupOfID(sUserGroupID);
		if (aUserGroup == null)
			return null;
		final HashSet<String> aRet = new HashSet<String>();
		final Iterator<String> it = aUserGroup.getUserIDIterator();
		while (it.hasNext())
			aRet.add(it.next());
		return aRet;
	}
	
	/**
	 * Scans every group at every level, so nested groups count too; the result is empty if the
	 * user is in none.
	 */
	public Vector<UserGroup> getAllUserGroupsOfUser(final String sUserID)
	{
		final Vector<UserGroup> aRet = new Vector<UserGroup>();
		final Iterator<UserGroup> it = m_aUGMgr.getAllGroupsIterator();
		while (it.hasNext())
		{
			final UserGroup aUserGroup = it.next();
			if (aUserGroup.containsUser(sUserID))
				aRet.add(aUserGroup);
		}
		return aRet;
	}
		
	/**
	 * A null or empty parent ID creates a root group. An unknown parent ID returns null without creating
	 * anything. The name must have at least one character, since its first one goes into the
	 * generated ID.
	 */
	public UserGroup createUserGroup(final String sParentGroupID, final String sNewUserGroupName)
	{
		UserGroup aParentUserGroup = null;
		if (sParentGroupID != null && sParentGroupID.length() > 0)
		{
			aParentUserGroup = m_aUGMgr.getUserGroupOfID(sParentGroupID);
			if (aParentUserGroup == null)
				return null;
		}
		final UserGroup aNewUserGroup = new UserGroup(aParentUserGroup);
		// For a name such as "Sales", the prefix passed to generate is "ug2_S". An empty name
		// throws here, before anything is registered.
		aNewUserGroup.setID(RandomNameGenerator.generate("ug2_" + sNewUserGroupName.substring(0, 1)));
		aNewUserGroup.setName(sNewUserGroupName);
		m_aUGMgr.addGroup(aNewUserGroup);
		if (aParentUserGroup != null)
			aParentUserGroup.addSubUserGroup(aNewUserGroup);
		return aNewUserGroup;
	}
	
	public boolean renameUserGroup(final String sUserGroupID, final String sNewName)
	{
		final UserGroup aUserGroup = m_aUGMgr.getUserGroupOfID(sUserGroupID);
		if (aUserGroup == null)
			return false;
		aUserGroup.setName(sNewName);
		return true;
	}
	
	/**
	 * Removes children before the group itself. Every child is still tried after a failure,
	 * because the recursive call sits left of &&, while bResult keeps the failure.
	 */
	private boolean _recursiveDeleteUserGroup(final UserGroup aUG)
	{
		// Recursively delete all sub groups
		boolean bResult = true;
		// Loop over a copy, since each recursive delete removes its group from aUG
		final Vector<UserGroup> aSubUGs = new Vector<UserGroup>();
		final Iterator<UserGroup> it = aUG.getUserGroupIterator();
		while (it.hasNext())
			aSubUGs.add(it.next());
		for (final UserGroup aSubUG : aSubUGs)
		{
			bResult = _recursiveDeleteUserGroup(aSubUG) && bResult;
		}
		// If sub groups still exist that means an error occurred during recursion
		if (aUG.getUserGroupIterator().hasNext())
			return false;
		// Reached only when no subgroups remain. A group is reported as deleted only if it and all
		// its descendants were removed.
		return m_aUGMgr.deleteGroupOfID(aUG.getID()) && bResult;
	}
	
	/**
	 * An unknown ID logs a warning and returns false without touching the tree.
	 */
	public boolean deleteUserGroup(final String sUserGroupID)
	{
		final UserGroup aUG = m_aUGMgr.getUserGroupOfID(sUserGroupID);
		if (aUG == null)
		{
			cat.warn("deleteUserGroup was passed an invalid ID " + sUserGroupID);
			return false;
		}
		return _recursiveDeleteUserGroup(aUG);
	}
		
	/**
	 * Both IDs are checked before the group changes, so a rejected call leaves membership as it
	 * was.
	 */
	public boolean attachUser(final String sUserGroupID, final String sUserID)
	{
		// check if both ids are valid
		final UserGroup aUserGroup = m_aUGMgr.getUserGroupOfID(sUserGroupID);
		if (aUserGroup == null)
		{
			cat.warn("attachUser: invalid user group ID " + sUserGroupID + " passed");
			return false;
		}
		if (!m_aUDAO.userIDExists(sUserID))
		{
			cat.warn("attachUser: invalid user ID " + sUserID + " passed");
			return false;
		}
		aUserGroup.addUserID(sUserID);
		return true;
	}
	
	/**
	 * The user ID is not checked against the user DAO; the result comes straight from removeUser.
	 */
	public boolean detachUser(final String sUserGroupID, final String sUserID)
	{
		final UserGroup aUserGroup = m_aUGMgr.getUserGroupOfID(sUserGroupID);
		if (aUserGroup == null)
			return false;
		return aUserGroup.removeUser(sUserID);
	}
		
	public Iterator<UserGroup> getAllUserGroupsIterator()
	{
		return m_aUGMgr.getAllGroupsIterator();
	}
	
	public int getAllUserGroupsCount()
	{
		return m_aUGMgr.getAllGroupsCount();
	}

	public Iterator<UserGroup> getRootUserGroupsIterator()
	{
		return m_aUGMgr.getRootGroupIterator();
	}	
	
	/**
	 * Calls getAllUserGroupsOfUser once per user, so the work grows with users times groups.
	 */
	public Vector<String> getAllUserIDsWithoutUserGroup()
	{
		final Vector<User> aAllUsers = m_aUDAO.getAllUsers();
		final Vector<String> aRet = new Vector<String>();
		final Iterator<User> it = aAllUsers.iterator();
		while (it.hasNext())
		{
			final User aUser = it.next();
			// If this user is not part of any group
			if (getAllUserGroupsOfUser(aUser.getID()).isEmpty())
				aRet.add(aUser.getID());
		}
		return aRet;
	}
}
