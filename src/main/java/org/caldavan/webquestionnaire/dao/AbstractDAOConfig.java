/*
 * Configuration handed to the DAO constructor by AbstractDAO.getDAO. Carries a string map of
 * attachment handler settings that stays null until set.
 */
package org.caldavan.webquestionnaire.dao;

import java.util.HashMap;

public abstract class AbstractDAOConfig {
	
	private HashMap<String, String> attachmentHandlerConfig;

	public HashMap<String, String> getAttachmentHandlerConfig() {
		return attachmentHandlerConfig;
	}

	public void setAttachmentHandlerConfig(HashMap<String, String> attachmentHandlerConfig) {
		this.attachmentHandlerConfig = attachmentHandlerConfig;
	}

}
