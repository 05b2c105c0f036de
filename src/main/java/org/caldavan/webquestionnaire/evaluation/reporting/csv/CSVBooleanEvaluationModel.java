/*
 * Counts the answers to one two-valued question across all sessions and renders a small table of
 * absolute counts and ratios. The question id and the two option values come from the constructor,
 * and getEvaluationResult reads the answers under the node it is given.
 */
package org.caldavan.webquestionnaire.evaluation.reporting.csv;

import org.caldavan.webquestionnaire.evaluation.reporting.framework.BooleanEvaluationModel;
import org.dom4j.Node;

public class CSVBooleanEvaluationModel extends BooleanEvaluationModel {

//	---------------------------------------------------------------------
//	Private members
//	---------------------------------------------------------------------
	
	private String positive;
	private String negative;

//	---------------------------------------------------------------------
//	Constructor
//	---------------------------------------------------------------------
	
	protected CSVBooleanEvaluationModel(String question,String positive, String negative) {
		super();
		setQuestion(question);
		this.positive = positive;
		this.negative = negative;
	}

//	---------------------------------------------------------------------
//	Public Method
//	---------------------------------------------------------------------
	
	@Override
	public String getEvaluationResult(Node questionNode) {
		int pos =0,neg =0;
		for(Node aNode : questionNode.selectNodes("q[@questionId='" + getQuestion() + "']/a")){
			// Any answer other than the positive value counts as negative, an empty answer
			// included.
			if(positive.equals(aNode.valueOf("."))) ++pos; else ++neg;
		}
		StringBuilder build = new StringBuilder();
		build.append("\"" + questionNode.valueOf("q[@questionId='" + getQuestion()+ "']/text") + "\";\"boolean\";");
		build.append("\"positive=" + positive +"\";\"negative=" + negative +"\"\n");
		build.append(";;\"absolute positive\";\"absolute negative\";\"relative positive\";\"relative negative\"\n");
		// Only the two ratios get their decimal point turned into a comma, so 3 positive and 1
		// negative end the row with 0,75;0,25. With no answers both ratios are 0/0 and print as
		// NaN.
		build.append(";;" + pos + ";" + neg + ";" + ((float)pos / (pos + neg) + ";" + ((float)neg / (pos + neg))).replace(".", ",") + "\n");
		// Every semicolon becomes a tab, including any inside the question text or the option
		// values.
		return build.toString().replace(";", "	");
	}
	
	
}
