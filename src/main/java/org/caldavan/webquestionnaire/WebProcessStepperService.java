/*
 * Declares operations that manage the questionnaire index, categories, models and files, and that
 * run a questionnaire for one user. A run is identified by the same userId and uniqueId pair
 * across instantiateProcess, answerQuestion, nextStep and finishProcess.
 */
package org.caldavan.webquestionnaire;

public interface WebProcessStepperService {

	public final static String KEY = "WebProcessStepperService";

	public String getIndex();
	public void uploadModelData(byte[] content, String name);
	public void addCategory(String categoryName);
	public void removeCategory(String categoryName);
	public String instantiateProcess(String userId, String uniqueId, String processId);
	public void emptyTrash();
	public String getModel(String uniqueId, String processId);
	public void moveQuestionnaire(String nodeId, String newParentId);
	public void answerQuestion(String userId, String uniqueId, String[] requestKeys, String[][] requestValues);
	public String nextStep(String userId, String uniqueId, String direction);
	public void finishProcess (String userId, String uniqueId, boolean write);
	public void renameCategory (String categoryName, String newCategoryName);
	
	public String getHeaderFooter(String uniqueId);
	@Deprecated
	public void writeHeaderFooter(String uniqueId, String content, String identifier);
	public void writeAssessmentFile(String uniqueId, String filename, byte[] content);
	
}
