/*
 * Holds a fixed ID and description for one facet of a right object type. toString renders the
 * facet element in the same form RightObjectTypeXMLDAO reads: an id attribute with the description
 * as text.
 */
package org.caldavan.basic.access.rights;

import org.caldavan.basis.core.generic.IDescriptiveObject;
import org.caldavan.basis.core.generic.IIDObject;

/**
 * Represents a facet of a right object type.
 */
public class RightObjectFacet implements IIDObject, IDescriptiveObject {
    private final String m_sID;
    private final String m_sDescription;

    public RightObjectFacet(String sID, String sDescription) {
        m_sID = sID;
        m_sDescription = sDescription;
    }

    public String getID() {
        return m_sID;
    }
    
    public String getDescription() {
        return m_sDescription;
    }

    @Override
    public String toString() {
        final StringBuffer buf = new StringBuffer();
        buf.append("<facet id=\"" + m_sID + "\">" + m_sDescription + "</facet>");
        return buf.toString();
    }
}
