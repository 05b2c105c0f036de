/*
 * Lays out answers to a demographic question as a table with one row per respondent and one column
 * per field. The transformer passes the field names it found in the structure markup, along with
 * the evaluation document root. The constructor builds the headings as ID followed by those names.
 * writeToSheet adds an overview row, a title and the headings, then writes the session id and each
 * field's answer for every q element of this question. getEvaluationResult returns null.
 */
package org.caldavan.webquestionnaire.evaluation.reporting.excel;

import java.util.ArrayList;

import org.caldavan.webquestionnaire.evaluation.reporting.framework.DemographicEvaluationModel;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.caldavan.webquestionnaire.utils.XPathQuery;
import org.dom4j.Node;

public class ExcelDemographicEvaluationModel extends DemographicEvaluationModel {
	private final ArrayList<String> params;
	/**
	 * Written from column 1, so ID heads the session id column and each field name sits above its
	 * answer column. Replacing the list through the setter changes only the header row; the answer
	 * cells still follow params.
	 */
	private ArrayList<String>columnHeadings = new ArrayList<String>();
	private final Node questionNode;
	protected ExcelDemographicEvaluationModel(String question, ArrayList<String> params, Node questionNode) {
		super();
		this.setQuestion(question);
		// Prints the whole evaluation document to standard output each time a model is
		// constructed.
		System.out.println(questionNode.asXML());
		this.setQuestionText("[Demographic Question]");
		this.setQuestionType("Demographic");
		this.params = params;
		this.questionNode = questionNode;
		/* Generating the columnHeadings based on the params */
		this.columnHeadings.add("ID");
		for (String param : this.params) this.columnHeadings.add(param);
	}

	@Override
	public String getEvaluationResult(Node questionNode) {
		return null;
	}
	public ArrayList<String> getColumnHeadings() {
		return columnHeadings;
	}
	public void setColumnHeadings(ArrayList<String> columnHeadings) {
		this.columnHeadings = columnHeadings;
	}
	
	/**
	 * Writes the current evaluation to a specified Sheet
	 */
	public void writeToSheet(Workbook wb, int counter) {
		
		Sheet sheet = wb.createSheet();
		wb.setSheetName(counter, ExcelDataTransformer.maskSheetName("Q"+counter));
		
		/* Setting questionOverview */
		Row questionsOverview = wb.getSheetAt(0).createRow(counter+2);
		questionsOverview.createCell(0).setCellValue("Q"+counter);
		questionsOverview.createCell(1).setCellValue(this.getQuestionText());
		questionsOverview.createCell(2).setCellValue(this.getQuestionType());
		
		CellStyle wrapped = wb.createCellStyle();
		wrapped.setWrapText(true);
		wrapped.setAlignment(CellStyle.ALIGN_LEFT);
		wrapped.setVerticalAlignment(CellStyle.VERTICAL_TOP);
		questionsOverview.getCell(1).setCellStyle(wrapped);
		questionsOverview.getCell(2).setCellStyle(wrapped);
		
		/* Title */
		Row title = sheet.createRow(0);
		title.createCell(0).setCellValue("Q"+counter+": "+this.getQuestionText());
		title.getCell(0).setCellStyle(wb.getSheetAt(0).getRow(0).getCell(0).getCellStyle());

		/* Question Headings */
		Row headings = sheet.createRow(2);
		// Column 0 holds the running row number and gets no heading.
		int cellCounter = 1;
		for (String columnHeading: this.columnHeadings) {
			headings.createCell(cellCounter).setCellValue(columnHeading);
			cellCounter++;
		}
		
		/* Answers */
		int rowCounter = 3;
		for (Node aNode : questionNode.selectNodes("q[@questionId='"+this.getQuestion()+"']")) {
			String sessionID = aNode.valueOf("@sessionid");
			Row content = sheet.createRow(rowCounter);
			content.createCell(0).setCellValue(rowCounter-2);
			cellCounter = 1;
			content.createCell(cellCounter).setCellValue(sessionID);
			cellCounter++;
			for(String param: this.params) {
				// Inside one respondent's q, finds the nested q whose text equals the field name
				// and takes its answer. When nothing matches, the cell gets an empty string.
				content.createCell(cellCounter).setCellValue(XPathQuery.create("q[text=$text]/a", "text", param).valueOf(aNode));
				cellCounter++;
			}
			rowCounter++;
		}	
	}
		
}
