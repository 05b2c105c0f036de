package org.caldavan.webquestionnaire.evaluation.reporting.framework;

/**
 * Marker class for weight evaluation models.
 * 
 * @see FreeTextEvaluationModel
 *
 */
public abstract class WeightEvaluationModel extends QuestionEvaluationModel {

}
