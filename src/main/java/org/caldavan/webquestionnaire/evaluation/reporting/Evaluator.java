package org.caldavan.webquestionnaire.evaluation.reporting;

import java.io.OutputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.caldavan.webquestionnaire.evaluation.WebEvaluationService;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * This class is responsible for generating any report out of
 * 	the recorded evaluation data
 */
public class Evaluator {

//	---------------------------------------------------------------------
//	Private members
//	---------------------------------------------------------------------
	
	private EvaluationDataAccessor evaluationDataAccessor; 
	private EvaluationDataTransformer evaluationDataTransformer;
	
//	---------------------------------------------------------------------
//	Methods
//	---------------------------------------------------------------------
	
	/**
	 * This method generates the report by retrieving the demanded data and 
	 * 	transforming it into a any format using the provided parameters
	 * @param service Provides the necessary access to the evaluation database
	 * @param params String in XML format containing all necessary informations 
	 * 	for data retrieving and data transformation 
	 * @return the generated report as byte array to be transferable via HTTP
	 */
	public byte[] getEvaluationReport(WebEvaluationService service, String params){
		// Data retrieval runs first, and the accessor's raw string is passed unchanged to the
		// transformer.
		return evaluationDataTransformer.transformData(
				evaluationDataAccessor.getEvaluationData(service, 
						transformStringToMap(params)));
	}

	/**
	 * This method writes a generated report into a given stream
	 * @param out stream to write the report in
	 * @param service Provides the necessary access to the evaluation database
	 * @param params String in XML format containing all necessary informations 
	 * 	for data retrieving and data transformation
	 */
	public void writeEvaluationReport(OutputStream out, WebEvaluationService service,
			String params) {
		this.evaluationDataTransformer.transformWriteData(out,
				this.evaluationDataAccessor.getEvaluationData(service, 
						transformStringToMap(params)));
	}
	
	/**
	 * Expects params shaped as <params><param key="..." value="..."/></params>, and other elements
	 * are ignored. A repeated key keeps its last value, and a missing attribute yields an empty
	 * string. Malformed XML becomes a RuntimeException that carries the input.
	 */
	private static Map<String, String> transformStringToMap(String params){
		Document doc;
		HashMap<String, String> resultMap = null;
		try {
			doc = parseXml(params);
			resultMap = new HashMap<String, String>();
			for(Node n : doc.selectNodes("/params/param")){
				resultMap.put(n.valueOf("@key"), n.valueOf("@value"));
			}
		} catch (DocumentException e) {
			throw new RuntimeException("The params-string was not well-formed:\n" + params,e);
		}
		return resultMap;
	}

	private static Document parseXml(String text) throws DocumentException {
		SAXReader reader = new SAXReader();
		try {
			// External entities and external DTDs are switched off, so parsing reads only the
			// given string and fetches nothing else.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			// A parser that rejects these features is reported as a DocumentException, so callers
			// handle it like malformed input.
			throw new DocumentException("The XML parser could not be configured", e);
		}
		return reader.read(new StringReader(text));
	}

//	---------------------------------------------------------------------
//	Getter-Setter
//	---------------------------------------------------------------------
	
	public EvaluationDataAccessor getEvaluationDataAccessor() {
		return evaluationDataAccessor;
	}

	public void setEvaluationDataAccessor(
			EvaluationDataAccessor evaluationDataAccessor) {
		this.evaluationDataAccessor = evaluationDataAccessor;
	}

	public EvaluationDataTransformer getEvaluationDataTransformer() {
		return evaluationDataTransformer;
	}

	public void setEvaluationDataTransformer(
			EvaluationDataTransformer evaluationDataTransformer) {
		this.evaluationDataTransformer = evaluationDataTransformer;
	}
	
	
}
