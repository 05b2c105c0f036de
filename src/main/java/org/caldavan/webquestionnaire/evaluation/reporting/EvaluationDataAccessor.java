package org.caldavan.webquestionnaire.evaluation.reporting;

import java.util.Map;

import org.caldavan.webquestionnaire.evaluation.WebEvaluationService;

/**
 * This class is responsible for accessing the evaluation database and retrieving the
 * recorded evaluation data.
 */
abstract public class EvaluationDataAccessor {

//	---------------------------------------------------------------------
//	Constants
//	---------------------------------------------------------------------
	
	public static final String DATA_ACCESS_MODE = "mode";
	/**
	 * The value stored under DATA_ACCESS_MODE selects the mode. Subclasses compare it against
	 * USER_MODE or QUESTIONNAIRE_MODE.
	 */
	public static final String USER_MODE = "user";
	public static final String QUESTIONNAIRE_MODE = "questionnaire";
	
//	---------------------------------------------------------------------
//	Private members
//	---------------------------------------------------------------------
	
	private String questionnaireIdentifier;
	/**
	 * Both identifiers hold parameter keys, not values. The accessor looks up the actual
	 * questionnaire and user ids in the params map under these names.
	 */
	private String userIdentifier;
	
//	---------------------------------------------------------------------	
//	Abstract Methods
//	---------------------------------------------------------------------
	
	/**
	 * This method reacts with the evaluation database
	 * @param params this map contains all informations necessary
	 * 	to retrieve the data as needed from the system. For mode specific paramter
	 * 	see constants of this class.
	 */
	public abstract String getEvaluationData(WebEvaluationService service, Map<String, String> params);
	
//	---------------------------------------------------------------------
//	Getter-Setter
//	---------------------------------------------------------------------

	public String getQuestionnaireIdentifier() {
		return questionnaireIdentifier;
	}

	public void setQuestionnaireIdentifier(String questionnaireIdentifier) {
		this.questionnaireIdentifier = questionnaireIdentifier;
	}

	public String getUserIdentifier() {
		return userIdentifier;
	}

	public void setUserIdentifier(String userIdentifier) {
		this.userIdentifier = userIdentifier;
	}
}
