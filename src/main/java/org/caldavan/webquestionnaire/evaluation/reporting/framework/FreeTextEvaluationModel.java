package org.caldavan.webquestionnaire.evaluation.reporting.framework;

/**
 * Marker class for free text evaluation models. Evaluation classes for this model
 * have to analyse open questions.
 * 
 *
 */
public abstract class FreeTextEvaluationModel extends QuestionEvaluationModel {

}
