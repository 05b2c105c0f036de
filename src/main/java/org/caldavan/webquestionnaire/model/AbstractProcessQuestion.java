package org.caldavan.webquestionnaire.model;

import java.util.HashMap;

import org.caldavan.webquestionnaire.dao.model.ModelObject;
import org.caldavan.webquestionnaire.utils.XSLTransformer;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;

/**
 * Base for questionnaire questions that share one lazily rendered form node, built from the
 * question's model object plus per-type data.
 */
public abstract class AbstractProcessQuestion implements Question {
	
	public static final String BOOLEAN = "boolean";
	public static final String GRADE = "grade";
	public static final String WEIGHT = "weight";
	public static final String FREE = "freetext"; 
	public static final String SELECTION = "selection"; 
	public static final String DEMOGRAPHIC = "demographic"; 
	
	private final String uniqueId;
	private final ModelObject questionObject;
	
	/*
	 * Rendered content, built lazily on first request
	 */
	private Node contentNode;

	public AbstractProcessQuestion(String uniqueId, ModelObject questionObject){
		this.uniqueId = uniqueId;
		this.questionObject = questionObject;
	}
	
	/*
	 * 
	 * Abstract methods 
	 * 
	 */
	
	public abstract void answerQuestion(String[] keys, String[][] values);
	
	public abstract String getAnsweredQuestion();
	
	protected abstract boolean isAnswered();
	
	/*
	 * 
	 * Concrete methods
	 * 
	 */
	
	protected String getUniqueId(){
		return uniqueId;
	}
	
	protected String getQuestionText(){
		// Trimmed text of the Question attribute; by XPath string semantics this is empty when the
		// attribute is absent.
		return questionObject.getThisObjectsXml().valueOf("notebook/chapter/attribute[@name='Question']").trim();
	}
	
	public String getId(){
		return questionObject.getId();
	}
		
	protected ModelObject getQuestionObject() {
		return questionObject;
	}

	/**
	 * The node is built on the first call only. Later calls ignore data, styleSheet and params and
	 * return the same node, so attributes callers add to it persist. Escaped angle brackets are
	 * restored where they open a tag, so a plain less-than sign stays text, and newlines become br
	 * elements, so embedded markup is parsed as elements. Wrapping in root lets object XML and data
	 * form one document.
	 */
	protected Node getContentNode(String data, String styleSheet, HashMap<String, String> params) throws DocumentException {
		if(null == contentNode){
			contentNode = ((Document) XSLTransformer.styleDocument(
								DocumentHelper.parseText("<root>" + 
										questionObject.getThisObjectsXml().asXML()
											.replaceAll("&lt;(?=/?[A-Za-z])", "<")
											.replaceAll("&gt;", ">")
											.replaceAll("\n", "<br></br>") + 
										data + "</root>"), 
								XSLTransformer.getStyleSheet(styleSheet), 
								params))
									.getRootElement();
		}
		return contentNode;
	}

	/**
	 * Takes the checked marks off the inputs of a cached node, so that only the current answers
	 * are marked afterwards.
	 */
	protected static void clearChecked(Node contentNode) {
		for(Node input : contentNode.selectNodes(".//input[@checked]")){
			((Element)input).addAttribute("checked", null);
		}
	}
	
}
