/*
 * Holds a string given at construction and returns it from getAttachment. The end and interleaf
 * handlers use it for their styled XML.
 */
package org.caldavan.webquestionnaire.dao;

public class SimpleAttachmentObject implements AttachmentObject {

	private String attachmentObject;
	
	public SimpleAttachmentObject(String attachmentObject) {
		this.attachmentObject = attachmentObject;
	}

	/* (non-Javadoc)
	 * @see org.caldavan.webquestionnaire.dao.AttachmentObject#getAttachment()
	 */
	@Override
	public String getAttachment() {
		return attachmentObject;
	}

}
