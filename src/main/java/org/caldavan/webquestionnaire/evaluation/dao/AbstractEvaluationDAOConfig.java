package org.caldavan.webquestionnaire.evaluation.dao;

/**
 * Abstract Superclass for storing configuration data for the Evaluation DAO
 *
 */
public abstract class AbstractEvaluationDAOConfig {

}
