/*
 * Models a question made of several named demographic fields, one per row in the question data.
 * Each field is addressed in form data by the question id, a literal backslash and the letter n,
 * then the field name. answerQuestion fills the answers array, getAttachment writes the stored
 * answers into the cached form, and getAnsweredQuestion emits one nested q element per field.
 */
package org.caldavan.webquestionnaire.model;

import java.util.List;

import org.caldavan.webquestionnaire.dao.AttachmentObject;
import org.caldavan.webquestionnaire.dao.model.ModelObject;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;

public class DemographicQuestionObject extends AbstractProcessQuestion implements AttachmentObject {

	private final Node questionDataNode;
	private String[] attributeNames = new String[0];
	private boolean[] isMandatory = new boolean[0];
	private String[] answers = new String[0];
	
	public DemographicQuestionObject(String uniqueId, ModelObject questionObject, Node questionDataNode) {
		super(uniqueId, questionObject);
		this.questionDataNode = questionDataNode;
		// The three arrays run parallel in row order; they stay empty when no row exists.
		List<Node> demographicAttrs = questionDataNode.selectNodes("notebook/chapter/attribute[@name='Demographic fields']/value/row");
		if(demographicAttrs.size() > 0){
			attributeNames = new String[demographicAttrs.size()];
			answers = new String[demographicAttrs.size()];
			isMandatory = new boolean[demographicAttrs.size()];
			for(int i = 0; i < demographicAttrs.size(); i++){
				attributeNames[i] = demographicAttrs.get(i).valueOf("attribute[@name='Value']/value").trim();
				// Only a trimmed value exactly equal to "yes" marks a field as mandatory; any
				// other value, including "Yes", leaves it optional.
				isMandatory[i] = "yes".equals(demographicAttrs.get(i).valueOf("attribute[@name='Mandatory field']/value").trim());
			}
		}
		
	}
	
	@Override
	public String getAttachment() {
		String response = null;
		try {
			Node contentNode = getContentNode(questionDataNode.asXML(), "demographictransform", null);			
			// True once any field holds a non-null answer; fields without an answer are left as
			// rendered.
			if(isAnswered()){
				for(int i = 0; i < answers.length; i++){
					String answer = answers[i];
					if(null != answer){
						// With question id q7 and field Age the name searched for is q7, a
						// backslash, n, then Age, matching the key format answerQuestion expects.
						Element formElement =  (Element)contentNode.selectSingleNode("//input[@name='" + getQuestionObject().getId() + "\\n" + attributeNames[i] + "']");
						if(null != formElement){
							// An input receives the answer as its value attribute; when no input
							// has that name, a textarea of that name receives it as text.
							formElement.addAttribute("value", answer);
						} else {
							((Element)contentNode.selectSingleNode("//textarea[@name='" + getQuestionObject().getId() + "\\n" + attributeNames[i] + "']")).setText(answer);
						}
					} 
				}
			}
			// Turns the escaped br markers in the serialized output back into newline characters.
			response = contentNode.asXML().replaceAll("&lt;br /&gt;", "\n");
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	public void answerQuestion(String[] keys, String[][] values) {
		// The labelled continue moves to the next key after the first field that matches, so keys
		// naming no field are ignored and only the first value of each key is kept.
		loop:for(int count = 0; count < keys.length; count++){
			String key = keys[count];
			for(int i = 0; i < attributeNames.length; i++){
				if(key.equals(getQuestionObject().getId() + "\\n" + attributeNames[i])){
					answers[i] = values[count][0];
					continue loop;
				}
			}
		}
	}

	@Override
	public String getAnsweredQuestion() {
		StringBuilder sb = new StringBuilder(); 
		sb.append("<q");
			sb.append(" questionType=\"" + AbstractProcessQuestion.DEMOGRAPHIC + "\"");
			sb.append(" questionId=\"" + getQuestionObject().getId() + "\">");
			sb.append("<text><![CDATA[" + getQuestionText() + "]]></text>");
			for(int i = 0; i < attributeNames.length; i++){
				// Field names go into the CDATA section unchanged, while answers pass through
				// cdataContent first.
				sb.append("<q><text><![CDATA[" + attributeNames[i] + "]]></text><a><![CDATA[");
				if(null != answers[i]){
					sb.append(cdataContent(answers[i]));
				}
				sb.append("]]></a></q>");
			}
		sb.append("</q>");
		return sb.toString();
	}

	private static String cdataContent(String text) {
		// Splits the closing sequence across two CDATA sections, so "a]]>b" becomes
		// "a]]]]><![CDATA[>b" and the answer cannot end its section early.
		return text.replace("]]>", "]]]]><![CDATA[>");
	}

	@Override
	protected boolean isAnswered() {
		// Returns true as soon as one field has an answer.
		boolean isAnswered = false;
		for(String answer : answers){
			if(null != answer){
				isAnswered = true;
				break;
			}
		}
		return isAnswered;
	}

}
