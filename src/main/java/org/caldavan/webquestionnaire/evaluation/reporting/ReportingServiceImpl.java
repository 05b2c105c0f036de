/*
 * Looks up an Evaluator by key in the EvaluatorHolder and runs it against the single
 * WebEvaluationService held here. The report is either returned as bytes or written to a stream.
 * Both fields are set through the setters and must be set before either report method is called.
 */
package org.caldavan.webquestionnaire.evaluation.reporting;

import java.io.OutputStream;

import org.caldavan.webquestionnaire.evaluation.WebEvaluationService;

public class ReportingServiceImpl implements ReportingService {
	
//	---------------------------------------------------------------------
//	Private members
//	---------------------------------------------------------------------
	
	private EvaluatorHolder evaluatorHolder;
	private WebEvaluationService evaluationService;

//	---------------------------------------------------------------------
//	Public Methods
//	---------------------------------------------------------------------

	public byte[] getReport(String evaluator, String params) {
		// An unknown key makes the holder's map return null, so this call then fails with a
		// NullPointerException.
		return evaluatorHolder.getEvaluator(evaluator).getEvaluationReport(
				evaluationService,
				params);
	}

	public EvaluatorHolder getEvaluatorHolder() {
		return evaluatorHolder;
	}

	public void setEvaluatorHolder(EvaluatorHolder evaluatorHolder) {
		this.evaluatorHolder = evaluatorHolder;
	}

	public WebEvaluationService getEvaluationService() {
		return evaluationService;
	}

	public void setEvaluationService(WebEvaluationService evaluationService) {
		this.evaluationService = evaluationService;
	}

	public void writeReport(OutputStream out, String evaluator, String params) {
		// Same lookup as getReport, but the evaluator writes to the caller's stream instead of
		// returning bytes.
		this.evaluatorHolder.getEvaluator(evaluator).writeEvaluationReport(
				out, evaluationService, params);
	}

	
}
