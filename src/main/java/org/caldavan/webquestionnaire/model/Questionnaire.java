/*
 * Runs a questionnaire as a stack of pages with a cursor. The constructor loads the pages, reads
 * the assessment type and builds a header from every item's attachment. step moves the cursor and
 * renders that page, answerQuestion applies posted form data to the page under the cursor, and
 * getQuestionnaireData combines the header with each question's answered XML. step must be called
 * before answerQuestion, since the cursor starts before the first page.
 */
package org.caldavan.webquestionnaire.model;

import java.util.Stack;

import org.caldavan.webquestionnaire.dao.AbstractDAO;

public class Questionnaire {
	
	public static final String TYPE_NAMED_SINGLE = "Named user - no reassessment";
	public static final String TYPE_NAMED_MULTI = "Named user - allow reassessment";
	public static final String TYPE_ANONYMOUS_SINGLE = "Anonymous user - single usage";
	public static final String TYPE_ANONYMOUS_MULTI = "Anonymous user - multiple usage";
	public static final String TYPE_ANONYMOUS_NOTOKEN = "Anonymous user - no token";
	
	public static final int FORWARD = 1;
	public static final int BACKWARD = -1;
	
	private final Stack<QuestionnairePage> processModel;
	/**
	 * -1 means no page has been shown yet, so the first step(FORWARD) lands on page 0.
	 */
	private int position = -1;
	private final String header;
	private final String questionnaireType;
	
	public Questionnaire(AbstractDAO dao, String uniqueId, String uuid, String processId){
		processModel = QuestionnaireModel.getQuestionnaireModel(dao,uniqueId, processId);
		// The type comes from the Type of assessment attribute of the model's Start object.
		questionnaireType = dao.getModel(uniqueId, processId).getThisObjectsXml().valueOf("model/object[@class='Start']/notebook/chapter/attribute[@name='Type of assessment']/value");
		StringBuilder build = new StringBuilder();
		for(QuestionnairePage page : processModel){
			for(QuestionnairePageItem item : page.getItems()){
				// The XML declaration is stripped so each fragment can sit inside the structure
				// element; the attachments are captured as they are at construction.
				build.append(item.getAttachment().getAttachment().replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", ""));
			}
		}
		header = "<structure>" + build.toString() + "</structure>";
	}
	
	public void answerQuestion(String[] keys, String[][] values){
		// Answers always go to the page at the current position, which is the page step last
		// returned.
		QuestionnairePage lastQuestionPage = processModel.get(position);
		for(QuestionnairePageItem questionItem : lastQuestionPage.getItems()){
			questionItem.answerQuestion(keys, values);
			questionItem.getAnsweredQuestion();
		}
	}
	
	public String step(int direction){
		// The position changes before the lookup, so from position 0 FORWARD returns page 1;
		// callers must keep it between 0 and size minus 1.
		QuestionnairePage page = processModel.get(position += direction);
		StringBuilder build = new StringBuilder();
		for(QuestionnairePageItem item : page.getItems()){
			build.append(item.getAttachment().getAttachment());
		}
		// Appends a one-based page counter, e.g. "@2@5" for the second of five pages.
		build.append("@" + (position + 1) + "@" + processModel.size());
		return build.toString();
	}
	
	public String getQuestionnaireData(){
		StringBuilder sb = new StringBuilder();
		sb.append("<questionnaire>");
			sb.append(header);
			for(QuestionnairePage page : processModel){
				for(QuestionnairePageItem questionItem : page.getItems()){
					// Only attachments that are Questions contribute answered XML; other items
					// appear in the header alone.
					if(questionItem.getAttachment() instanceof Question){
						sb.append(((Question)questionItem.getAttachment()).getAnsweredQuestion());
					}
				}
			}
		sb.append("</questionnaire>");
		return sb.toString();
	}
	
	public String getQuestionnaireType() {
		return questionnaireType;
	}
	
}
