/*
 * Reports a weight question, where each subquestion is rated on a scale whose entries read "Level
 * n". getEvaluationResult counts how often each level was picked for each subquestion and renders
 * the counts and shares as tab-separated text. writeToSheet writes each session's raw answers to a
 * new Excel sheet and adds a summary row to the overview on sheet 0. The counts live in results,
 * indexed first by level and then by subquestion.
 */
package org.caldavan.webquestionnaire.evaluation.reporting.excel;

import java.util.ArrayList;

import org.caldavan.webquestionnaire.evaluation.reporting.framework.QuestionEvaluationModel;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.caldavan.webquestionnaire.utils.XPathQuery;
import org.dom4j.Node;

public class ExcelWeightEvaluationModel extends QuestionEvaluationModel {

   private final ArrayList<String> subQuestions;
   private final ArrayList<String> answers;
   private final Node questionNode;
   private final String leftextreme;
   private final String rightextreme;
   /**
    * results[j][i] counts sessions that chose answer j for subquestion i. It is never reset, so
    * each call to getEvaluationResult adds to it again.
    */
   private final int[][] results;

   public ExcelWeightEvaluationModel(String question, ArrayList<String> subQuestions, ArrayList<String> answers, Node questionNode,
            String leftextreme, String rightextreme) {
      setQuestion(question);

      this.subQuestions = subQuestions;
      this.questionNode = questionNode;
      this.answers = answers;
      this.leftextreme = leftextreme;
      this.rightextreme = rightextreme;
      setQuestionText(questionNode.valueOf("q[@questionId='" + getQuestion() + "']/text"));
      setQuestionType("Weight");
      results = new int[answers.size()][];
      for (int i = 0; i < results.length; i++) {
         results[i] = new int[subQuestions.size()];
      }
   }

   @Override
   public String getEvaluationResult(Node questionNode) {
      for (Node qNode : questionNode.selectNodes("q[@questionId='" + getQuestion() + "']")) {
         for (int i = 0; i < subQuestions.size(); i++) {
            String answer = null;
            // If several q elements carry the subquestion text, the last one's answer wins; if
            // none do, answer stays null.
            for (Node subQNode : XPathQuery.create("q[text=$text]", "text", subQuestions.get(i)).selectNodes(qNode)) {
               answer = subQNode.valueOf("a");
            }
            int j;
            for (j = 0; j < answers.size(); j++) {
               // Answers are stored as bare numbers, so an answer of 3 matches the entry "Level
               // 3".
               if (("Level " + answer).equals(answers.get(j))) {
                  break;
               }
            }
            // answers that match no level are not counted
            if (j < answers.size()) {
               results[j][i]++;
            }
         }
      }
      return renderEvaluationResult(questionNode);
   }

   private String renderEvaluationResult(Node questionNode) {
      StringBuilder build = new StringBuilder();
      build.append("\"" + questionNode.valueOf("q[@questionId='" + getQuestion() + "']/text") + "\";\"weight\"\n");
      build.append(";;");
      for (String answer : answers) {
         build.append(";\"" + answer + " (Absolute)\"");
      }
      for (String answer : answers) {
         build.append(";\"" + answer + " (Relative)\"");
      }
      build.append("\n");
      // Each row sum is the number of counted answers for one subquestion and divides that row's
      // counts.
      int[] rowSums = getRowSums();
      for (int i = 0; i < subQuestions.size(); i++) {
         build.append(";");
         build.append(";\"" + subQuestions.get(i) + "\"");
         for (int j = 0; j < answers.size(); j++) {
            build.append(";" + results[j][i]);
         }
         for (int j = 0; j < answers.size(); j++) {
            // For counts 2, 1 and 1 the sum is 4, which gives the shares 0,5, 0,25 and 0,25 once
            // the dot is replaced.
            build.append((";" + (float) results[j][i] / rowSums[i]).replace(".", ","));
         }
         build.append("\n");
      }
      // The text is built with semicolons and only turned into tabs here, so semicolons inside
      // question or answer text become tabs as well.
      return build.toString().replace(";", "\t");
   }

   private int[] getRowSums() {
      int[] rowSums = new int[subQuestions.size()];
      for (int i = 0; i < subQuestions.size(); i++) {
         int res = 0;
         for (int j = 0; j < answers.size(); j++) {
            res += results[j][i];
         }
         rowSums[i] = res;
      }
      return rowSums;
   }

   /**
    * counter must equal the index the new sheet gets, and sheet 0 must have a styled cell at row
    * 0, column 0, whose style the title copies.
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
      Row legend = sheet.createRow(1);
      StringBuffer buf = new StringBuffer();
      buf.append("Left extreme: " + leftextreme + " (Level 1)");
      // The last level number is the size of answers, so a five-entry scale runs from Level 1 to
      // Level 5.
      buf.append("Right extreme: " + rightextreme + " (Level " + answers.size() + ")");
      legend.createCell(0).setCellValue(buf.toString());

      Row headings = sheet.createRow(2);
      // Columns 0 and 1 hold the running number and session ID, which get no heading, so
      // subquestions start at column 2.
      int cellCounter = 2;
      for (String columnHeading : subQuestions) {
         headings.createCell(cellCounter).setCellValue(columnHeading);
         cellCounter++;
      }
      int rowCounter = 3;
      for (Node aNode : questionNode.selectNodes("q[@questionId='" + getQuestion() + "']")) {
         String sessionID = aNode.valueOf("@sessionid");
         Row content = sheet.createRow(rowCounter);
         content.createCell(0).setCellValue(rowCounter - 2);
         content.createCell(1).setCellValue(sessionID);
         cellCounter = 2;
         for (String subQuestion : subQuestions) {
            // The raw answer text is written, not a level index. With several answer nodes each
            // one overwrites the same cell, so the last one stays; with none, the cell is 0.
            if (XPathQuery.create("q[text=$text]/a", "text", subQuestion).selectNodes(aNode).size()!=0) {
               for (Node gaNode : XPathQuery.create("q[text=$text]/a", "text", subQuestion).selectNodes(aNode)) {
                  String givenAnswer = gaNode.valueOf(".");
                  content.createCell(cellCounter).setCellValue(givenAnswer);
               }
            } else {
               content.createCell(cellCounter).setCellValue(0);
            }
            cellCounter++;
         }
         rowCounter++;
      }
   }
}
