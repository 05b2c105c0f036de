/*
 * Base for handlers that build an AttachmentObject from a GenericObject. Subclasses reach the DAO
 * given at construction through getDao.
 */
package org.caldavan.webquestionnaire.dao;

import org.caldavan.webquestionnaire.dao.model.GenericObject;

public abstract class AbstractAttachmentHandler {

	private final AbstractDAO dao;

	public AbstractAttachmentHandler(AbstractDAO dao) {
		this.dao = dao;
	}
	
	public abstract AttachmentObject getAttachment(String uniqueId, GenericObject object);

	protected AbstractDAO getDao() {
		return dao;
	}

}
