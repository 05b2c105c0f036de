/*
 * Follows a question's "Referenced question" attribute to another model object and wraps that
 * object's XML in a question type chosen by its class attribute. The reference gives a model id
 * and an object id, the referenced model is loaded through the DAO, and the object is taken from
 * it. A question without a reference, or one whose referenced class is unknown, yields null.
 */
package org.caldavan.webquestionnaire.dao;

import org.caldavan.webquestionnaire.dao.model.GenericObject;
import org.caldavan.webquestionnaire.dao.model.ModelObject;
import org.caldavan.webquestionnaire.model.BooleanQuestionObject;
import org.caldavan.webquestionnaire.model.DemographicQuestionObject;
import org.caldavan.webquestionnaire.model.FreeTextQuestionObject;
import org.caldavan.webquestionnaire.model.GradeQuestionObject;
import org.caldavan.webquestionnaire.model.SelectionQuestionObject;
import org.caldavan.webquestionnaire.model.WeightQuestionObject;
import org.dom4j.Node;

public class QuestionObjectAttachmentHandler extends AbstractAttachmentHandler {

	public QuestionObjectAttachmentHandler(AbstractDAO dao) {
		super(dao);
	}
	
	@Override
	public AttachmentObject getAttachment(String uniqueId, GenericObject object) {
		ModelObject questionObject = (ModelObject) object;
		// The path is relative to the object's XML, and only the first matching value is used.
		Node interrefNode = questionObject.getThisObjectsXml().selectSingleNode("notebook/chapter/attribute[@name='Referenced question']/values/value");
		AttachmentObject attachment = null;
		if (null != interrefNode) {
			String referencedModelId = interrefNode.valueOf("@modelid");
			String referencedObjectId = interrefNode.valueOf("@objectid");
			// The model is looked up with the object's own unique id, while the uniqueId parameter
			// is only passed on to the rendered question.
			ModelObject referencedObject = getDao().getModel(object.getUniqueId(), referencedModelId).getModelObject(referencedObjectId);
			attachment = renderResponseObject(uniqueId, questionObject, referencedObject.getThisObjectsXml());
		}
		return attachment;
	}
	
	private AttachmentObject renderResponseObject(String uniqueId, ModelObject questionObject, Node element) {
		AttachmentObject returnObject = null;
		// Matching is exact and case-sensitive: "Grade", "Weight", "Demographic", "Selection",
		// "Boolean" and "Free text" with its space. A missing or other class leaves the result
		// null.
		String objectClass = element.valueOf("@class");
		if ("Grade".equals(objectClass)) {
			returnObject = new GradeQuestionObject(uniqueId, questionObject, element);
		} else if ("Weight".equals(objectClass)) {
			returnObject = new WeightQuestionObject(uniqueId, questionObject, element);
		} else if ("Demographic".equals(objectClass)) {
			returnObject = new DemographicQuestionObject(uniqueId, questionObject, element);
		} else if ("Selection".equals(objectClass)) {
			returnObject = new SelectionQuestionObject(uniqueId, questionObject, element);
		} else if ("Boolean".equals(objectClass)) {
			returnObject = new BooleanQuestionObject(uniqueId, questionObject, element);
		} else if ("Free text".equals(objectClass)) {
			returnObject = new FreeTextQuestionObject(uniqueId, questionObject, element);
		}
		return returnObject;
	}
	
}
