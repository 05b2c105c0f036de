package org.caldavan.webquestionnaire.dao.model;

import org.caldavan.webquestionnaire.utils.XPathQuery;
import org.dom4j.Node;

/**
 * Represents an edge inside a model
 */
public class Relation extends GenericObject {

    // direction constants
    public static final int IN = 2;
    /**
     * These are bit flags: IN is 2, OUT is 4 and INOUT is 6. Model.getConnectedObjects combines
     * them with xor.
     */
    public static final int OUT = 4;
    public static final int INOUT = IN | OUT;

    private final String fromid;
    private final String toid;
    private final Model parent;

    /**
     * Constructor for creating in-memory edges that come from a model file
     * @param uniqueId
     * @param parent
     * @param relation
     */
    public Relation(final String uniqueId, final Model parent, final Node relation) {
        // Relations read from a file always get an empty name.
        super(uniqueId, "", relation.valueOf("@id"), relation.valueOf("@class"));
        final String fromName = relation.valueOf("from/@object");
        final String fromClass = relation.valueOf("from/@class");
        // Endpoints are stored as object ids. Each id is found by matching an object's name and
        // class among the model node's children, and valueOf yields an empty string when nothing
        // matches.
        fromid = XPathQuery.create("object[@name=$name and @class=$class]/@id", "name", fromName, "class", fromClass).valueOf(relation.getParent());// the parent node of "relation" is the "model" node
        final String toName = relation.valueOf("to/@object");
        final String toClass = relation.valueOf("to/@class");
        toid = XPathQuery.create("object[@name=$name and @class=$class]/@id", "name", toName, "class", toClass).valueOf(relation.getParent());// the parent node of "relation" is the "model" node
        this.parent = parent;
        parent.addRelation(this);
        setThisObjectsXml(relation);
    }

    /**
     * Constructor for creating edges from given values
     * @param uniqueId
     * @param parent
     * @param name
     * @param id
     * @param objectClass
     * @param fromid
     * @param toid
     */
    public Relation(final String uniqueId, final Model parent, final String name, final String id, final String objectClass, final String fromid, final String toid) {
        // Registers itself with parent under its id, replacing any earlier relation with that id.
        super(uniqueId, name, id, objectClass);
        this.fromid = fromid;
        this.toid = toid;
        this.parent = parent;
        parent.addRelation(this);
    }

    @Override
    public String toString() {
        final StringBuffer buf = new StringBuffer();
        buf.append("<relation");
        buf.append(" name=\"" + getName() + "\"");
        buf.append(" id=\"" + getId() + "\"");
        buf.append(" class=\"" + getObjectClass() + "\"");
        buf.append(" fromid=\"" + fromid + "\"");
        buf.append(" toid=\"" + toid + "\"");
        buf.append("/>");
        return buf.toString();
    }

    public String getFromid() {
        return fromid;
    }

    public String getToid() {
        return toid;
    }

    public Model getParent() {
        return parent;
    }

}
