/*
 * Loads right object types and their facets from XML into a map keyed by type ID. The map is
 * filled once, when the constructor calls _readXMLFile, and this class offers lookups only, with
 * no way to add or save types.
 */
package org.caldavan.basic.access.rights;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.caldavan.basis.core.dao.AbstractXMLDAO;
import org.jdom.Document;
import org.jdom.Element;

/** Stuff which stores/backups/retrieves Right object type
 * as current implementation the RightObjectTypes are stored
 * and loaded from xml
 */
public class RightObjectTypeXMLDAO extends AbstractXMLDAO implements IRightObjectTypeDAO {
	private final HashMap<String, RightObjectType> m_aROTs = new HashMap<String, RightObjectType>();

	@Override protected void _readXML (Document document) {
		final List eROTs = document.getRootElement ().getChildren ("rightobjecttype");
		Iterator it = eROTs.iterator ();
		while (it.hasNext ()) {
			final Element eROT = (Element) it.next ();
			final String sID = eROT.getAttributeValue ("id");
			// Only the exact value "1" means true. If the attribute is missing, getAttributeValue
			// returns null and equals throws.
			final boolean bCanModify = eROT.getAttributeValue ("modify").equals("1");
			final boolean bNameIsID  = eROT.getAttributeValue ("nameisid").equals("1");
			// A type with no description element gets a null description.
			final String sDescription = eROT.getChildText ("description");

			final RightObjectType aROT = new RightObjectType (sID, sDescription, bCanModify, bNameIsID);
			final List eFacets = eROT.getChildren ("facet");
			Iterator itf = eFacets.iterator ();
			while (itf.hasNext ()) {
				final Element eFacet = (Element) itf.next ();
				final String sFacetID = eFacet.getAttributeValue ("id");
				final String sFacetDescription = eFacet.getText ();
				// Facets are keyed by ID, so a repeated facet id in one type replaces the earlier
				// facet.
				aROT.addFacet (new RightObjectFacet (sFacetID, sFacetDescription));
			}

		    // A repeated type id replaces the type read earlier.
		    m_aROTs.put (aROT.getID (), aROT);
        }
	}

	public RightObjectTypeXMLDAO (String sFilename) {
		super (sFilename);
		_readXMLFile ();
	}

	public RightObjectType getRightObjectTypeOfID (String sID) {
		// The lookup is exact and case-sensitive.
		return m_aROTs.get (sID);
	}

	public Iterator getRightObjectTypeIterator () {
		return m_aROTs.values ().iterator ();
	}
}
