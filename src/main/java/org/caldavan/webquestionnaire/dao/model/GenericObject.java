/*
 * Holds the identity shared by model elements: a unique id, name, id and object class, fixed at
 * construction, plus a settable link to the dom4j node the element was read from. Subclasses
 * supply toString, and equality and hashing rest on id alone.
 */
package org.caldavan.webquestionnaire.dao.model;

import org.dom4j.Node;

/**
 * Base class representing a generic ADOonnXX object
 */
public abstract class GenericObject {

    private final String uniqueId;
    private final String name;
    private final String id;
    private final String objectClass;
    private Node thisObjectsXml;

    protected GenericObject(final String uniqueId, final String name, final String id, final String objectClass) {
        this.uniqueId = uniqueId;
        this.name = name;
        this.id = id;
        this.objectClass = objectClass;
    }

    @Override
    public abstract String toString();

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getObjectClass() {
        return objectClass;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashing uses only id, matching equals; a null id gives 31 * 1 + 0 = 31.
        result = prime * result + (id == null ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof GenericObject)) {
            return false;
        }
        final GenericObject other = (GenericObject) obj;
        // Any two GenericObject instances with equal ids are equal, even a Model and a
        // ModelObject; a null id equals only another null id.
        if (id == null ? other.id != null : !id.equals(other.id)) {
            return false;
        }
        return true;
    }

    public Node getThisObjectsXml() {
        return thisObjectsXml;
    }

    public void setThisObjectsXml(final Node thisObjectsXml) {
        this.thisObjectsXml = thisObjectsXml;
    }

}
