/*
 * Exports a grade question to its own Excel sheet, with one row per session holding the session ID
 * and, per subquestion, the chosen grade given as a position in the answer list. The constructor
 * reads the question text from the dom4j tree and builds the column headings. writeToSheet then
 * adds a row to the overview on sheet 0 and fills the new sheet from the same tree. Subquestions
 * whose text starts with "EMPTY" take two columns: one for free text and one for the grade.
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
import org.dom4j.XPath;

public class ExcelGradeEvaluationModel extends QuestionEvaluationModel{

   private final ArrayList<String> subQuestions;
   private final ArrayList<String> answers;
   private final Node questionNode;
   private final ArrayList<String> columnHeadings = new ArrayList<String>();
   private final int[][] results;

   public ExcelGradeEvaluationModel(String question, ArrayList<String> subQuestions, ArrayList<String> answers, Node questionNode) {
      setQuestion(question);
      // Newlines are removed and the lazy pattern strips each tag, so "<b>Rate</b> us" becomes
      // "Rate us".
      setQuestionText(questionNode.valueOf("q[@questionId='" + getQuestion() + "']/text/.").replaceAll("\n", "").replaceAll("\\<.*?>", ""));
      // The answer list's toString goes into the type, so answers [good, bad] give "Grade [good,
      // bad]".
      setQuestionType("Grade "+answers+"");
      this.questionNode = questionNode;
      this.subQuestions = subQuestions;
      columnHeadings.add("ID");
      for (String param : this.subQuestions) {
         // An EMPTY subquestion gets a "-Text" column just before its own, matching the two cells
         // writeToSheet writes for it.
         if (param.startsWith("EMPTY")) {
            columnHeadings.add(param+"-Text");
         }
         columnHeadings.add(param);
      }
      this.answers = answers;
      results = new int[answers.size()][];
      for (int i = 0; i < results.length; i++) {
         results[i] = new int[subQuestions.size()];
      }
   }

   @Override
   public String getEvaluationResult(Node questionNode) {

      return null;
   }

   /**
    * counter must equal the index the new sheet gets, because setSheetName addresses the sheet by
    * that index. Sheet 0 must already exist with a styled cell at row 0, column 0, whose style the
    * title copies; the overview row goes at counter+2 on sheet 0.
    */
   public void writeToSheet(Workbook wb, int counter) {

      Sheet sheet = wb.createSheet();
      wb.setSheetName(counter, ExcelDataTransformer.maskSheetName("Q"+counter));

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

      Row title = sheet.createRow(0);
      title.createCell(0).setCellValue("Q"+counter+": "+ this.getQuestionText());
      title.getCell(0).setCellStyle(wb.getSheetAt(0).getRow(0).getCell(0).getCellStyle());

      Row legend = sheet.createRow(1);
      StringBuffer buf = new StringBuffer();
      buf.append("Legend   ");
      // Numbers start at 1, so answers [good, bad] give the legend "Legend   1: good; 2: bad; ".
      for(int i = 0; i <answers.size();i++) {
         buf.append((i+1)+": "+answers.get(i)+"; ");
      }
      legend.createCell(0).setCellValue(buf.toString());

      Row headings = sheet.createRow(3);
      // Column 0 holds a running number from 1 with no heading, so headings start at column 1 and
      // "ID" sits above the session ID.
      int cellCounter = 1;
      for(String columnHeading : columnHeadings){
         headings.createCell(cellCounter).setCellValue(columnHeading);
         cellCounter++;
      }
      int rowCounter = 4;
      for(Node aNode : questionNode.selectNodes("q[@questionId='" + getQuestion() + "']")){
         String sessionID = aNode.valueOf("@sessionid");
         Row content = sheet.createRow(rowCounter);
         content.createCell(0).setCellValue(rowCounter-3);
         cellCounter = 1;
         content.createCell(cellCounter).setCellValue(sessionID);
         cellCounter++;

         for (String subQuestion : subQuestions) {
            sheet.createRow(2);
            // The subquestion is bound as an XPath variable, so a quote in it stays part of the text.
            final XPath answersPath = XPathQuery.create("q[text=$text]/a", "text", subQuestion);
            if (subQuestion.startsWith("EMPTY")) {
               String emptyCellValue = answersPath.valueOf(aNode);
               // The "//" path searches from the document root. The value goes into the text
               // column only if no input element anywhere has it as its value, so picking a
               // predefined option leaves this cell empty.
               if (XPathQuery.create("//input[@value=$value]", "value", emptyCellValue).selectSingleNode(questionNode) == null) {
                  content.createCell(cellCounter).setCellValue(emptyCellValue);
               }
               cellCounter++;
               for (Node gaNode : answersPath.selectNodes(aNode)) {
                  String givenAnswer = gaNode.valueOf(".");
                  // If no given answer is in the list, each one writes 0 into the same cell; if
                  // there are no answer nodes at all, the grade cell stays empty.
                  if(!answers.contains(givenAnswer)){
                     content.createCell(cellCounter).setCellValue(0);
                  } else {
                     // The parse only tests whether the answer starts with a digit. If it does,
                     // the cell holds the zero-based index; otherwise it holds the index plus one,
                     // so with answers [good, bad] an answer of "bad" gives 2, matching the
                     // legend.
                     try {
                        Integer.parseInt(givenAnswer.substring(0, 1));
                        content.createCell(cellCounter).setCellValue(answers.indexOf(givenAnswer));
                     } catch (Exception e) {
                        content.createCell(cellCounter).setCellValue((answers.indexOf(givenAnswer)+1));
                     }
                     break;
                  }
               }
               cellCounter++;
            } else {
               // For one or several answer nodes, the first answer found in the list sets the cell
               // and ends the loop, and earlier unknown answers only write a 0 that this replaces.
               // With no answer node the cell is 0.
               if(answersPath.selectNodes(aNode).size() == 1){
                  for (Node gaNode : answersPath.selectNodes(aNode)) {
                     String givenAnswer = gaNode.valueOf(".");
                     if(answers.contains(givenAnswer)){
                        try {
                           Integer.parseInt(givenAnswer.substring(0,1));
                           content.createCell(cellCounter).setCellValue(answers.indexOf(givenAnswer));
                           break;
                        } catch (Exception e) {
                           content.createCell(cellCounter).setCellValue((answers.indexOf(givenAnswer)+1));
                           break;
                        }
                     } else {
                        content.createCell(cellCounter).setCellValue(0);
                     }
                  }
               } else if(answersPath.selectNodes(aNode).size() > 1){
                  for (Node gaNode : answersPath.selectNodes(aNode)) {
                     String givenAnswer = gaNode.valueOf(".");
                     if(answers.contains(givenAnswer)){
                        try {
                           Integer.parseInt(givenAnswer.substring(0,1));
                           content.createCell(cellCounter).setCellValue((answers.indexOf(givenAnswer)));
                           break;
                        } catch (Exception e) {
                           content.createCell(cellCounter).setCellValue((answers.indexOf(givenAnswer)+1));
                           break;
                        }
                     } else {
                        content.createCell(cellCounter).setCellValue(0);
                     }
                  }
               } else {
                  content.createCell(cellCounter).setCellValue(0);
               }
               cellCounter++;
            }
         }
         rowCounter++;
      }
   }
}
