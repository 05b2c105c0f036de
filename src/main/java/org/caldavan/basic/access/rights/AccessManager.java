package org.caldavan.basic.access.rights;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.caldavan.basis.access.user.IUserDAO;
import org.caldavan.basis.access.user.IUserGroupDAO;
import org.caldavan.basis.access.user.UserGroup;
import org.caldavan.basis.access.user.UserGroupXMLDAO;
import org.caldavan.basis.access.user.UserXMLDAO;
import org.caldavan.basis.core.dao.IWritableDAO;
import org.caldavan.basis.core.dao.LogDAO;
import org.caldavan.basis.core.dao.RandomNameGenerator;

/**
 * The AccessManager class manages all objects regarding users and access
 * rights.
 * 
 * <h3>Access rights determination</h3>
 * 
 * <dl>
 * <dt>AccessManager.getAccess(...)</dt>
 * <dd>This method gets all groups directly associated to the user. If at least
 * one group reports rights granted then the rights are granted. Else if at
 * least one group reports rights forbidden then the rights are forbidden. If
 * no group has a right defined, UNDEFINED_ACCESS is returned.</dd>
 * <dt>AccessManager.userGroupGetAccess(...)</dt>
 * <dd>For a given right object, its facet and a particular group it is
 * determined if a right is assigned to the given group. If there is one right
 * then forbidden or granted is returned. Else the parent group is checked
 * until the hierarchy is empty. If no rule is found for any of the parent
 * groups then UNDEFINED_ACCESS is returned.</dd>
 * </dl>
 */
public class AccessManager {
	/**
	 * Access results are bit flags: exactly one of these three is set, and DERIVED_ACCESS may be
	 * OR-ed onto HAS_ACCESS or HAS_NO_ACCESS. For example, 0x02 | 0x80 = 0x82 for a right granted
	 * at a parent group.
	 */
	public static final int UNDEFINED_ACCESS = 0x01;
	public static final int HAS_ACCESS = 0x02;
	public static final int HAS_NO_ACCESS = 0x04;

	public static final int DERIVED_ACCESS = 0x80;

	/**
	 * Defines if the following rule is to be applied: A user has access to all
	 * rights for which it is not explicitly forbidden.
	 */
	public static final boolean NO_RIGHT_SPECIFIED_MEANS_HAS_ACCESS = false;

	/**
	 * Defines if, for a user assigned to two or more user groups where one
	 * user group returns HAS_ACCESS and another HAS_NO_ACCESS, HAS_NO_ACCESS
	 * is used within the application.
	 */
	public static final boolean FORBIDDEN_HAS_HIGHER_PRECEDENCE = false;

	private final LogDAO cat = LogDAO.getInstance(getClass().getName());

	/**
	 * Fast way to access instance without proper Singleton handling
	 */
	private static AccessManager Instance = null;

	private final IRightObjectTypeDAO m_aROTDAO;
	private final IRightObjectDAO m_aRODAO;
	private final IRightSettingDAO m_aRSDAO;
	private final IUserDAO m_aUDAO;
	private final IUserGroupDAO m_aUGDAO;

	/**
	 * Right object and facet IDs are lowercased before lookup, while group IDs are passed
	 * unchanged. Returns null when the group has no own setting.
	 */
	private Boolean _userGroupHasAccess(final String sUserGroupID, final String sROID, final String sROFID) {
		return m_aRSDAO.getAccess(sROID.toLowerCase(), sROFID.toLowerCase(), sUserGroupID);
	}

	/**
	 * Undefined access counts as no access, and HAS_ACCESS wins if both bits are set.
	 */
	private boolean _accessToAccess(final int nAccess) {
		if ((nAccess & HAS_ACCESS) != 0)
			return true;

		if ((nAccess & HAS_NO_ACCESS) != 0)
			return false;

		return false;
	}

	public AccessManager(String sConfigPath) {
		cat.info("Starting AccessManager with path " + sConfigPath);

		// The DAOs are built in dependency order: right objects resolve their type while loading,
		// settings need the right objects, and groups need the users. sConfigPath is prefixed
		// directly, so it must end with its separator.
		m_aROTDAO = new RightObjectTypeXMLDAO(sConfigPath + "rightobjecttypes.xml");
		m_aRODAO = new RightObjectXMLDAO(m_aROTDAO, sConfigPath + "rightobjects.xml");
		m_aRSDAO = new RightSettingXMLDAO(m_aRODAO, sConfigPath + "rightsettings.xml");
		m_aUDAO = new UserXMLDAO(sConfigPath + "users.xml");
		m_aUGDAO = new UserGroupXMLDAO(m_aUDAO, sConfigPath + "usergroups.xml");

		// The last constructed manager replaces the shared instance, and getInstance returns null
		// until one exists.
		Instance = this;
	}

