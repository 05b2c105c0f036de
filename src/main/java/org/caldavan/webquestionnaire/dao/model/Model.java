/*
 * Builds an in-memory graph from a model document: the attributes of /ROOT/model fill the model's
 * own fields, each object element becomes a ModelObject and each relation element a Relation, and
 * each of these registers itself in this model's maps keyed by id. Queries then walk those maps,
 * matching relation endpoint ids against object ids to find neighbours or a connecting edge. The
 * second constructor builds an empty model, with no source node, to be filled by the caller.
 */
package org.caldavan.webquestionnaire.dao.model;

import java.util.ArrayList;
import java.util.HashMap;

import org.dom4j.Document;
import org.dom4j.Node;

/**
 * This class represents a generic ADOoxx model, which contains basic helper
 * methods to traverse it.
 *
 */
public class Model extends GenericObject {

    private final String version;
    private final String idclass;
    /**
     * Keyed by element id, so a later element with the same id replaces the earlier one; HashMap
     * order is unspecified, so listings and toString have no fixed order.
     */
    private final HashMap<String, ModelObject> modelObjects = new HashMap<String, ModelObject>();
    private final HashMap<String, Relation> relations = new HashMap<String, Relation>();

    public Model(final String uniqueId, final Document modelDoc) {
        super(uniqueId, modelDoc.valueOf("/ROOT/model/@name"), modelDoc.valueOf("/ROOT/model/@id"), modelDoc.valueOf("/ROOT/model/@type"));
        version = modelDoc.valueOf("/ROOT/model/@version");
        idclass = modelDoc.valueOf("/ROOT/model/@type");

        // The new objects are not stored here because their constructors call addModelObject and
        // addRelation on this model; the maps already exist, since field initializers run right
        // after the super call.
        for (final Node modelObject : modelDoc.selectNodes("/ROOT/model/object")) {
            new ModelObject(getUniqueId(), this, modelObject);
        }
        for (final Node relation : modelDoc.selectNodes("/ROOT/model/relation")) {
            new Relation(getUniqueId(), this, relation);
        }
        setThisObjectsXml(modelDoc.getRootElement());
    }

    public Model(final String uniqueId, final String name, final String id, final String objectClass, final String version, final String idclass) {
        super(uniqueId, name, id, objectClass);
        this.version = version;
        this.idclass = idclass;
    }

    public String getVersion() {
        return version;
    }

    public String getIdclass() {
        return idclass;
    }

    public void addModelObject(final ModelObject modelObject) {
        modelObjects.put(modelObject.getId(), modelObject);
    }

    public void addRelation(final Relation relation) {
        relations.put(relation.getId(), relation);
    }

    public ModelObject getModelObject(final String objectId) {
        return modelObjects.get(objectId);
    }

    /**
     * Returns a list of connected model objects filtered by edge class and direction.
     * @param relationClass
     * @param objectId
     * @param direction
     * @return
     */
    public ModelObject[] getConnectedObjects(final String relationClass, final String objectId, final int direction) {
        final ArrayList<ModelObject> mos = new ArrayList<ModelObject>();
        // IN (2) or INOUT (6) runs this loop, because 2 ^ 6 = 4 equals OUT; it gathers the sources
        // of relations pointing at objectId. With a relation A to B, asking for B with IN returns
        // [A].
        if (direction == Relation.INOUT || (direction ^ Relation.INOUT) == Relation.OUT) {// edge goes outTo
            for (final Relation r : relations.values()) {
                if (r.getToid().equals(objectId)) {
                    if (relationClass == null || relationClass.equals(r.getObjectClass())) {
                        mos.add(modelObjects.get(r.getFromid()));
                    }
                }
            }
        }
        // OUT (4) or INOUT runs this loop, because 4 ^ 6 = 2 equals IN; it gathers targets of
        // relations leaving objectId, so A with OUT returns [B]. With INOUT a relation from an
        // object to itself adds it twice, an endpoint id absent from modelObjects adds null, and a
        // null relationClass accepts every class.
        if (direction == Relation.INOUT || (direction ^ Relation.INOUT) == Relation.IN) {// edge goes inFrom
            for (final Relation r : relations.values()) {
                if (r.getFromid().equals(objectId)) {
                    if (relationClass == null || relationClass.equals(r.getObjectClass())) {
                        mos.add(modelObjects.get(r.getToid()));
                    }
                }
            }
        }
        return mos.toArray(new ModelObject[mos.size()]);
    }

    public Relation getRelationByEndpoints(final String fromId, final String toId) {
        Relation relation = null;
        for (final Relation r : relations.values()) {
            // Returns the first match in map iteration order, or null if none; a null fromId
            // throws a NullPointerException.
            if (fromId.equals(r.getFromid()) && toId.equals(r.getToid())) {
                relation = r;
                break;
            }
        }
        return relation;
    }

    public ModelObject[] getAllModelObjects() {
        return modelObjects.values().toArray(new ModelObject[modelObjects.size()]);
    }

    public Relation[] getAllRelations() {
        return relations.values().toArray(new Relation[relations.size()]);
    }

    public String getModelHeader() {
        final StringBuffer buf = new StringBuffer();
        buf.append("<model");
        buf.append(" name=\"" + getName() + "\"");
        buf.append(" id=\"" + getId() + "\"");
        buf.append(" class=\"" + getObjectClass() + "\"");
        buf.append(" version=\"" + version + "\"");
        buf.append(" idclass=\"" + idclass + "\"");
        buf.append("/>");
        return buf.toString();
    }

    @Override
    public String toString() {
        final StringBuffer buf = new StringBuffer();
        buf.append("<model");
        buf.append(" id=\"" + getId() + "\"");
        buf.append(">");
        for (final ModelObject mo : modelObjects.values()) {
            buf.append(mo.toString());
        }
        for (final Relation r : relations.values()) {
            buf.append(r.toString());
        }
        buf.append("</model>");
        return buf.toString();
    }
}
