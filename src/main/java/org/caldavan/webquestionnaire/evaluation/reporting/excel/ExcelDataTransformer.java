/*
 * Exports questionnaire evaluation XML as an Excel workbook written straight to an output stream.
 * transformWriteData parses the XML and takes the structure markup and the question list from its
 * header. It then builds a bold-titled overview sheet and asks getStructure for one or more models
 * per question. It invokes each model's writeToSheet with a running counter, which appends that
 * model's sheet and overview row. maskSheetName is shared with the models for their sheet names,
 * and any failure is logged and rethrown unchecked.
 */
package org.caldavan.webquestionnaire.evaluation.reporting.excel;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.caldavan.webquestionnaire.evaluation.reporting.EvaluationDataTransformer;
import org.caldavan.webquestionnaire.evaluation.reporting.framework.QuestionEvaluationModel;
import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.caldavan.webquestionnaire.utils.XPathQuery;
import org.dom4j.Node;

public class ExcelDataTransformer extends EvaluationDataTransformer {

	private static final Logger log = Logger.getLogger(ExcelDataTransformer.class);

	@Override
	public byte[] transformData(String evaluationData) {
		return null;
	}

	/**
	 * Write directly to Outputstream
	 */
	@Override
	public void transformWriteData(OutputStream out, String evaluationData) {
		try {
			Document evaluationDoc = DocumentHelper.parseText(evaluationData);
			// A missing header element leaves hNode null; the exception this causes is caught
			// below and rethrown.
			Node hNode = evaluationDoc.selectSingleNode("/questionnaire/header");
			Node sNode =  hNode.selectSingleNode("structure");
			Node qlNode = hNode.selectSingleNode("questionList");



			/* Creating the Excelsheet */
			Workbook wb = new HSSFWorkbook();

			/* Creating the Cellformats */		
			CellStyle heading = wb.createCellStyle();
			Font header = wb.createFont();
			header.setBoldweight(Font.BOLDWEIGHT_BOLD);
			header.setFontHeightInPoints((short)14);
			heading.setFont(header);

			/* Printing the first sheet (questionOverview) */
			Sheet overview = wb.createSheet();
			overview.createRow(0).createCell(0).setCellValue("Overview");
			overview.getRow(0).getCell(0).setCellStyle(heading);
			// Widths are in 1/256 of a character, so column 1 gets room for roughly 78 characters
			// of question text and column 2 about 19 for the type.
			overview.setColumnWidth(1, 20000);
			overview.setColumnWidth(2, 5000);
			Row overviewHeader = overview.createRow(1);
			overviewHeader.createCell(0).setCellValue("ID");
			overviewHeader.createCell(1).setCellValue("Question");
			overviewHeader.createCell(2).setCellValue("Type");
			wb.setSheetName(0,"Overview");


			// Starts at 1 because sheet 0 is the overview. Each model uses counter as its sheet
			// index, its sheet name suffix and its overview row offset.
			int counter = 1;
			for (QuestionEvaluationModel evaluationModel : this.getStructure( sNode, qlNode, evaluationDoc.getRootElement())) {
				// The method is looked up by reflection, so each model class needs a public
				// writeToSheet(Workbook, int). Otherwise getMethod throws and the whole export
				// fails through the catch below.
				Method method = evaluationModel.getClass().getMethod("writeToSheet", new Class[] {Workbook.class, int.class});
				method.invoke(evaluationModel, new Object[] {wb, counter});
				counter++;
			}
			wb.write(out);
			System.out.println("OUT");
		} catch(Exception e) {
			log.error("An error occured during the tranformation ", e);
			// Failures from parsing, reflection or writing all reach the caller as a
			// RuntimeException carrying the original cause.
			throw new RuntimeException("An error occured during the tranformation", e);
		}
	}

