/*
 * Turns answers to a two-valued question into a count summary and a spreadsheet page. The
 * transformer builds it with the two option values and the evaluation document root, and the
 * constructor reads the question text from that root. writeToSheet then adds one row to the
 * overview sheet and a new sheet listing each respondent's choice. getEvaluationResult instead
 * returns a tab-separated text summary of the counts.
 */
package org.caldavan.webquestionnaire.evaluation.reporting.excel;

import org.caldavan.webquestionnaire.evaluation.reporting.framework.BooleanEvaluationModel;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.dom4j.Node;

public class ExcelBooleanEvaluationModel extends BooleanEvaluationModel {
	
	private final String positive;
	private final String negative;
	
	
	/**
	 * Root of the evaluation document. Both the question text lookup and the per-respondent rows
	 * query the q elements carrying this question's id below it.
	 */
	private final Node questionNode;
	protected ExcelBooleanEvaluationModel(String question, String positive, String negative, Node questionNode) {
		super();
		this.questionNode = questionNode;
		this.setQuestion(question);
		// Line breaks are stripped so that the title and overview cells show the question on one
		// line.
		this.setQuestionText(questionNode.valueOf("q[@questionId='"+this.getQuestion()+"']/text/.").replaceAll("\n", ""));
		this.setQuestionType("Boolean");
		this.positive = positive;
		this.negative = negative;
	}

	@Override
	public String getEvaluationResult(Node questionNode) {
		int pos = 0;
		int neg = 0;
		for (Node aNode : questionNode.selectNodes("q[@questionId='"+this.getQuestion()+"']/a")) {
			// Any answer other than the positive value counts as negative, including blanks and
			// values that match neither option.
			if (this.positive.equals(aNode.valueOf("."))) pos++;
			else neg++;
		}	
		StringBuilder build = new StringBuilder();
		build.append("\""+questionNode.valueOf("q[@questionId='"+this.getQuestion()+"']/text")+"\";\"boolean\";");
		build.append("\"positive="+this.positive+"\";\"negative="+this.negative+"\"\n");
		build.append(";;\"absolute positive\";\"absolute negative\";\"relative positive\";\"relative negative\"\n");
		// Only the two ratios have their decimal points turned into commas; with pos 3 and neg 1
		// this gives 3;1;0,75;0,25. With no answers, both ratios are a float 0/0, which gives NaN.
		build.append(";;"+pos+";"+neg+";"+((float)pos/(pos+neg)+";"+(float)neg/(pos+neg)).replace(".", ",")+"\n");
		// Every semicolon becomes a tab, including any inside the quoted question text.
		return build.toString().replace(";", "\t");
	}
	
	/**
	 * Writes the current evaluation to a specified Sheet
	 */
	public void writeToSheet(Workbook wb, int counter) {

		Sheet sheet = wb.createSheet();
		// The new sheet is expected at index counter. This holds because the overview is sheet 0
		// and the transformer calls the models in order with counter starting at 1.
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
		questionsOverview.getCell(2).setCellStyle(wrapped);
		
		/* Title */
		Row title = sheet.createRow(0);
		title.createCell(0).setCellValue("Q"+counter+": "+this.getQuestionText());
		// Reuses the bold heading style of the overview's first cell, so the overview sheet must
		// already have that cell.
		title.getCell(0).setCellStyle(wb.getSheetAt(0).getRow(0).getCell(0).getCellStyle());
		System.out.println("writeToSheet");
		/* Question Headings */
		Row headings = sheet.createRow(2);
		headings.createCell(1).setCellValue("ID");
		headings.createCell(2).setCellValue(this.positive);
		headings.createCell(3).setCellValue(this.negative);
		
		
		
		/* Answers */
		int rowCounter = 3;
		for (Node aNode : questionNode.selectNodes("q[@questionId='"+this.getQuestion()+"']")) {
			String sessionID = aNode.valueOf("@sessionid");
			Row content = sheet.createRow(rowCounter);
			content.createCell(0).setCellValue(rowCounter-2);
			content.createCell(1).setCellValue(sessionID);
			
			// A positive answer marks X under the positive heading in column 2 and O under the
			// negative one in column 3. An answer matching neither value leaves both cells empty.
			if(aNode.valueOf("./a").equals(this.positive)) {
				content.createCell(3).setCellValue("O");
				content.createCell(2).setCellValue("X");
			}
			if(aNode.valueOf("./a").equals(this.negative)) {
				content.createCell(3).setCellValue("X");
				content.createCell(2).setCellValue("O");
			}
			rowCounter++;
		}	
	}
}
