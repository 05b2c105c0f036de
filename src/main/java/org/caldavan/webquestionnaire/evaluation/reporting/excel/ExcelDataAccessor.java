package org.caldavan.webquestionnaire.evaluation.reporting.excel;

import java.util.Map;

import org.caldavan.webquestionnaire.evaluation.WebEvaluationService;
import org.caldavan.webquestionnaire.evaluation.reporting.EvaluationDataAccessor;

public class ExcelDataAccessor extends EvaluationDataAccessor {

	/**
	 * Calls the specific method in the WebEvaluationService to get the
	 * results of the evaluation based on the dataAccessMode (user or questionnaire)
	 *
	 */
	@Override
	public String getEvaluationData(WebEvaluationService service, Map<String, String> params) {
		// Mode "user" reads one session's answers and "questionnaire" reads all answers; any other
		// or absent mode returns null.
		String dataAccessMode = params.get(DATA_ACCESS_MODE);
		String evaluationData = null;
		if (USER_MODE.equals(dataAccessMode)) evaluationData = service.getAnswersBySessionId(params.get(this.getQuestionnaireIdentifier()), params.get(this.getUserIdentifier()));
		else if (QUESTIONNAIRE_MODE.equals(dataAccessMode)) evaluationData = service.getAnswersByQuestionnaire(params.get(this.getQuestionnaireIdentifier()));
		return evaluationData;
	}

	

}
