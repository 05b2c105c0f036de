package org.caldavan.webquestionnaire.evaluation.reporting.framework;

/**
 * Marker class for selection evaluation models.
 * @see FreeTextEvaluationModel
 *
 */
public abstract class SelectionEvaluationModel extends QuestionEvaluationModel {

}
