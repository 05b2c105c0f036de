/*
 * Reports a selection question, where each session may tick several entries from a fixed list of
 * answers. getEvaluationResult returns semicolon-separated text with one X/O row per session,
 * followed by a block of absolute and relative counts per answer. writeToSheet writes the same X/O
 * grid to a new Excel sheet and adds a summary row to the overview on sheet 0. Both read the q
 * elements for this question ID from a dom4j node.
 */
package org.caldavan.webquestionnaire.evaluation.reporting.excel;

import java.util.ArrayList;

import org.caldavan.webquestionnaire.evaluation.reporting.framework.SelectionEvaluationModel;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.caldavan.webquestionnaire.utils.XPathQuery;
import org.dom4j.Node;

public class ExcelSelectionEvaluationModel extends SelectionEvaluationModel {

   private final ArrayList<String> answers;
   private final Node questionNode;
   private final ArrayList<String> columnHeadings = new ArrayList<String>();

   protected ExcelSelectionEvaluationModel(String question, ArrayList<String> answers, Node questionNode) {
      setQuestion(question);
      this.questionNode = questionNode;
      this.answers = answers;
      columnHeadings.add("ID");
      // Headings are "ID" followed by each answer in list order, which is the same order
      // writeToSheet checks the answers in.
      columnHeadings.addAll(answers);
      setQuestionText(questionNode.valueOf("q[@questionId='" + getQuestion() + "']/text/.").replaceAll("\n", ""));
      setQuestionType("Selection");
   }

   @Override
   public String getEvaluationResult(Node questionNode) {
      // Each a node adds to the count of the first equal entry in answers; answers that match no
      // entry are not counted.
      int[] answerCount = new int[answers.size()];
      for (Node aNode : questionNode.selectNodes("q[@questionId='" + getQuestion() + "']/a")) {
         String answer = aNode.valueOf(".");
         for (int i = 0; i < answers.size(); i++) {
            if (answer.equals(answers.get(i))) {
               answerCount[i]++;
               break;
            }
         }
      }
      // cumulate is the total of counted answers and is the divisor for every relative share.
      int cumulate = 0;
      for (int i : answerCount) {
         cumulate += i;
      }
      StringBuilder build = new StringBuilder();
      build.append("\"" + questionNode.valueOf("q[@questionId='" + getQuestion() + "']/text").replaceAll("\n", "") + "\";\n");
      build.append(";");
      for (int i = 0; i < answers.size(); i++) {
         build.append("\"" + answers.get(i) + "\";");
      }
      build.append("\n");
      for (Node aNode : questionNode.selectNodes("q[@questionId='" + getQuestion() + "']")) {
         String sessionID = aNode.valueOf("@sessionid");
         build.append(sessionID + ";");
         for (int i = 0; i < answers.size(); i++) {
            // The XPath count comes back as a string, and "0" means not selected.
            if (!XPathQuery.create("count (a[. = $answer])", "answer", answers.get(i)).valueOf(aNode).equals("0")) {
               build.append("\"X\";");
            } else {
               build.append("\"O\";");
            }
         }
         build.append("\n");
      }
      build.append("\n\n");
      build.append("\"" + questionNode.valueOf("q[@questionId='" + getQuestion() + "']/text").replaceAll("\n", "") + "(Calculation)\";\n");
      build.append(";\"Absolute\";\"Relative\"\n");
      for (int i = 0; i < answers.size(); i++) {
         // The float share has its dot turned into a comma, so counts 3 and 1 give 3/4, written as
         // "0,75".
         build.append("\"" + answers.get(i) + "\";" + answerCount[i] + ";" + ((float) answerCount[i] / cumulate + "\n").replace(".", ","));
      }
      return build.toString() + "\n\n";
   }

   /**
    * counter must equal the index the new sheet gets, and sheet 0 must have a styled cell at row
    * 0, column 0. Data rows start at row 3, and column 0 holds a running number from 1.
    */
   public void writeToSheet(Workbook wb, int counter) {
      Sheet sheet = wb.createSheet();
      wb.setSheetName(counter, ExcelDataTransformer.maskSheetName("Q" + counter));

      Row questionsOverview = wb.getSheetAt(0).createRow(counter + 2);
      questionsOverview.createCell(0).setCellValue("Q" + counter);
      questionsOverview.createCell(1).setCellValue(this.getQuestionText());
      questionsOverview.createCell(2).setCellValue(this.getQuestionType());
      CellStyle wrapped = wb.createCellStyle();
      wrapped.setWrapText(true);
      wrapped.setAlignment(CellStyle.ALIGN_LEFT);
      wrapped.setVerticalAlignment(CellStyle.VERTICAL_TOP);

      questionsOverview.getCell(0).setCellStyle(wrapped);
      questionsOverview.getCell(1).setCellStyle(wrapped);
      questionsOverview.getCell(2).setCellStyle(wrapped);

      Row title = sheet.createRow(0);
      title.createCell(0).setCellValue("Q" + counter + ": " + this.getQuestionText());
      title.getCell(0).setCellStyle(wb.getSheetAt(0).getRow(0).getCell(0).getCellStyle());

      System.out.println("writeToSheet");
      Row headings = sheet.createRow(2);
      int cellCounter = 1;
      for (String columnHeading : columnHeadings) {
         headings.createCell(cellCounter).setCellValue(columnHeading);
         cellCounter++;
      }
      int rowCounter = 3;
      for (Node aNode : questionNode.selectNodes("q[@questionId='" + getQuestion() + "']")) {
         String sessionID = aNode.valueOf("@sessionid");
         Row content = sheet.createRow(rowCounter);
         content.createCell(0).setCellValue(rowCounter - 2);
         cellCounter = 1;
         content.createCell(cellCounter).setCellValue(sessionID);
         cellCounter++;
         for (String param : answers) {
            if (!XPathQuery.create("count (a[. = $answer])", "answer", param).valueOf(aNode).equals("0")) {
               content.createCell(cellCounter).setCellValue("X");
            } else {
               content.createCell(cellCounter).setCellValue("O");
            }
            cellCounter++;
         }
         rowCounter++;
      }
   }
}
