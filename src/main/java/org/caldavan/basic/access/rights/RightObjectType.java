package org.caldavan.basic.access.rights;

import java.util.HashMap;
import java.util.Iterator;

import org.caldavan.basis.core.generic.IDescriptiveObject;
import org.caldavan.basis.core.generic.IIDObject;

/**
 * The ROT represents a group of right objects, like a DOOR, or
 * a RECORD.
 * <p>
 * Every ROT can have some ROFs associated; a single door may only be open or
 * closed; therefore you simply need a word like 'access' on the special facet
 * instance label. A record could be opened for modification or read; each
 * recourse handle facet has it's own meaning.
 * <p>
 * A possible ROT could be a 'Club', a ROF could be accessStaff
 * and accessOutsiders, and the RO could be: Pub, Lounge, Disco...
 */
public class RightObjectType implements Comparable<RightObjectType>, IIDObject, IDescriptiveObject {
    private final String m_sID;
    private final String m_sDescription;
    private final boolean m_bCanModify;
    private final boolean m_bNameIsID;
    /**
     * Keyed by facet ID, so adding a facet with an existing ID replaces the earlier one. Iteration
     * order is not defined.
     */
    private final HashMap<String, RightObjectFacet> m_aROFs = new HashMap<String, RightObjectFacet>();

    /**
     * Creates a new RightObjectType.
     * 
     * @param sID the ID
     * @param sDescription the description, may be empty
     * @param bCanModify if set to <code>true</code> a uses can modify this
     *            entry, else not
     * @param bNameIsID only relevant if bCanModify is true. If set to true, the
     *            Name of RO is used as ID, else the passed or a generated ID is used.
     */
    public RightObjectType(final String sID, final String sDescription, final boolean bCanModify, final boolean bNameIsID) {
        // Values are stored unchecked, but compareTo needs a non-null ID.
        m_sID = sID;
        m_sDescription = sDescription;
        m_bCanModify = bCanModify;
        m_bNameIsID = bNameIsID;
    }

    public String getID() {
        return m_sID;
    }

    public String getDescription() {
        return m_sDescription;
    }

    public boolean canModify() {
        return m_bCanModify;
    }

    public boolean nameIsID() {
        return m_bNameIsID;
    }

    public void addFacet(RightObjectFacet aROF) {
        m_aROFs.put(aROF.getID(), aROF);
    }

    public RightObjectFacet getFacetOfID(String sID) {
        return m_aROFs.get(sID);
    }

    public Iterator<RightObjectFacet> getFacetIterator() {
        return m_aROFs.values().iterator();
    }

    public int getFacetCount() {
        return m_aROFs.size();
    }

    /**
     * Types sort by ID, unlike right objects, which sort by description.
     */
    public int compareTo(RightObjectType rhs) {
        return m_sID.compareTo(rhs.m_sID);
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        // Flags are written as "1" or "0", the form RightObjectTypeXMLDAO reads back.
        buf.append("<rightobjecttype id=\"" + m_sID + "\" modify=\"" + (m_bCanModify ? "1" : "0") + "\" nameisid=\"" + (m_bNameIsID ? "1" : "0") + "\">");
        buf.append("<description>" + m_sDescription + "</description>");
        if (null != m_aROFs) {
            Iterator<RightObjectFacet> it = m_aROFs.values().iterator();
            while (it.hasNext())
                buf.append(it.next().toString());
        }
        buf.append("</rightobjecttype>");
        return buf.toString();
    }
}
