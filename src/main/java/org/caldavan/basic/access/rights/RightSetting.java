/*
 * Maps facet IDs to RightSettingFacet entries for one right object. setAccess creates a facet's
 * entry on first use and delegates to it. hasAccess returns null when the facet has no entry or
 * the group has no setting, which AccessManager treats as "check the parent group".
 */
package org.caldavan.basic.access.rights;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds the right setting facets of one right object, keyed by facet ID.
 */
class RightSetting {
	private final HashMap m_aRSFs = new HashMap ();

	public void setAccess (String sROFID, String sUserGroupID, Boolean bAccess) {
		RightSettingFacet aRSF = (RightSettingFacet) m_aRSFs.get (sROFID);
		if (aRSF == null) {
			aRSF = new RightSettingFacet ();
			m_aRSFs.put (sROFID, aRSF);
		}
		// A null bAccess clears only the group's setting and leaves the possibly empty facet entry
		// in place.
		aRSF.setAccess (sUserGroupID, bAccess);
	}

    public Boolean hasAccess (String sROFID, String sUserGroupID) {
		final RightSettingFacet aRSF = (RightSettingFacet) m_aRSFs.get (sROFID);
		if (aRSF == null) {
			return null;
		}
		return aRSF.hasAccess (sUserGroupID);
	}

	public Iterator getRightObjectTypeFacetIterator () {
		// This yields the facet ID strings, not facet objects.
		return m_aRSFs.keySet ().iterator ();
	}

	public RightSettingFacet getFacetOfID (String sROFID) {
		return (RightSettingFacet) m_aRSFs.get (sROFID);
	}
}
