/*
 * Lists the free-text answers to one question. The constructor reads the question text from the
 * evaluation document root passed by the transformer. writeToSheet adds an overview row and a
 * sheet with one row per answer, holding its session id and its text. getEvaluationResult renders
 * the same answers as semicolon-separated lines.
 */
package org.caldavan.webquestionnaire.evaluation.reporting.excel;

import org.caldavan.webquestionnaire.evaluation.reporting.framework.QuestionEvaluationModel;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.dom4j.Node;

public class ExcelFreeTextEvaluationModel extends QuestionEvaluationModel {

	private final Node questionNode;
	protected ExcelFreeTextEvaluationModel(String question, Node questionNode) {
		super();
		this.setQuestion(question);
		this.questionNode = questionNode;
		// Line breaks in the question text are kept here, unlike in the boolean model.
		this.setQuestionText(questionNode.valueOf("q[@questionId='"+this.getQuestion()+"']/text"));
		this.setQuestionType("Freetext");
	}

	@Override
	public String getEvaluationResult(Node questionNode) {
		StringBuilder build = new StringBuilder();
		// Semicolons stay as separators here. Each answer line starts with two empty fields, so
		// the text falls in the third column.
		build.append("\""+questionNode.valueOf("q[@questionId='"+this.getQuestion()+"']/text")+"\";\"freetext\"\n");
		for (Node aNode : questionNode.selectNodes("q[@questionId='"+this.getQuestion()+"']/a")) {
			build.append(";;\""+aNode.valueOf(".")+"\"\n");
		}
		return build.toString();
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
		questionsOverview.getCell(0).setCellStyle(wrapped);
		questionsOverview.getCell(1).setCellStyle(wrapped);
		
		/* Title */
		Row title = sheet.createRow(0);
		title.createCell(0).setCellValue("#"+this.getQuestionText()+"#12");
		title.getCell(0).setCellStyle(wb.getSheetAt(0).getRow(0).getCell(0).getCellStyle());

		
		/* Answers */
		int cellCounter = 1;
		int rowCounter = 3;
		// Iterates a elements; the session id sits on their q. Row 2 stays empty and numbering
		// starts at 1 on row 3.
		for (Node aNode : questionNode.selectNodes("q[@questionId='"+this.getQuestion()+"']/a")) {
			System.out.println(aNode.asXML());
			// The session id attribute lives on the enclosing q. A respondent with several a
			// elements therefore gets one row per answer, each repeating the same id.
			String sessionID = aNode.valueOf("../@sessionid");
			Row content = sheet.createRow(rowCounter);
			content.createCell(0).setCellValue(rowCounter-2);
			cellCounter = 1;
			content.createCell(cellCounter).setCellValue(sessionID);
			cellCounter++;
			content.createCell(cellCounter).setCellValue(aNode.valueOf("."));
			rowCounter++;
		}	
		
		System.out.println("writeToSheet - TEXT");
	
	
	}
}
