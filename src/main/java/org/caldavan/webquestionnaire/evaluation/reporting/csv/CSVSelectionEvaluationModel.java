/*
 * Renders one selection question in two parts: a grid marking which options each session chose,
 * and a summary of how often each option was chosen overall. A session may have several a
 * elements, so one session can mark more than one option.
 */
package org.caldavan.webquestionnaire.evaluation.reporting.csv;

import java.util.ArrayList;

import org.caldavan.webquestionnaire.evaluation.reporting.framework.SelectionEvaluationModel;
import org.caldavan.webquestionnaire.utils.XPathQuery;
import org.dom4j.Node;

/**
 * This class generates the CSV part for a selection question
 */
public class CSVSelectionEvaluationModel extends SelectionEvaluationModel {

//	---------------------------------------------------------------------
//	Private members
//	---------------------------------------------------------------------
	
	private final ArrayList<String> answers;

//	---------------------------------------------------------------------
//	Constructor
//	---------------------------------------------------------------------
	
	protected CSVSelectionEvaluationModel(String question, ArrayList<String> answers) {
		super();
		setQuestion(question);
		this.answers = answers;
	}

//	---------------------------------------------------------------------
//	Public methods
//	---------------------------------------------------------------------
	
	@Override
	public String getEvaluationResult(Node questionNode) {
		int[] answerCount = new int[answers.size()];
		// Counts every answer over all sessions. Each answer adds to the first option equal to it,
		// and values matching no option are ignored.
		for(Node aNode : questionNode.selectNodes("q[@questionId='" + getQuestion()+ "']/a")){
			String answer = aNode.valueOf(".");
			for(int i = 0; i < answers.size();++i){
				if(answer.equals(answers.get(i))){
					answerCount[i]++;
					break;
				}
			}
		}
		// The total of counted answers is the divisor for the shares below, so with multiple
		// choices the shares are per answer, not per session.
		int cumulate = 0;
		for(int i : answerCount){
			cumulate += i;
		}
		StringBuilder build = new StringBuilder();
		build.append("\"" + questionNode.valueOf("q[@questionId='" + getQuestion()+ "']/text").replaceAll("\n", "") + "\";\n");
		build.append(";");
		for(int i = 0; i < answers.size(); ++i){
			build.append("\"" + answers.get(i) + "\";");
		}
		build.append("\n");
		for(Node aNode : questionNode.selectNodes("q[@questionId='" + getQuestion()+ "']")){
			String sessionID = aNode.valueOf("@sessionid");
			build.append(sessionID+ ";");
			for(int i = 0; i < answers.size(); ++i){
				// The XPath count comes back as a string, so "0" means the session did not choose
				// this option.
				if(!XPathQuery.create("count (a[. = $answer])", "answer", answers.get(i)).valueOf(aNode).equals("0")){
					build.append("\"X\";");
				}else{
					build.append("\"O\";");
				}
			}
			build.append("\n");
		}
		build.append("\n\n");
		build.append("\"" + questionNode.valueOf("q[@questionId='" + getQuestion()+ "']/text").replaceAll("\n", "") + "(Calculation)\";\n");
		build.append(";\"Absolute\";\"Relative\"\n");
		for(int i =0; i <answers.size(); ++i){
			// Only the share and the line end have points turned into commas, so 1 of 4 gives
			// 0,25. With no counted answers every share is 0/0, printed as NaN.
			build.append("\"" + answers.get(i) + "\";" + answerCount[i] + ";" + (((float)answerCount[i] / cumulate) + "\n").replace(".", ","));
		}

		// Two more blank lines end this section.
		return build.toString() + "\n\n";
	}
}
