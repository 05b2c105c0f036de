package org.caldavan.webquestionnaire.evaluation.reporting.framework;

/**
 * Marker class for demographic evaluation models.
 * 
 * @see FreeTextEvaluationModel
 *
 */
public abstract class DemographicEvaluationModel extends QuestionEvaluationModel {

}
