/*
 * Turns the answer XML into CSV-style text. transformData parses the data and builds one
 * evaluation model per question listed in the header's questionList. Each question's option values
 * and sub-question labels are taken from the form markup in the header's structure element. The
 * models' rendered sections are then appended in list order. transformWriteData reuses
 * transformData and copies the bytes to a stream. Models are built anew on each call, so the
 * counts held by grade and weight models start at zero every time.
 */
package org.caldavan.webquestionnaire.evaluation.reporting.csv;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.caldavan.webquestionnaire.evaluation.reporting.EvaluationDataTransformer;
import org.caldavan.webquestionnaire.evaluation.reporting.framework.QuestionEvaluationModel;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.caldavan.webquestionnaire.utils.XPathQuery;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Transformer class writing the evaluation data in CSV format
 */
public class CSVDataTransformer extends EvaluationDataTransformer {

//	---------------------------------------------------------------------
//	Private members
//	---------------------------------------------------------------------
	
	private static final Logger log = Logger.getLogger(CSVDataTransformer.class);

//	---------------------------------------------------------------------
//	Public Methods
//	---------------------------------------------------------------------
	
	@Override
	public byte[] transformData(String evaluationData) {
		StringBuilder build = new StringBuilder();
		Document evaluationDoc;
		try {
			// Malformed data are logged and end the report with a RuntimeException.
			evaluationDoc = parseXml(evaluationData);
			// The input must contain /questionnaire/header with structure and questionList
			// children; a missing header makes the next line fail with a NullPointerException.
			Node hNode = evaluationDoc.selectSingleNode("/questionnaire/header");
			Node sNode = hNode.selectSingleNode("structure");
			Node qlNode = hNode.selectSingleNode("questionList");
			for(QuestionEvaluationModel evaluationModel : getStructure(sNode,qlNode)){
				// Each model gets the root element and finds its own q elements under it by
				// questionId.
				build.append(evaluationModel.getEvaluationResult(evaluationDoc.getRootElement()));
			}
		} catch (DocumentException e) {
			log.error("The evaluation data were not well formed.", e);
			throw new RuntimeException("The evaluation data were not well formed.", e);
		}
		// getBytes uses the platform's default charset.
		return build.toString().getBytes();
	}

	/**
	 * External entities and external DTD loading are switched off, so the text is read without
	 * fetching anything outside it. A parser that rejects these features leads to a
	 * DocumentException.
	 */
	private static Document parseXml(String text) throws DocumentException {
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			throw new DocumentException("The XML parser could not be configured", e);
		}
		return reader.read(new StringReader(text));
	}

	/**
	 * Maps each q in questionList to a model by its questionType; types other than the six handled
	 * here are skipped. Field names in the structure are the question id, then a literal backslash
	 * and n, then the sub-question or field name.
	 */
	private ArrayList<QuestionEvaluationModel> getStructure(Node sNode,
			Node qlNode) {
		ArrayList<QuestionEvaluationModel> evaluationModels = new ArrayList<QuestionEvaluationModel>();
		for(Node qNode : qlNode.selectNodes("q")){
			String type = qNode.valueOf("@questionType");
			String id = qNode.valueOf("@questionId");
			if("boolean".equals(type)){
				List<Node> vals = sNode.selectNodes("div/table/tbody/tr/td/div/div/table/tr/td/input[@name='" + id + "']");
				// The first two inputs named with the id give the positive and negative values, in
				// document order; fewer than two throw IndexOutOfBoundsException.
				String positive = vals.get(0).valueOf("@value");
				String negative = vals.get(1).valueOf("@value");
				evaluationModels.add(new CSVBooleanEvaluationModel(id, positive, negative));
			}else if("demographic".equals(type)){
				ArrayList<String> params = new ArrayList<String>();
				// Stripping the id prefix leaves the field name. Inputs sharing a name, as radio
				// buttons do, are added once, while select names are added without that check.
				for(Node pNode : sNode.selectNodes("//input[starts-with(@name, '" + id + "\\n')]")){
					if(!params.contains(pNode.valueOf("@name").replace(id + "\\n",""))){
						params.add(pNode.valueOf("@name").replace(id + "\\n",""));
					}
				}
				for(Node pNode : sNode.selectNodes("//select[starts-with(@name, '" + id + "\\n')]")){
					params.add(pNode.valueOf("@name").replace(id + "\\n",""));
				}
				evaluationModels.add(new CSVDemographicEvaluationModel(id, params));
			}else if("freetext".equals(type)){
				evaluationModels.add(new CSVFreeTextEvaluationModel(id));
			}else if("grade".equals(type)){
				ArrayList<String> subQuestions = new ArrayList<String>();
				// From each matching input the path climbs to its table row and takes the div
				// labels there, which give the sub-question texts.
				for(Node sqNode : sNode.selectNodes("div/table/tbody/tr/td/div/div/table/tr/td/input[starts-with(@name, '" + id + "\\n')]/parent::*/parent::*/td/div")){
					subQuestions.add(sqNode.valueOf("."));
				}
				ArrayList<String> answers = new ArrayList<String>();
				// The answer options are the input values of the first sub-question, used for all
				// sub-questions. An empty sub-question list throws IndexOutOfBoundsException.
				for(Node aNode : XPathQuery.create("div/table/tbody/tr/td/div/div/table/tr/td/input[@name=$name]", "name", id + "\\n" + subQuestions.get(0)).selectNodes(sNode)){
					answers.add(aNode.valueOf("@value"));
				}
				evaluationModels.add(new CSVGradeEvaluationModel(id, subQuestions, answers));
			}else if("selection".equals(type)){
				ArrayList<String> answers = new ArrayList<String>();
				for(Node aNode : sNode.selectNodes("div/table/tbody/tr/td/div/div/table/tr/td/input[@name='" + id + "']")){
					answers.add(aNode.valueOf("@value"));
				}
				evaluationModels.add(new CSVSelectionEvaluationModel(id, answers));
			}else if("weight".equals(type)){
				ArrayList<String> subQuestions = new ArrayList<String>();
				for(Node sqNode : sNode.selectNodes("div/table/tbody/tr/td/div/div/table/tr/td/input[starts-with(@name, '" + id + "\\n')]/parent::*/parent::*/td/div")){
					subQuestions.add(sqNode.valueOf("."));
				}
				// Only the count of the first sub-question's inputs is used; 5 inputs give the
				// labels Level 1 to Level 5.
				int number = XPathQuery.create("div/table/tbody/tr/td/div/div/table/tr/td/input[@name=$name]", "name", id + "\\n" + subQuestions.get(0)).selectNodes(sNode).size();
				ArrayList<String> answers = new ArrayList<String>();
				for(int i = 1; i <= number; ++i){
					answers.add("Level " + i);
				}
				evaluationModels.add(new CSVWeightEvaluationModel(id, subQuestions, answers));
			}
		}
		return evaluationModels;
	}

	@Override
	public void transformWriteData(OutputStream out, String evaluationData) {
		byte[] data = this.transformData(evaluationData);
		try {
			out.write(data);
		} catch (IOException e) {
			// The failure is only logged, so the caller is not told that nothing, or only part,
			// was written.
			log.error("An error occured during the tranformation ",e);
		}
	}

	
}