	/**
	 * Builds evaluation models for each q entry of the question list, in list order, using the
	 * structure markup to recover option values and subquestion labels. Types other than the six
	 * handled here produce no model.
	 */
	private ArrayList<QuestionEvaluationModel> getStructure( Node sNode, Node qlNode, Node evalDoc) {
		ArrayList<QuestionEvaluationModel> evaluationModels = new ArrayList<QuestionEvaluationModel>();
		for (Node qNode : qlNode.selectNodes("q")) {

			String type = qNode.valueOf("@questionType");
			String id = qNode.valueOf("@questionId");

			if ("boolean".equals(type)) {
				// The first two inputs named after the question supply the positive and negative
				// values, in document order. Fewer than two inputs makes get throw.
				List<Node> vals = sNode.selectNodes("div/table/tbody/tr/td/div/div/table/tr/td/input[@name='"+id+"']");
				String positive = vals.get(0).valueOf("@value");
				String negative = vals.get(1).valueOf("@value");
				evaluationModels.add(new ExcelBooleanEvaluationModel(id, positive, negative, evalDoc));
			}

			if ("demographic".equals(type)) {
				ArrayList<String> params = new ArrayList<String>();
				//Statt Values, vll. besser die einzelnen Fragen auslesen mit Type, Value usw.??
				for (Node pNode : sNode.selectNodes("//input[starts-with(@name, '"+id+"\\n')]")) {
					if (!params.contains(pNode.valueOf("@name").replace(id+"\\n", ""))) {
						params.add(pNode.valueOf("@name").replace(id+"\\n", ""));
					}
				}
				for (Node pNode : sNode.selectNodes("//select[starts-with(@name, '"+id+"\\n')]")) {
					params.add(pNode.valueOf("@name").replace(id+"\\n", ""));
				}
				for (Node pNode : sNode.selectNodes("//textarea[starts-with(@name, '"+id+"\\n')]")) {
					if (!params.contains(pNode.valueOf("@name").replace(id+"\\n", ""))) {
						params.add(pNode.valueOf("@name").replace(id+"\\n", ""));
					}
				}
				evaluationModels.add(new ExcelDemographicEvaluationModel(id, params, evalDoc));
			}

			if ("freetext".equals(type)) {
				evaluationModels.add(new ExcelFreeTextEvaluationModel(id, evalDoc));
			}

			if ("grade".equals(type)) {
				ArrayList<String> subQuestions = new ArrayList<String>();
				ArrayList<String> answers = new ArrayList<String>();
				// Climbs from each input to its td and then its row, and takes the text of the
				// row's td/div as the subquestion label.
				for (Node sqNode : sNode.selectNodes("div/table/tbody/tr/td/div/div/table/tr/td/input[starts-with(@name, '"+id+"\\n')]/parent::*/parent::*/td/div")) {
					String subquestionName = sqNode.valueOf(".");
					if (subquestionName.length() == 0) {
						// When the label div is empty, the part of the name after the literal
						// backslash-n is used instead: G1\nTaste splits into G1 and Taste, giving
						// Taste.
						subquestionName = sqNode.valueOf("../../td/input/@name").split("\\\\n", -1)[1];
					}
					subQuestions.add(subquestionName);
				}
				for (Node sqNode : sNode.selectNodes("div/table/tbody/tr/td/div/div/table/tr/td/select[starts-with(@name, '"+id+"\\n')]/parent::*/parent::*/td/div")) {
					String subquestionName = sqNode.valueOf(".");
					if (subquestionName.length() == 0) {
						subquestionName = sqNode.valueOf("../../td/select/@name").split("\\\\n", -1)[1];
					}
					subQuestions.add(subquestionName);
				}	
				// Options are read from the first subquestion only, so all subquestions are
				// treated as sharing them. get(0) throws when no subquestion was found.
				String subQuestion = subQuestions.get(0);
				for (Node aNode : XPathQuery.create("div/table/tbody/tr/td/div/div/table/tr/td/input[@name=$name]", "name", id+"\\n"+subQuestion).selectNodes(sNode)) {		
					// Radio values collect into one list that becomes a single model after the
					// loop. Each checkbox instead becomes its own model at once, with a one-value
					// list.
					if (aNode.valueOf("@type").equals("radio")) answers.add(aNode.valueOf("@value"));
					else if (aNode.valueOf("@type").equals("checkbox")){
						ArrayList<String> checkBox = new ArrayList<String>();
						checkBox.add(aNode.valueOf("@value"));
						evaluationModels.add(new ExcelGradeEvaluationModel(id,subQuestions, checkBox, evalDoc));
					}
				}
				for (Node aNode : XPathQuery.create("div/table/tbody/tr/td/div/div/table/tr/td/select[@name=$name]", "name", id+"\\n"+subQuestion).selectNodes(sNode)) {		
					// Only select elements without a type attribute count. Each one yields a model
					// with its option values, so one grade question can produce several models.
					if (aNode.valueOf("@type").equals("")) {
						ArrayList<String> options = new ArrayList<String>();
						for (Node anewNode : aNode.selectNodes("./option")) {
							options.add(anewNode.valueOf("./@value"));
						}
						evaluationModels.add(new ExcelGradeEvaluationModel(id,subQuestions, options, evalDoc));
					}
				} 
				if (answers.size() != 0) {
					evaluationModels.add(new ExcelGradeEvaluationModel(id, subQuestions, answers, evalDoc));
				}
			}	

			if ("selection".equals(type)) {
				ArrayList<String> answers = new ArrayList<String>();
				for (Node aNode : sNode.selectNodes("div/table/tbody/tr/td/div/div/table/tr/td/input[@name='"+id+"']")) {
					answers.add(aNode.valueOf("@value"));
				}
				evaluationModels.add(new ExcelSelectionEvaluationModel(id, answers, evalDoc));
			}

			if ("weight".equals(type)) {
				ArrayList<String> subQuestions = new ArrayList<String>();
				////Subquestion runterlesen
				for (Node sqNode : sNode.selectNodes("div/table/tbody/tr/td/div/div/table/tr/td/input[starts-with(@name, '"+id+"\\n')]/parent::*/parent::*/td/div")) {
					subQuestions.add(sqNode.valueOf("."));
				}
				// The number of inputs named after the first subquestion sets the scale size; with
				// 5 inputs, the answers are Level 1 to Level 5.
				int number = XPathQuery.create("div/table/tbody/tr/td/div/div/table/tr/td/input[@name=$name]", "name", id+"\\n"+subQuestions.get(0)).selectNodes(sNode).size();
				ArrayList<String> answers = new ArrayList<String>();
				for (int i = 1;i<=number; i++) {
					answers.add("Level "+i);
				}
				
				// The left extreme is the text of cell 2 in the table row holding those inputs.
				// The right extreme is cell number+1, e.g. cell 6 for a five-point scale.
				String leftextreme = XPathQuery.create("div/table/tbody/tr/td/div/div/table[tr/td/input/@name=$name]/tr/td[2]/.", "name", id+"\\n"+subQuestions.get(0)).valueOf(sNode);
				System.out.println("EXTREME 1" + leftextreme);
				int rightextremeInt = number + 1;
				String rightextreme = XPathQuery.create("div/table/tbody/tr/td/div/div/table[tr/td/input/@name=$name]/tr/td["+rightextremeInt+"]/.", "name", id+"\\n"+subQuestions.get(0)).valueOf(sNode);
				System.out.println("EXTREME 2" + rightextreme);
				evaluationModels.add(new ExcelWeightEvaluationModel(id, subQuestions, answers, evalDoc, leftextreme, rightextreme));
			}
		}
		
		return evaluationModels;
	}
	/**
	 * Mask unallowed characters for the sheetName
	 */
	static String maskSheetName(String input) {
		// Replaces the characters /, \, *, ?, [ and ] with spaces before the length check.
		input = input.replaceAll("/", " ");
		input = input.replaceAll("\\\\", " ");
		input = input.replaceAll("\\*", " ");
		input = input.replaceAll("\\?", " ");
		input = input.replaceAll("\\[", " ");
		input = input.replaceAll("\\]", " ");
		// Names of 31 characters or more are cut to their first 30 characters.
		if (input.length()<31) return input;
		else return input.substring(0, 30);
	}
}