	public static synchronized AccessManager getInstance() {
		return Instance;
	}

	public synchronized IUserDAO getUserDAO() {
		return m_aUDAO;
	}

	public synchronized IUserGroupDAO getUserGroupDAO() {
		return m_aUGDAO;
	}

	/**
	 * Returns the UserGroup where ROID:ROFID is defined for user group
	 * sUserGroupID and it's parents.
	 */
	public synchronized UserGroup getUserGroupWhereRightIsDefined(final String sUserGroupID, final String sROID, final String sROFID) {
		// Returns the nearest group in the parent chain, starting with the group itself, that has
		// its own setting. Returns null if the group is unknown or no group in the chain has one.
		UserGroup aUG = m_aUGDAO.getUserGroupOfID(sUserGroupID);
		if (aUG == null)
			return null;

		while (aUG != null) {
			if (_userGroupHasAccess(aUG.getID(), sROID, sROFID) != null) {
				return aUG;
			}
			aUG = aUG.getParent();
		}
		return null;
	}

	/**
	 * Get the access rights of a user group. If there is an immediate right set
	 * for record/field it is taken, else the parents are checked for explicit
	 * rights.
	 * 
	 * @return HAS_ACCESS or HAS_NO_ACCESS, combined with DERIVED_ACCESS if the
	 *         right was found at a parent group, or UNDEFINED_ACCESS if no
	 *         right is defined.
	 */
	public synchronized int userGroupGetAccess(final String sUserGroupID, final String sROID, final String sROFID) {
		// A missing group is treated as forbidden, not undefined, and is not marked
		// DERIVED_ACCESS.
		UserGroup aUG = m_aUGDAO.getUserGroupOfID(sUserGroupID);
		if (aUG == null) {
			cat.error("User group " + sUserGroupID + " has already been deleted");
			return HAS_NO_ACCESS;
		}

		// The nearest setting wins, so a child's own setting overrides any parent.
		while (aUG != null) {
			final Boolean bAccess = _userGroupHasAccess(aUG.getID(), sROID, sROFID);
			if (bAccess != null) {
				int nAccess = bAccess.booleanValue() ? AccessManager.HAS_ACCESS : AccessManager.HAS_NO_ACCESS;
				if (!aUG.getID().equals(sUserGroupID))
					nAccess |= AccessManager.DERIVED_ACCESS;
				return nAccess;
			}
			aUG = aUG.getParent();
		}
		return UNDEFINED_ACCESS;
	}

	public synchronized boolean userGroupHasAccess(final String sUserGroupID, final String sROID, final String sROFID) {
		final int nAccess = userGroupGetAccess(sUserGroupID, sROID, sROFID);
		return _accessToAccess(nAccess);
	}

	public synchronized void userGroupSetAccess(final String sUserGroupID, final String sROID, final String sROFID, boolean bAccess) {
		// Each change saves the whole settings store. This relies on the settings DAO also being
		// an IWritableDAO, otherwise the cast throws ClassCastException.
		m_aRSDAO.setAccess(sROID.toLowerCase(), sROFID.toLowerCase(), sUserGroupID, bAccess ? Boolean.TRUE : Boolean.FALSE);
		((IWritableDAO) m_aRSDAO).saveData();
	}

	/**
	 * Removes the group's own right setting for the right object facet, so
	 * that the right is inherited from its parent groups.
	 */
	public synchronized void userGroupInheritAccess(final String sUserGroupID, final String sROID, final String sROFID) {
		// Passing null clears the setting instead of storing a value.
		m_aRSDAO.setAccess(sROID.toLowerCase(), sROFID.toLowerCase(), sUserGroupID, null);
		((IWritableDAO) m_aRSDAO).saveData();
	}

