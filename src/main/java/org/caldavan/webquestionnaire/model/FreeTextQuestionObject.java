/*
 * Models a question with a single free-text answer. answerQuestion stores the value posted under
 * the question id, getAttachment places it in the input or textarea of the cached form, and
 * getAnsweredQuestion writes it inside CDATA.
 */
package org.caldavan.webquestionnaire.model;

import org.caldavan.webquestionnaire.dao.AttachmentObject;
import org.caldavan.webquestionnaire.dao.model.ModelObject;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;

public class FreeTextQuestionObject extends AbstractProcessQuestion implements AttachmentObject {

	private final Node questionDataNode;
	private String answer;
	
	public FreeTextQuestionObject(String uniqueId, ModelObject questionObject, Node questionDataNode) {
		super(uniqueId, questionObject);
		this.questionDataNode = questionDataNode;
	}

	@Override
	public String getAttachment() {
		String response = null;
		try {
			Node contentNode = getContentNode(questionDataNode.asXML(), "texttransform", null);
			if(isAnswered()){
				// Prefers an input named by the question id, which receives the answer as a value
				// attribute, and falls back to a textarea of that name, which receives it as text.
				Element formElement = (Element)contentNode.selectSingleNode("//input[@name='" + getQuestionObject().getId() + "']");
				if(null != formElement){
					formElement.addAttribute("value", answer);
				} else {
					((Element)contentNode.selectSingleNode("//textarea[@name='" + getQuestionObject().getId() + "']")).setText(answer);
				}
			}						
			// Restores newlines from the escaped br markers that rendering produced.
			response = contentNode.asXML().replaceAll("&lt;br /&gt;", "\n");
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	public void answerQuestion(String[] keys, String[][] values) {
		for(int i = 0; i < keys.length; i++){
			// Null value arrays are skipped; only the first value is used, and the last matching
			// key wins.
			if(getQuestionObject().getId().equals(keys[i]) && null != values[i]){
				answer = values[i][0];
			}
		}
	}
	
	@Override
	public String getAnsweredQuestion() {
		StringBuilder sb = new StringBuilder(); 
		sb.append("<q");
			sb.append(" questionType=\"" + AbstractProcessQuestion.FREE + "\"");
			sb.append(" questionId=\"" + getQuestionObject().getId() + "\">");
			sb.append("<text><![CDATA[" + getQuestionText() + "]]></text>");
			sb.append("<a><![CDATA[");
				// Unanswered questions yield an empty a element.
				if(null != answer){
					sb.append(cdataContent(answer));
				}
			sb.append("]]></a>");
		sb.append("</q>");
		return sb.toString();
	}

	private static String cdataContent(String text) {
		// Splits any "]]>" across two CDATA sections, so "x]]>y" becomes "x]]]]><![CDATA[>y".
		return text.replace("]]>", "]]]]><![CDATA[>");
	}

	@Override
	protected boolean isAnswered() {
		// Unanswered until a matching key has stored a value; an empty string still counts as
		// answered.
		return null != answer;
	}

}
