/*
 * Renders an end object by serializing its XML and turning escaped tags back into markup. It then
 * replaces newlines with <br></br>, wraps the result in <root>, parses it and styles it with the
 * "endtransform" stylesheet.
 */
package org.caldavan.webquestionnaire.dao;

import org.caldavan.webquestionnaire.dao.model.GenericObject;
import org.caldavan.webquestionnaire.dao.model.ModelObject;
import org.caldavan.webquestionnaire.utils.XSLTransformer;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;

public class EndObjectAttachmentHandler extends AbstractAttachmentHandler {

	public EndObjectAttachmentHandler(AbstractDAO dao) {
		super(dao);
	}
	
	@Override
	public AttachmentObject getAttachment(String uniqueId, GenericObject object) {
		AttachmentObject attachment = null;
		//Transform content
		ModelObject endObject = (ModelObject) object;
		try {
			// Only a &lt; followed by a letter or slash is unescaped, so "&lt;b&gt;" becomes "<b>"
			// while "a &lt; 3" keeps its entity.
			attachment = new SimpleAttachmentObject(XSLTransformer.styleDocument(DocumentHelper.parseText("<root>" + endObject.getThisObjectsXml().asXML().replaceAll("&lt;(?=/?[A-Za-z])", "<").replaceAll("&gt;", ">").replaceAll("\n", "<br></br>") + "</root>"), XSLTransformer.getStyleSheet("endtransform"), null).asXML());
		} catch (DocumentException e) {
			// A parse failure is printed and null is returned.
			e.printStackTrace();
		}
		
		return attachment;
	}
	
}
