/*
 * Represents one right object: its type, a non-empty ID and a description that can be changed only
 * from this package. Objects sort by displayed description, which is how RightObjectXMLDAO orders
 * them when saving.
 */
package org.caldavan.basic.access.rights;

public class RightObject implements Comparable<RightObject> {
    private final RightObjectType m_aROT;
    private final String m_sID;
    private String m_sDescription;

    public RightObject(final RightObjectType aROT, final String sID, final String sDescription) {
        // A null type, a null or empty ID or a null description is rejected, but an empty
        // description is allowed.
        if ((aROT == null) || sID == null || sID.length() == 0 || sDescription == null)
            throw new IllegalArgumentException("RightObject ctor params are invalid.");
        m_aROT = aROT;
        m_sID = sID;
        m_sDescription = sDescription;
    }

    public RightObjectType getRightObjectType() {
        return m_aROT;
    }

    public String getID() {
        return m_sID;
    }

    public String getDescription() {
        // An empty description reads as the ID, so an object with ID "pub" and description ""
        // shows "pub".
        return m_sDescription.length() == 0 ? getID() : m_sDescription;
    }

    void setDescription(final String sDescription) {
        if (sDescription == null)
            throw new IllegalArgumentException("RightObject ctor params are invalid.");
        m_sDescription = sDescription;
    }

    public int compareTo(RightObject rhs) {
        // Because this goes through getDescription, objects with empty descriptions sort by their
        // ID.
        return getDescription().compareTo(rhs.getDescription());
    }

    @Override
    public String toString() {
        final StringBuffer buf = new StringBuffer();
        buf.append("<rightobject id=\"" + m_sID + "\" type=\"" + m_aROT.getID() + "\">");
        // The stored description is written as is, not with the ID fallback used by
        // getDescription.
        buf.append(m_sDescription);
        buf.append("</rightobject>");
        return buf.toString();
    }
}
