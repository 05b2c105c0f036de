/*
 * Contract for questions: take form answers, emit answered XML, give id.
 */
package org.caldavan.webquestionnaire.model;

public interface Question {
	
	public void answerQuestion(String[] keys, String[][] values);
	
	public String getAnsweredQuestion();
	
	public String getId();
	
}
