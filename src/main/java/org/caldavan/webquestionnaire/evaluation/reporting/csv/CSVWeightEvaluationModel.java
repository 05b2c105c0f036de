/*
 * Counts, for a weighting question, how often each level was given to each sub-question, and
 * renders counts and per-row shares with tab separators. The level labels are Level 1 to Level n,
 * while stored answers hold the bare number, so matching puts "Level " in front of the answer.
 * Counts stay in the results field, so each call on the same instance adds to them.
 */
package org.caldavan.webquestionnaire.evaluation.reporting.csv;

import java.util.ArrayList;

import org.caldavan.webquestionnaire.evaluation.reporting.framework.QuestionEvaluationModel;
import org.caldavan.webquestionnaire.utils.XPathQuery;
import org.dom4j.Node;

/**
 * This class generates the CSV part for a weight question
 */
public class CSVWeightEvaluationModel extends QuestionEvaluationModel {

//	---------------------------------------------------------------------
//	Private members
//	---------------------------------------------------------------------
	
	private final ArrayList<String> subQuestions;
	private final ArrayList<String> answers;
	/**
	 * results[j][i] is how many sessions gave the level at index j to sub-question i.
	 */
	private final int[][] results;

//	---------------------------------------------------------------------
//	Constructor
//	---------------------------------------------------------------------
	
	public CSVWeightEvaluationModel(String question, ArrayList<String> subQuestions, ArrayList<String> answers) {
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
				for(Node subQNode : XPathQuery.create("q[text=$text]", "text", subQuestions.get(i)).selectNodes(qNode)){
					answer = subQNode.valueOf("a");
				}
				int j =0;
				// An answer of 3 becomes "Level 3" and matches index 2 of labels Level 1 to Level
				// n; a missing answer becomes "Level null" and matches nothing.
				while(j < answers.size() && !("Level " + answer).equals(answers.get(j))){
					++j;
				}
				// unanswered or unknown levels are not counted
				if(j < answers.size()){
					results[j][i]++;
				}
			}
		}
		return renderEvaluationResult(questionNode);
	}

	private String renderEvaluationResult(Node questionNode) {
		StringBuilder build = new StringBuilder();
		build.append("\"" + questionNode.valueOf("q[@questionId='" + getQuestion()+ "']/text") + "\";\"weight\"\n");
		// The header has three empty cells before the first label, lining up with the two empty
		// cells and the sub-question label that start each row.
		build.append(";;");
		for(String answer : answers){
			build.append(";\"" + answer + " (Absolute)\"");
		}
		for(String answer : answers){
			build.append(";\"" + answer + " (Relative)\"");
		}
		build.append("\n");
		int[] rowSums = getRowSums();
		for(int i = 0; i < subQuestions.size(); ++i){
			build.append(";");
			build.append(";\"" + subQuestions.get(i) + "\"");
			for(int j = 0; j < answers.size();++j){
				build.append(";" + results[j][i]);
			}
			for(int j = 0; j < answers.size();++j){
				// Each share's decimal point becomes a comma, so 1 of 4 gives 0,25; a row with no
				// counts gives NaN.
				build.append((";" + ((float)results[j][i] / rowSums[i])).replace(".", ","));
			}
			build.append("\n");
		}
		// Semicolons become tabs, including any inside the question or sub-question text.
		return build.toString().replace(";", "	");
	}
	
	/**
	 * Row totals over all levels, used as the divisors for the shares.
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
