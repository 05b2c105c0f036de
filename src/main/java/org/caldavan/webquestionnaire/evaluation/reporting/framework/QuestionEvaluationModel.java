package org.caldavan.webquestionnaire.evaluation.reporting.framework;

import org.dom4j.Node;

/**
 * Base class of all evaluation models: one model evaluates one question of a questionnaire.
 */
public abstract class QuestionEvaluationModel {

	private String question;
	private String questionText;
	private String questionType;

	/**
	 * Renders the evaluation of this question.
	 * @param questionNode the node holding the stored answers of all sessions
	 * @return the rendered evaluation
	 */
	public abstract String getEvaluationResult(Node questionNode);

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getQuestionText() {
		return questionText;
	}

	public void setQuestionText(String questionText) {
		this.questionText = questionText;
	}

	public String getQuestionType() {
		return questionType;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}
}
