package org.caldavan.webquestionnaire.evaluation.reporting;

import java.util.HashMap;
import java.util.Map;

/**
 * Holder class for all available evaluators linked
 * 	to the under which key they should be reachable.
 */
public class EvaluatorHolder {

//	---------------------------------------------------------------------
//	Private members
//	---------------------------------------------------------------------
	
	private Map<String, Evaluator> holder = new HashMap<String, Evaluator>();

//	---------------------------------------------------------------------
//	Methods
//	---------------------------------------------------------------------
	
	public Evaluator getEvaluator(String key){
		// Returns null for a key with no registered evaluator.
		return holder.get(key);
	}
	
//	---------------------------------------------------------------------
//	Getter-Setter
//	---------------------------------------------------------------------
	
	public Map<String, Evaluator> getHolder() {
		return holder;
	}

	/**
	 * Replaces the whole map and keeps it by reference, so later changes to the passed map are
	 * visible here.
	 */
	public void setHolder(Map<String, Evaluator> map) {
		this.holder = map;
	}
	
}
