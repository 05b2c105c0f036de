package org.caldavan.webquestionnaire.evaluation.reporting;

import java.io.OutputStream;

/**
 * Entry point for reports. The evaluator key picks the registered Evaluator, and params is the XML
 * parameter string that Evaluator parses into key/value pairs.
 */
public interface ReportingService {
	
	public static final String KEY = "ReportingService";

//	---------------------------------------------------------------------
//	Methods
//	---------------------------------------------------------------------

	/**
	 * generates report using the demanded evaluator
	 * @param evaluator Key to the requested evaluator
	 * @param params String in XML format containing all necessary informations 
	 * 	for data retrieving and data transformation
	 * @return Requested resport transformed in a byte array
	 */
	public byte[] getReport(String evaluator, String params);
	
	/**
	 * generates report using the demanded evaluator directly
	 * 	written to the stream
	 * @param out Stream to write the report in
	 * @param evaluator Key to the requested evaluator
	 * @param params String in XML format containing all necessary informations 
	 * 	for data retrieving and data transformation
	 */
	public void writeReport(OutputStream out,String evaluator, String params);
	
}
