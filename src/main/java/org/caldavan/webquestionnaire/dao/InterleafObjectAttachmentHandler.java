/*
 * Renders an interleaf object by unescaping its serialized XML, replacing newlines with <br></br>,
 * parsing the result and styling it with the "interleaftransform" stylesheet.
 */
package org.caldavan.webquestionnaire.dao;

import org.caldavan.webquestionnaire.dao.model.GenericObject;
import org.caldavan.webquestionnaire.dao.model.ModelObject;
import org.caldavan.webquestionnaire.utils.XSLTransformer;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;

public class InterleafObjectAttachmentHandler extends AbstractAttachmentHandler {

	public InterleafObjectAttachmentHandler(AbstractDAO dao) {
		super(dao);
	}
	
	@Override
	public AttachmentObject getAttachment(String uniqueId, GenericObject object) {
		ModelObject interleafObject = (ModelObject) object;
		AttachmentObject attachment = null;
		try {
			// Every &lt; is unescaped here, unlike the end handler, and no wrapper is added,
			// because the serialized object element already serves as the root.
			attachment = new SimpleAttachmentObject(XSLTransformer.styleDocument(
									DocumentHelper.parseText(interleafObject.getThisObjectsXml().asXML().replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("\n", "<br></br>")), 
									XSLTransformer.getStyleSheet("interleaftransform"), 
									null).asXML());
		} catch (DocumentException e) {
			// Malformed XML becomes an unchecked exception naming the parent model id, where the
			// end handler returns null instead.
			throw new RuntimeException("The modelXml for modelid=" + interleafObject.getParent().getId() + " was not well-formed.", e);
		}
		return attachment;
	}
	
}
