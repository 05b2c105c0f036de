package org.caldavan.webquestionnaire.evaluation.reporting;

import java.io.OutputStream;
import java.util.List;

import org.caldavan.webquestionnaire.evaluation.reporting.framework.QuestionEvaluationModel;

/**
 * This class is responsible for transforming evaluation data.  
 *
 */
abstract public class EvaluationDataTransformer {

//	---------------------------------------------------------------------
//	Private members
//	---------------------------------------------------------------------
	
	private List<QuestionEvaluationModel> evaluationModels;
	
//	---------------------------------------------------------------------
//	Protected Methods
//	---------------------------------------------------------------------
	
	/**
	 * This method searches for an evaluation model in all provided 
	 * models and returns this
	 * @param question The evaluation model for the question with this 
	 * id will be returned
	 * @return corresponding question evaluation model
	 */
	protected QuestionEvaluationModel getEvaluationModel(String question){
		// The loop scans every model without stopping, so with duplicate question ids the last
		// match wins. Returns null when no model matches.
		QuestionEvaluationModel foundModel = null;
		// evaluationModels must be set before this is called.
		for(QuestionEvaluationModel qem : evaluationModels){
			if(question.equals(qem.getQuestion()))
				foundModel = qem;
		}
		return foundModel;
	}
	
//	---------------------------------------------------------------------
//	Public Methods
//	---------------------------------------------------------------------
	
	/**
	 * This method is responsible for the data transformation
	 * @param evaluationData raw evaluation data
	 * @return rendered report
	 */
	public abstract byte[] transformData(String evaluationData);

	/**
	 * This method is responsible for writing a rendered report in 
	 *   	a given stream
	 * @param out stream to write the transformed data in
	 * @param evaluationData raw evaluation data
	 */
	public abstract void transformWriteData(OutputStream out,
			String evaluationData);
	
//	---------------------------------------------------------------------
//	Getter-Setter
//	---------------------------------------------------------------------
	
	public List<QuestionEvaluationModel> getEvaluationModels() {
		return evaluationModels;
	}

	/**
	 * The list is kept by reference, not copied.
	 */
	public void setEvaluationModels(List<QuestionEvaluationModel> evaluationModels) {
		this.evaluationModels = evaluationModels;
	}
}
