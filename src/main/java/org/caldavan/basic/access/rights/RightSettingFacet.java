package org.caldavan.basic.access.rights;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Stores the access setting of each user group for one facet.
 */
class RightSettingFacet {
	// key is sUserGroupID, value is Boolean
	private final HashMap m_aACL = new HashMap ();

	public void setAccess (String sUserGroupID, Boolean bAccess) {
		// Null removes the entry, so a missing value means inherited, and only TRUE or FALSE are
		// ever stored.
		if (bAccess == null)
			m_aACL.remove (sUserGroupID);
		else
		    m_aACL.put (sUserGroupID, bAccess);
	}

	public Boolean hasAccess (String sUserGroupID) {
        return (Boolean) m_aACL.get (sUserGroupID);
	}

	public Iterator getUserGroupIterator () {
		return m_aACL.keySet ().iterator ();
	}
}
