/*
 * Keeps per-right-object access settings in memory and mirrors them to an XML file through the
 * writable XML base class. The constructor loads the file, and _readXML feeds each stored
 * usergroup entry into setAccess, so loaded data and runtime edits share one map keyed by right
 * object ID. _fillXMLDocument writes that map back as rightsetting elements with one child per
 * facet.
 */
package org.caldavan.basic.access.rights;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.caldavan.basis.core.dao.AbstractWritableXMLDAO;
import org.jdom.Document;
import org.jdom.Element;

class RightSettingXMLDAO extends AbstractWritableXMLDAO implements IRightSettingDAO
{
	/**
	 * Used while reading to accept only IDs of known right objects and to list the facets of their
	 * type.
	 */
	private final IRightObjectDAO	m_aRODAO;
	/**
	 * Maps right object ID to its RightSetting; an entry is created on the first setAccess for
	 * that ID.
	 */
	private final HashMap			m_aRSs;

	@Override
	protected void _readXML (final Document d)
	{
		final List eRSs = d.getRootElement ().getChildren ("rightsetting");
		Iterator it = eRSs.iterator ();
		while (it.hasNext ())
		{
			final Element eRS = (Element) it.next ();
			final String sID = eRS.getAttributeValue ("id");
			final RightObject aRO = m_aRODAO.getRightObjectOfID (sID);
			// A rightsetting element whose ID names no known right object is logged and skipped,
			// so its settings are gone after the next save.
			if (aRO == null)
			{
				cat.error ("The right object " + sID + " could not be found");
				continue;
			}

			// Is the right setting not stored for all facets? should be!
			Iterator it2 = aRO.getRightObjectType ().getFacetIterator ();
			while (it2.hasNext ())
			{
				final RightObjectFacet aROF = (RightObjectFacet) it2.next ();
				// The facet's child element carries the facet ID as its element name; a facet with
				// no such child gets no entries.
				final Element eRSF = eRS.getChild (aROF.getID ());
				if (eRSF == null)
					continue;

				final List eUserGroups = eRSF.getChildren ("usergroup");
				final Iterator it3 = eUserGroups.iterator ();
				while (it3.hasNext ())
				{
					final Element eRSFUG = (Element) it3.next ();
					final String sUserGroupID = eRSFUG.getAttributeValue ("id");
					// Only the exact value "1" grants access; "0" or any other text is read as
					// false.
					final boolean bAccess = eRSFUG.getAttributeValue ("access").equals ("1");
					setAccess (aRO.getID (), aROF.getID (), sUserGroupID, bAccess ? Boolean.TRUE : Boolean.FALSE);
				}
			}
		}
	}

	@Override
	protected Document _fillXMLDocument (final Document d)
	{
		final Element eRoot = new Element ("rightsettings");
		d.setRootElement (eRoot);

		// Sort them, so that we have a nice document - just for better viewing
		final Vector aSortedKeys = new Vector ();
		// Keys are sorted only so the written file has a stable order, e.g. IDs "b","a" are
		// written as "a","b".
		Iterator it = m_aRSs.keySet ().iterator ();
		while (it.hasNext ())
			aSortedKeys.add (it.next ());
		Collections.sort (aSortedKeys);

		it = aSortedKeys.iterator ();
		while (it.hasNext ())
		{
			final String sROID = (String) it.next ();

			// Convert element to XML
			final Element eRS = new Element ("rightsetting");
			eRS.setAttribute ("id", sROID);
			eRoot.addContent (eRS);
			final RightSetting aRS = (RightSetting) m_aRSs.get (sROID);

			// Walk over existing facets
			final Iterator it2 = aRS.getRightObjectTypeFacetIterator ();
			while (it2.hasNext ())
			{
				final String sROFID = (String) it2.next ();
				// Mirrors the reader: the element name is the facet ID.
				final Element eRSF = new Element (sROFID);
				eRS.addContent (eRSF);

				final RightSettingFacet aRSF = aRS.getFacetOfID (sROFID);

				// Add all user group entries
				final Iterator it3 = aRSF.getUserGroupIterator ();
				while (it3.hasNext ())
				{
					final String sUserGroupID = (String) it3.next ();
					final Boolean bHasAccess = aRSF.hasAccess (sUserGroupID);
					// A null access value is written as "0", so on reload it becomes FALSE rather
					// than null.
					final boolean bAccess = bHasAccess == null ? false : bHasAccess.booleanValue ();

					final Element eUserGroup = new Element ("usergroup");
					eUserGroup.setAttribute ("id", sUserGroupID);
					eUserGroup.setAttribute ("access", bAccess ? "1" : "0");

					eRSF.addContent (eUserGroup);
				}
			}
		}
		return d;
	}

	public RightSettingXMLDAO (final IRightObjectDAO aRODAO, final String sFilename)
	{
		super (sFilename);
		m_aRODAO = aRODAO;
		// The map and m_aRODAO are assigned before _readXMLFile, because reading calls
		// getRightObjectOfID and setAccess.
		m_aRSs = new HashMap ();

		_readXMLFile ();
	}

	public void setAccess (final String sROID,
	                       final String sROFID,
	                       final String sUserGroupID,
	                       final Boolean bAccess)
	{
		RightSetting aRS = (RightSetting) m_aRSs.get (sROID);
		if (aRS == null)
		{
			aRS = new RightSetting ();
			m_aRSs.put (sROID, aRS);
		}

		aRS.setAccess (sROFID, sUserGroupID, bAccess);
	}

	/**
	 * Returns null when the right object has no settings at all; otherwise whatever RightSetting
	 * reports for the facet and user group, which may itself be null.
	 */
	public Boolean getAccess (final String sROID, final String sROFID, final String sUserGroupID)
	{
		final RightSetting aRS = (RightSetting) m_aRSs.get (sROID);
		if (aRS == null)
		{
			return null;
		}
		return aRS.hasAccess (sROFID, sUserGroupID);
	}

	public boolean removeRightSettingsOfRightObject (final String sROID)
	{
		return m_aRSs.remove (sROID) != null;
	}

	/**
	 * Moves the settings to a new ID and returns true even when the old ID had none; any settings
	 * already stored under sNewROID are replaced.
	 */
	public boolean adoptRightObjectID (final String sOldROID, final String sNewROID)
	{
		final RightSetting aRS = (RightSetting) m_aRSs.get (sOldROID);
		if (aRS == null)
		{
			return true;
		}

		if (m_aRSs.remove (sOldROID) == null)
			throw new IllegalStateException ("Remove of RO failed although get returned one!");

		m_aRSs.put (sNewROID, aRS);
		return true;
	}

}
