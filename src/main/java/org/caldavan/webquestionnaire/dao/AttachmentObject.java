package org.caldavan.webquestionnaire.dao;

public interface AttachmentObject {
	
	/**
	 * getAttachment returns a String representation of the object.
	 */
	public String getAttachment ();

}
