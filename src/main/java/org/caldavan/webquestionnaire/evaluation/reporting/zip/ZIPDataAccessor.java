/*
 * Fetches raw answer data for the ZIP report, choosing the query by the mode in params. User mode
 * reads one session's answers by questionnaire and user keys. Questionnaire mode reads all answers
 * of a questionnaire.
 */
package org.caldavan.webquestionnaire.evaluation.reporting.zip;

import java.util.Map;

import org.caldavan.webquestionnaire.evaluation.WebEvaluationService;
import org.caldavan.webquestionnaire.evaluation.reporting.EvaluationDataAccessor;

/**
 * An access interface for the evaluation data to be accessed in the ZIP format.
 * 
 *
 */
public class ZIPDataAccessor extends EvaluationDataAccessor{

	@Override
	public String getEvaluationData(WebEvaluationService service, Map<String, String> params) {
		String dataAccessMode = params.get(DATA_ACCESS_MODE);
		String evaluationData = null;

		// Calling equals on the constant keeps a missing mode from throwing. Any unmatched mode
		// leaves the result null.
		if (USER_MODE.equals(dataAccessMode)) {
			evaluationData = service.getAnswersBySessionId(params.get(this.getQuestionnaireIdentifier()), params.get(this.getUserIdentifier()));
		} else if (QUESTIONNAIRE_MODE.equals(dataAccessMode)) {
			evaluationData = service.getAnswersByQuestionnaire(params.get(this.getQuestionnaireIdentifier()));
		}

		return evaluationData;
	}

}