	/**
	 * Gets the access for a user of a given right object facet.
	 * 
	 * @returns one of HAS_ACCESS and HAS_NO_ACCESS (optionally combined with
	 *          DERIVED_ACCESS) or UNDEFINED_ACCESS
	 *          <ul>
	 *          <li>if at least one of the direct groups has access HAS_ACCESS will be returned
	 *          <li>else if at least one of the direct groups has forbidden access HAS_NO_ACCESS will be returned
	 *          <li>else UNDEFINED_ACCESS will be returned
	 *          </ul>
	 */
	public synchronized int getAccess(final String sUserID, final String sROID, final String sROFID) {
		// A null user or user "0" is always denied, and so is a user with no groups; neither case
		// returns UNDEFINED_ACCESS.
		if (sUserID == null || sUserID.equals("0"))
			return HAS_NO_ACCESS;

		final Vector aAllDirectUserGroups = m_aUGDAO.getAllUserGroupsOfUser(sUserID);
		if (aAllDirectUserGroups.isEmpty())
			return HAS_NO_ACCESS;

		boolean bHasNoAccess = false;
		boolean bHasNoAccessDirect = false;
		boolean bHasAccess = false;
		boolean bHasAccessDirect = false;

		Iterator itr = aAllDirectUserGroups.iterator();
		while (itr.hasNext()) {
			final UserGroup aUG = (UserGroup) itr.next();
			// userGroupGetAccess never sets both bits, so each group adds to exactly one side or
			// to neither.
			int nAccess = userGroupGetAccess(aUG.getID(), sROID, sROFID);
			if ((nAccess & HAS_NO_ACCESS) != 0) {
				bHasNoAccess = true;
				if ((nAccess & AccessManager.DERIVED_ACCESS) == 0)
					bHasNoAccessDirect = true;
			} else if ((nAccess & HAS_ACCESS) != 0) {
				bHasAccess = true;
				if ((nAccess & AccessManager.DERIVED_ACCESS) == 0)
					bHasAccessDirect = true;
			}
		}

		// The result is marked derived only when no group on the winning side had its own setting.
		// Example: group A grants via its parent (0x82) and group B forbids directly (0x04); since
		// forbidden does not take precedence, the result is 0x82.
		if (bHasNoAccess && bHasAccess) {
			if (AccessManager.FORBIDDEN_HAS_HIGHER_PRECEDENCE)
				return HAS_NO_ACCESS | (bHasNoAccessDirect ? 0 : DERIVED_ACCESS);
			else
				return HAS_ACCESS | (bHasAccessDirect ? 0 : DERIVED_ACCESS);
		} else if (bHasAccess) {
			return HAS_ACCESS | (bHasAccessDirect ? 0 : DERIVED_ACCESS);
		} else if (bHasNoAccess) {
			return HAS_NO_ACCESS | (bHasNoAccessDirect ? 0 : DERIVED_ACCESS);
		} else
			return UNDEFINED_ACCESS;
	}

	public synchronized boolean hasAccess(final String sUserID, final String sROID, final String sROFID) {
		int nAccess = getAccess(sUserID, sROID, sROFID);
		return _accessToAccess(nAccess);
	}

	public synchronized HashSet<String> getAllUserGroupIDsWithAccess(final String sROID, final String sROFID) {
		final HashSet<String> aResult = new HashSet<String>();
		final Iterator itr = m_aUGDAO.getAllUserGroupsIterator();
		while (itr.hasNext()) {
			final UserGroup aUG = (UserGroup) itr.next();
			// Only groups that resolve to HAS_ACCESS are collected, because undefined counts as no
			// access.
			if (userGroupHasAccess(aUG.getID(), sROID, sROFID))
				aResult.add(aUG.getID());
		}
		return aResult;
	}

	public synchronized Iterator<RightObjectType> getRightObjectTypeIterator() {
		return m_aROTDAO.getRightObjectTypeIterator();
	}

	public synchronized boolean canModifyRightObjectType(final String sROTID) {
		final RightObjectType aROT = m_aROTDAO.getRightObjectTypeOfID(sROTID);
		if (aROT == null) {
			cat.error("Can't find right object type '" + sROTID + "'");
			return false;
		}
		return aROT.canModify();
	}

	public synchronized boolean isNameID(final String sROTID) {
		final RightObjectType aROT = m_aROTDAO.getRightObjectTypeOfID(sROTID);
		if (aROT == null) {
			cat.error("Can't find right object type '" + sROTID + "'");
			return false;
		}
		return aROT.nameIsID();
	}

	public synchronized RightObjectType getRightObjectTypeOfID(final String sROTID) {
		return m_aROTDAO.getRightObjectTypeOfID(sROTID);
	}

