/*
 * Represents one node of a Model, built either from given values or from an object element's name,
 * id and class attributes. Either way it adds itself to its parent's object map while being
 * constructed, so creating it is enough to make it reachable through the model.
 */
package org.caldavan.webquestionnaire.dao.model;

import org.dom4j.Node;

/**
 * Represents an object inside a model
 */
public class ModelObject extends GenericObject {

    private final Model parent;

    public ModelObject(final String uniqueId, final Model parent, final String name, final String id, final String objectClass) {
        super(uniqueId, name, id, objectClass);
        this.parent = parent;
        parent.addModelObject(this);
    }

    public ModelObject(final String uniqueId, final Model parent, final Node modelObject) {
        super(uniqueId, modelObject.valueOf("@name"), modelObject.valueOf("@id"), modelObject.valueOf("@class"));
        this.parent = parent;
        parent.addModelObject(this);
        // Only this constructor keeps the source node; objects built from values return null from
        // getThisObjectsXml.
        setThisObjectsXml(modelObject);
    }

    public Model getParent() {
        return parent;
    }

    @Override
    public String toString() {
        final StringBuffer buf = new StringBuffer();
        buf.append("<object");
        buf.append(" name=\"" + getName() + "\"");
        buf.append(" id=\"" + getId() + "\"");
        buf.append(" class=\"" + getObjectClass() + "\"");
        buf.append("/>");
        return buf.toString();
    }
}
