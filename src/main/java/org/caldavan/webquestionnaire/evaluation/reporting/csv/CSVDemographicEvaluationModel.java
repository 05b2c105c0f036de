/*
 * Renders the answers to one demographic question as a table with one row per session and one
 * column per field name passed to the constructor. Values are copied as found, without counting.
 */
package org.caldavan.webquestionnaire.evaluation.reporting.csv;

import java.util.ArrayList;

import org.caldavan.webquestionnaire.evaluation.reporting.framework.DemographicEvaluationModel;
import org.caldavan.webquestionnaire.utils.XPathQuery;
import org.dom4j.Node;

/**
 * This class generates the CSV part for a demographic question
 */
public class CSVDemographicEvaluationModel extends DemographicEvaluationModel {

//	---------------------------------------------------------------------
//	Private members
//	---------------------------------------------------------------------
	
	private final ArrayList<String> params;

//	---------------------------------------------------------------------
//	Constructor
//	---------------------------------------------------------------------

	protected CSVDemographicEvaluationModel(String question, ArrayList<String> params) {
		super();
		setQuestion(question);
		this.params = params;
	}

//	---------------------------------------------------------------------
//	Public methods
//	---------------------------------------------------------------------

	@Override
	public String getEvaluationResult(Node questionNode) {
		StringBuilder build = new StringBuilder();
		// The title row holds the question text; the next row holds a fixed first label followed
		// by the field names.
		build.append("\"" + questionNode.valueOf("q[@questionId='" + getQuestion()+ "']/text") + "\";\n");
		build.append("Execution Date;");
		for(String param : params){
			build.append("\"" + param + "\";");
		}
		build.append("\n");
		// Each matching q element is one session's answer, and its sessionid attribute fills the
		// first column.
		for(Node aNode : questionNode.selectNodes("q[@questionId='" + getQuestion()+ "']")){
			String sessionID = aNode.valueOf("@sessionid");
			build.append(sessionID+ ";");
			for(String param : params){
				// The value is the answer a of the child q whose text equals the field name. A
				// missing field gives an empty cell, since an XPath string of an empty node-set is
				// empty.
				build.append("\"" + XPathQuery.create("q[text=$text]/a", "text", param).valueOf(aNode) + "\";");
			}
			build.append("\n");
		}
		// Two blank lines separate this section from the next.
		build.append("\n\n");
		return build.toString();
	}

}