	public synchronized String createRightObject(final String sROTID, final String sROID, final String sDescription) {
		final RightObjectType aROT = m_aROTDAO.getRightObjectTypeOfID(sROTID);
		if (aROT == null) {
			cat.error("The type '" + sROTID + "' does not represent a RightObjectType");
			return null;
		}
		if (!aROT.canModify()) {
			cat.error("The type '" + sROTID + "' cannot be modified.");
			return null;
		}

		String sID;
		// With nameIsID the lowercased description becomes the ID and sROID is ignored; otherwise
		// sROID is lowercased, as the lookups do. Descriptions differing only in case therefore
		// collide and creation fails. sDescription must not be null here.
		if (aROT.nameIsID()) {
			sID = sDescription.toLowerCase();
		} else {
			sID = sROID.toLowerCase();
		}

		// Returns null and saves nothing when the ID is already taken.
		if (!m_aRODAO.addRightObject(aROT, sID, sDescription))
			return null;
		((IWritableDAO) m_aRODAO).saveData();
		return sID;
	}

	public synchronized String createRightObject(final String sROTID, final String sDescription) {
		// The generated ID is ignored for types whose name is their ID.
		return createRightObject(sROTID, RandomNameGenerator.generate("ro"), sDescription);
	}

	public synchronized boolean deleteRightObject(final String sROID) {
		// The right object is removed and saved before its settings. When no settings are removed,
		// the settings store is not saved and the delete still reports success.
		if (!m_aRODAO.deleteRightObject(sROID.toLowerCase()))
			return false;
		if (!((IWritableDAO) m_aRODAO).saveData())
			return false;
		if (!m_aRSDAO.removeRightSettingsOfRightObject(sROID.toLowerCase()))
			return true;
		return ((IWritableDAO) m_aRSDAO).saveData();
	}

	public synchronized Vector<RightObject> getAllRightObjectsOfType(final String sROTID) {
		final RightObjectType aROT = m_aROTDAO.getRightObjectTypeOfID(sROTID);
		// An unknown type throws instead of returning an empty list.
		if (aROT == null)
			throw new NullPointerException("The passed ROTID is invalid");

		final Vector<RightObject> aRet = new Vector<RightObject>();
		final Iterator<RightObject> itr = m_aRODAO.getRightObjectIterator();
		while (itr.hasNext()) {
			final RightObject aRO = itr.next();
			if (aRO.getRightObjectType().getID().equals(sROTID))
				aRet.add(aRO);
		}

		return aRet;
	}

	public synchronized RightObject getRightObjectOfID(final String sROID) {
		return m_aRODAO.getRightObjectOfID(sROID.toLowerCase());
	}

	public synchronized boolean changeRightObjectDescription(final String sROID, final String sNewDesc) {
		RightObject aRO = m_aRODAO.getRightObjectOfID(sROID.toLowerCase());
		if (aRO == null) {
			cat.error("Passed ROID '" + sROID + "'was not found");
			return false;
		}
		aRO.setDescription(sNewDesc);

		return ((IWritableDAO) m_aRODAO).saveData();
	}

	public synchronized boolean changeRightObject(String sROID, String sNewID, String sNewDesc) {
		// Both IDs are lowercased before the lookups and the uniqueness check.
		sROID = sROID.toLowerCase();
		sNewID = sNewID.toLowerCase();

		final RightObject aRO = m_aRODAO.getRightObjectOfID(sROID);
		if (aRO == null) {
			cat.error("Passed ROID '" + sROID + "' was not found");
			return false;
		}
		if (m_aRODAO.getRightObjectOfID(sNewID) != null) {
			cat.error("Passed new ROID '" + sNewID + "' is not unique");
			return false;
		}

		// Settings are moved and saved first. The right object is then removed and re-added with
		// its type kept, because its ID cannot change in place. The checks above mean both steps
		// are expected to succeed, which is why failure throws.
		if (!m_aRSDAO.adoptRightObjectID(sROID, sNewID) || !((IWritableDAO) m_aRSDAO).saveData()) {
			cat.error("Failed to adopt right setting IDs from " + sROID + " to " + sNewID + ".");
			return false;
		}

		if (!m_aRODAO.deleteRightObject(aRO.getID()))
			throw new IllegalStateException("deleteRightObject failed");

		if (!m_aRODAO.addRightObject(aRO.getRightObjectType(), sNewID, sNewDesc))
			throw new IllegalStateException("addRightObject failed");

		return ((IWritableDAO) m_aRODAO).saveData();
	}

	public synchronized Iterator<RightObjectFacet> getRightObjectFacetIterator(String sROID) {
		RightObject aRO = m_aRODAO.getRightObjectOfID(sROID.toLowerCase());
		if (aRO == null) {
			cat.error("Passed ROID '" + sROID + "'was not found");
			return null;
		}
		return aRO.getRightObjectType().getFacetIterator();
	}
}
