package org.caldavan.webquestionnaire.dao;

/**
 * Configuration of the {@link XMLDAO}: the folder of the model store, the name of each model's
 * content file and the name of the index file.
 */
public class XMLDAOConfig extends AbstractDAOConfig {

	private String cachePath;
	private String content;
	private String processList;

	public String getCachePath() {
		return cachePath;
	}

	public void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getProcessList() {
		return processList;
	}

	public void setProcessList(String processList) {
		this.processList = processList;
	}

}
