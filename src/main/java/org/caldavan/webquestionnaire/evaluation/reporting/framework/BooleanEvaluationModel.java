package org.caldavan.webquestionnaire.evaluation.reporting.framework;

/**
 * Marker class for boolean evaluation models.
 * 
 * @see FreeTextEvaluationModel
 *
 */
public abstract class BooleanEvaluationModel extends QuestionEvaluationModel {

}
