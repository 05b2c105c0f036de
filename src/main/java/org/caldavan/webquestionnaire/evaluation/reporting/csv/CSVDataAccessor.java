/*
 * Fetches raw answer data for the CSV report, either for one session or for a whole questionnaire,
 * depending on the mode entry of the parameter map.
 */
package org.caldavan.webquestionnaire.evaluation.reporting.csv;

import java.util.Map;

import org.caldavan.webquestionnaire.evaluation.WebEvaluationService;
import org.caldavan.webquestionnaire.evaluation.reporting.EvaluationDataAccessor;

/**
 * This class retrieves the evaluation data using the demanded evaluation 
 * 	service to generate the CSV-Report
 */
public class CSVDataAccessor extends EvaluationDataAccessor {

	@Override
	public String getEvaluationData(WebEvaluationService service,
			Map<String, String> params) {
		// The inherited identifiers are key names into params, not values; their entries hold the
		// questionnaire id and session id passed to the service.
		String dataAccessMode = params.get(DATA_ACCESS_MODE);
		String evaluationData = null;
		if(USER_MODE.equals(dataAccessMode)){
			evaluationData = service.getAnswersBySessionId(
					params.get(this.getQuestionnaireIdentifier()), 
					params.get(this.getUserIdentifier()));
		}else if(QUESTIONNAIRE_MODE.equals(dataAccessMode)){
			evaluationData = service.getAnswersByQuestionnaire(
					params.get(this.getQuestionnaireIdentifier()));
		}
		// A missing or unknown mode returns null.
		return evaluationData;
	}

}
