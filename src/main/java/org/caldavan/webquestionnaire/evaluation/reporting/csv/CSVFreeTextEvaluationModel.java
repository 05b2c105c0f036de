package org.caldavan.webquestionnaire.evaluation.reporting.csv;

import org.caldavan.webquestionnaire.evaluation.reporting.framework.QuestionEvaluationModel;
import org.dom4j.Node;

/**
 * This class generates the CSV part for a freetext question
 */
public class CSVFreeTextEvaluationModel extends QuestionEvaluationModel {

//	---------------------------------------------------------------------
//	Constructor
//	---------------------------------------------------------------------
	
	protected CSVFreeTextEvaluationModel(String question) {
		super();
		setQuestion(question);
	}

//	---------------------------------------------------------------------
//	Public methods
//	---------------------------------------------------------------------
	
	@Override
	public String getEvaluationResult(Node questionNode) {
		StringBuilder build = new StringBuilder();
		build.append("\"" + questionNode.valueOf("q[@questionId='" + getQuestion()+ "']/text") + "\";\"freetext\"\n");
		// One row per answer across all sessions, shifted two cells right under the question.
		// Answer text is written inside quotes, a quote in it doubled.
		for(Node aNode : questionNode.selectNodes("q[@questionId='" + getQuestion()+ "']/a")){
			build.append(";;\"" + aNode.valueOf(".").replace("\"", "\"\"") + "\"\n");
		}
		return build.toString();
	}

}
