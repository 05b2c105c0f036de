/*
 * Models a yes/no question whose two option labels come from the question data node.
 * answerQuestion records which label was chosen, getAttachment marks the matching input in the
 * cached rendered form, and getAnsweredQuestion writes the stored choice as a q element of type
 * boolean.
 */
package org.caldavan.webquestionnaire.model;

import org.caldavan.webquestionnaire.dao.AttachmentObject;
import org.caldavan.webquestionnaire.dao.model.ModelObject;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;

public class BooleanQuestionObject extends AbstractProcessQuestion implements AttachmentObject {
	
	private final Node questionDataNode;
	private String positive;
	private String negative;
	private boolean valueTrue;
	
	private boolean isAnswered;
	
	public BooleanQuestionObject(String uniqueId, ModelObject questionObject, Node questionDataNode) {
		super(uniqueId, questionObject);
		this.questionDataNode = questionDataNode;
		// Both labels are trimmed and must equal the value attributes of the rendered inputs,
		// since getAttachment looks up the input to check by that value.
		this.positive = questionDataNode.valueOf("notebook/chapter/attribute[@name='True value']").trim();
		this.negative = questionDataNode.valueOf("notebook/chapter/attribute[@name='False value']").trim();
	}
	
	@Override
	public String getAttachment() {
		String response = null;
		try {
			Node contentNode = getContentNode(questionDataNode.asXML(), "booleantransform", null);
			// The content node is cached across calls, so the earlier choice must be unchecked
			// first; otherwise both inputs could end up checked.
			clearChecked(contentNode);
			if(isAnswered()){
				// Picks the input named by the question id whose value is the stored label; the
				// rendered form must contain one such input for each label.
				if(valueTrue){
					((Element)contentNode.selectSingleNode("//input[@name='" + getQuestionObject().getId() + "' and @value='" + positive + "']")).addAttribute("checked", "checked");
				} else {
					((Element)contentNode.selectSingleNode("//input[@name='" + getQuestionObject().getId() + "' and @value='" + negative + "']")).addAttribute("checked", "checked");
				}
			}			
			response = contentNode.asXML();
			
		} catch (DocumentException e) {
			// On a parse failure the stack trace is printed and null is returned.
			e.printStackTrace();
		}
		return response;
	}

	@Override
	public void answerQuestion(String[] keys, String[][] values) {
		// keys and values are parallel arrays; only the first value of a matching key is read, and
		// a later matching key overrides an earlier one.
		for(int count = 0; count < keys.length; count++){
			String key = keys[count];
			if(key.equals(getQuestionObject().getId())){
				valueTrue = values[count][0].equals(positive);
			}
		}
		// Set even when no key matched, in which case valueTrue keeps its previous value (false at
		// first), so the negative label is reported.
		isAnswered = true;
	}

	@Override
	public String getAnsweredQuestion() {
		StringBuilder sb = new StringBuilder(); 
		sb.append("<q");
			sb.append(" questionType=\"" + AbstractProcessQuestion.BOOLEAN + "\"");
			sb.append(" questionId=\"" + getQuestionObject().getId() + "\">");
			sb.append("<text><![CDATA[" + getQuestionText() + "]]></text>");
			// Before any answer valueTrue is false, so the negative label appears here.
			sb.append("<a>" +  (valueTrue ? positive : negative) + "</a>");
		sb.append("</q>");
		return sb.toString();
	}

	@Override
	protected boolean isAnswered() {
		return isAnswered;
	}

}
