package org.caldavan.webquestionnaire.evaluation.reporting.framework;

/**
 * Marker class for grade evaluation models.
 * 
 * @see FreeTextEvaluationModel
 *
 */
public abstract class GradeEvaluationModel extends QuestionEvaluationModel {

}
