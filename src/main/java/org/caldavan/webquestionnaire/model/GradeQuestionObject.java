/*
 * Models a grade grid whose rows each carry their own question text. Each row is keyed in form
 * data by the question id, a literal backslash and the letter n, then the row text. A row can hold
 * several selected values. answerQuestion stores a row's whole value array, getAttachment checks
 * the matching inputs in the cached form, and getAnsweredQuestion lists every non-empty value per
 * row.
 */
package org.caldavan.webquestionnaire.model;

import java.util.ArrayList;
import java.util.List;

import org.caldavan.webquestionnaire.dao.AttachmentObject;
import org.caldavan.webquestionnaire.dao.model.ModelObject;
import org.caldavan.webquestionnaire.utils.XSLTransformer;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;

public class GradeQuestionObject extends AbstractProcessQuestion implements AttachmentObject {

	private final Node questionDataNode;
	private final String[] gradeRows;
	private final String[][] answers;
	
	public GradeQuestionObject(String uniqueId, ModelObject questionObject, Node questionDataNode) {
		super(uniqueId, questionObject);
		this.questionDataNode = questionDataNode;
		// Row texts are trimmed and serve as both display text and key suffix, so they must match
		// the names produced by the grade stylesheet.
		List<Node> gradeRows = questionDataNode.selectNodes("notebook/chapter/attribute[@name='Grade rows']/value/row/attribute[@name='Question']");
		ArrayList<String> holder = new ArrayList<String>();
		for(Node gRowNode : gradeRows){
			holder.add(gRowNode.valueOf(".").trim());
		}
		this.gradeRows = holder.toArray(new String[holder.size()]);
		// Each row's entry stays null until answerQuestion matches that row.
		this.answers = new String[this.gradeRows.length][];
	}

	@Override
	public String toString() {
		// Only the first row decides which branch runs. Unanswered output is rendered afresh
		// without the cache, and here every escaped less-than sign is restored, not only those
		// before a tag.
		if(null == answers[0]){
			try {
				return XSLTransformer.styleDocument(
						DocumentHelper.parseText("<root>" + 
										getQuestionObject().getThisObjectsXml().asXML()
											.replaceAll("&lt;", "<")
											.replaceAll("&gt;", ">")
											.replaceAll("\n", "<br></br>") +
										questionDataNode.asXML() + "</root>"), 
						XSLTransformer.getStyleSheet("gradetransform"), 
						null)
							.asXML();
			} catch (DocumentException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return getAnsweredQuestion();
		}
	}
	
	@Override
	public String getAnsweredQuestion() {
		StringBuilder sb = new StringBuilder(); 
		sb.append("<q");
			sb.append(" questionType=\"" + AbstractProcessQuestion.GRADE + "\"");
			sb.append(" questionId=\"" + getQuestionObject().getId() + "\">");
			sb.append("<text><![CDATA[" + getQuestionText() + "]]></text>");
			for(int i = 0; i < gradeRows.length; i++){
				sb.append("<q><text><![CDATA[" + gradeRows[i] + "]]></text>");
				if(null != answers[i]){
					for(String answer : answers[i]){
						// Null and empty values are skipped, and the rest are escaped before being
						// placed in the a element.
						if(null != answer && !"".equals(answer)){
							sb.append("<a>" + escapeText(answer) + "</a>");
						}
					}
				}
				sb.append("</q>");
			}
		sb.append("</q>");
		return sb.toString();
	}

	@Override
	public void answerQuestion(String[] keys, String[][] values) {
		// Rows are matched by text, so when two rows share a text only the first receives the
		// values.
		loop:for(int count = 0; count < keys.length; count++){
			String key = keys[count];
			for(int i = 0; i < gradeRows.length; i++){
				if(key.equals(getQuestionObject().getId() + "\\n" + gradeRows[i])){
					// The whole value array is kept, so a row can carry more than one selection.
					answers[i] = values[count];
					continue loop;
				}
			}
		}
	}
	
	public String getAttachment() {
		String response = null;
		try{
			Node contentNode = getContentNode(questionDataNode.asXML(), "gradetransform", null);
			// The form is cached between calls, so earlier checks are removed before the current
			// answers are applied.
			clearChecked(contentNode);
			if(isAnswered()){
				for(int i = 0; i < answers.length; i++){
					String[] answer = answers[i];
					if(null != answer){
						List<Node> inputNodes = contentNode.selectNodes("//input[@name='" + getQuestionObject().getId() + "\\n" + gradeRows[i] + "']");
						for(String subAnswer : answer){
							for(Node inputNode : inputNodes){
								Element inputElement = (Element)inputNode;
								// Each value checks the first input whose value equals it; values
								// ["2","4"] check the inputs valued 2 and 4, and values with no
								// such input are ignored.
								if(null != subAnswer && subAnswer.equals(inputElement.attributeValue("value"))){
									inputElement.addAttribute("checked", "checked");
									break;
								}
							}	
						}		
					}
				}
			}
			response = contentNode.asXML();
		} catch(DocumentException de){
			de.printStackTrace();
		}
		return response;
	}

	private static String escapeText(String text) {
		// Ampersand goes first so the entities produced are not escaped again: "<&" becomes
		// "&lt;&amp;".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	protected boolean isAnswered() {
		boolean isAnswered = false;
		// Any row with a stored array counts, even one holding only empty strings.
		for(String[] answer : answers){
			if(null != answer){
				isAnswered = true;
				break;
			}
		}
		return isAnswered;
	}

}
