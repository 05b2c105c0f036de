/*
 * Keeps running Questionnaire instances in one process-wide map, keyed by userId, File.separator
 * and uniqueId joined together. On Unix, for example, "u1" and "q7" give the key "u1/q7".
 */
package org.caldavan.webquestionnaire;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.caldavan.webquestionnaire.model.Questionnaire;

/**
 * Class {@code ProcessInstanceHolder} is used to hold all instantiated processes.
 */
public class ProcessInstanceHolder {
	
	/**
	 * Putting the same pair again replaces the earlier instance, and get or remove on an unknown
	 * pair returns null.
	 */
	private static Map<String, Questionnaire> instantiatedProcesses = Collections.synchronizedMap(new HashMap<String, Questionnaire>());
	
	public static void addProcessInstance (String userId, String uniqueId, Questionnaire process) {
		instantiatedProcesses.put(userId + File.separator + uniqueId, process);
	}
	
	public static Questionnaire getProcessInstance(String userId, String uniqueId) {
		return instantiatedProcesses.get(userId + File.separator + uniqueId);
	}
	
	public static Questionnaire removeInstance(String userId, String uniqueId) {
		return instantiatedProcesses.remove(userId + File.separator + uniqueId);
	}
	

}
