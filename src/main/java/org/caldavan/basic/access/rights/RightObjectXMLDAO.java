/*
 * Keeps right objects in a map keyed by ID. They are read from rightobject elements that carry id
 * and type attributes and the description as text, and written back sorted by description. Each
 * element's type is resolved through the type DAO, so that DAO must already be loaded.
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

/**
 * Stores/backups/retrieves RightObject objects as XML
 */
public class RightObjectXMLDAO extends AbstractWritableXMLDAO implements IRightObjectDAO {
	private final IRightObjectTypeDAO m_aROTDAO;
	// Key is String
	private final HashMap m_aROs = new HashMap ();

	@Override protected void _readXML (Document document) {
		final List eROs = document.getRootElement ().getChildren ("rightobject");
		Iterator it = eROs.iterator ();
		while (it.hasNext ()) {
			final Element eRO = (Element) it.next ();
			final String sID = eRO.getAttributeValue ("id");
			final String sType = eRO.getAttributeValue ("type");
			final String sDescription = eRO.getText ();

			final RightObjectType aROT = m_aROTDAO.getRightObjectTypeOfID (sType);
			// An object whose type is unknown is logged and skipped, and it disappears from the
			// file at the next save.
			if (aROT == null) {
				cat.error ("RightObjectType '" + sType + "' was not found");
				continue;
			}

			// Adding through addRightObject keeps the first of any duplicate IDs in the file. A
			// missing or empty id makes the RightObject constructor throw.
			addRightObject (aROT, sID, sDescription);
        }
  	}

	@Override protected Document _fillXMLDocument (Document document) {
		final Element eRoot = new Element ("rightobjects");
		document.setRootElement (eRoot);
		final Vector aSortedROs = new Vector ();
		Iterator it = m_aROs.values ().iterator ();
		while (it.hasNext ())
			aSortedROs.add (it.next ());
		// The sort uses RightObject.compareTo, so the file is ordered by description, falling back
		// to the ID, not by ID.
		Collections.sort (aSortedROs);

		it = aSortedROs.iterator ();
		while (it.hasNext ()) {
			final RightObject aRO = (RightObject) it.next ();

			final Element eRO = new Element ("rightobject");
			eRO.setAttribute ("id", aRO.getID ());
			eRO.setAttribute ("type", aRO.getRightObjectType ().getID ());
			// getDescription writes the ID in place of an empty description. An object with ID
			// "pub" and description "" is saved as text "pub" and reads back with that
			// description.
			eRO.setText (aRO.getDescription ());
			eRoot.addContent (eRO);
        }

        return document;
  	}

	public RightObjectXMLDAO (IRightObjectTypeDAO aROTDAO, String sFilename) {
		super (sFilename);
		// The field must be set before _readXMLFile, because _readXML resolves types through it.
		m_aROTDAO = aROTDAO;
		_readXMLFile ();
	}

	public RightObject getRightObjectOfID (String sID) {
		return (RightObject) m_aROs.get (sID);
	}

	public Iterator getRightObjectIterator () {
		return m_aROs.values ().iterator ();
	}

	public boolean addRightObject (RightObjectType aROT, String sID, String sDescription) {
		if (m_aROs.containsKey (sID)) {
			cat.error ("The RightObject ID '" + sID + "' is used more than once");
			return false;
		}
		m_aROs.put (sID, new RightObject (aROT, sID, sDescription));
		return true;
	}

	public boolean deleteRightObject (String sROID) {
		// This is true only if an entry with that exact ID was removed.
		return m_aROs.remove (sROID) != null;
	}
}
