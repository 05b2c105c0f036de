/*
 * Counts, for a grid question, how often each answer option was chosen for each sub-question, and
 * renders absolute counts and per-row shares. getEvaluationResult fills the results field and then
 * renders it. Counts stay in the field, so each further call on the same instance adds to them.
 */
package org.caldavan.webquestionnaire.evaluation.reporting.csv;

import java.util.ArrayList;

import org.caldavan.webquestionnaire.evaluation.reporting.framework.QuestionEvaluationModel;
import org.caldavan.webquestionnaire.utils.XPathQuery;
import org.dom4j.Node;

/**
 * This class generates the CSV part for a grade question
 */
public class CSVGradeEvaluationModel extends QuestionEvaluationModel {

//	---------------------------------------------------------------------
//	Private members
//	---------------------------------------------------------------------
	
	private final ArrayList<String> subQuestions;
	private final ArrayList<String> answers;
	/**
	 * results[j][i] is how many sessions chose answer option j for sub-question i.
	 */
	private final int[][] results;
	
//	---------------------------------------------------------------------
//	Constructor
//	---------------------------------------------------------------------
	
	public CSVGradeEvaluationModel(String question, ArrayList<String> subQuestions, ArrayList<String> answers) {
		super();
		setQuestion(question);
		this.subQuestions = subQuestions;
		this.answers = answers;
		this.results = new int[answers.size()][];
		for(int e = 0; e < results.length;++e){
			results[e] = new int[subQuestions.size()];
		}
	}
	
//	---------------------------------------------------------------------
//	Public methods
//	---------------------------------------------------------------------
	
	@Override
	public String getEvaluationResult(Node questionNode) {
		for(Node qNode : questionNode.selectNodes("q[@questionId='" + getQuestion()+ "']")){
			for(int i = 0; i < subQuestions.size(); ++i){
				String answer = null;
				// If several child q elements carry the same text, the last one's answer is used.
				for(Node subQNode : XPathQuery.create("q[text=$text]", "text", subQuestions.get(i)).selectNodes(qNode)){
					answer = subQNode.valueOf("a");
				}
				for(int j = 0; j <answers.size(); ++j){
					// Only exact matches to a known option count; an unanswered or unknown value
					// is skipped.
					if(answer != null && answer.equals(answers.get(j))){
						results[j][i]++;
						break;
					}
				}
			}
		}
		return renderEvaluationResult(questionNode);
	}

	private String renderEvaluationResult(Node questionNode){
		StringBuilder build = new StringBuilder();
		// Line breaks are removed from the question text so that the title stays on one line.
		build.append("\"" + questionNode.valueOf("q[@questionId='" + getQuestion()+ "']/text").replaceAll("\n", "") + "\";\n");
		build.append(";");
		for(String answer : answers){
			build.append("\"" + answer + " (Absolute)\";");
		}
		for(String answer : answers){
			build.append("\"" + answer + " (Relative)\";");
		}
		build.append("\n");
		int[] rowSums = getRowSums();
		for(int i = 0; i < subQuestions.size(); ++i){
			build.append("\"" + subQuestions.get(i) + "\";");
			for(int j = 0; j < answers.size();++j){
				build.append(results[j][i] + ";");
			}
			for(int j = 0; j < answers.size();++j){
				// Shares divide by the row total, not the session count, so 2 of 4 answers gives
				// 0.5, written with a point here. A sub-question with no counted answers gives
				// 0/0, printed as NaN.
				build.append((float)results[j][i] / rowSums[i]);
				build.append(";");
			}
			build.append("\n");
		}
		build.append("\n\n");
		return build.toString();
		
	}
	
	/**
	 * Sums each sub-question's counts over all options; these sums are the divisors for the
	 * shares.
	 */
	private int[] getRowSums() {
		int[] rowSums = new int[subQuestions.size()];
		for(int i = 0; i < subQuestions.size(); ++i){
			int res = 0;
			for(int j = 0; j < answers.size();++j){
				res += results[j][i];
			}
			rowSums[i] = res;
		}
		return rowSums;
	}
	


}
