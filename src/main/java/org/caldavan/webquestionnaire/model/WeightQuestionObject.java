/*
 * Holds one weight question made of several rows. The constructor reads the extreme labels, the
 * number of levels and one text per row from the question XML, and it gives each row an answer
 * slot. answerQuestion fills the slots from submitted keys built from the question id, a literal
 * backslash followed by n, and the row text. getAttachment marks the inputs of filled rows as
 * checked, and getAnsweredQuestion writes one nested q element per filled row. Row index i ties
 * together subQuestionTexts, answers and the input name.
 */
package org.caldavan.webquestionnaire.model;

import java.util.List;

import org.caldavan.webquestionnaire.dao.AttachmentObject;
import org.caldavan.webquestionnaire.dao.model.ModelObject;
import org.caldavan.webquestionnaire.utils.XPathQuery;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.XPath;

public class WeightQuestionObject extends AbstractProcessQuestion implements AttachmentObject {

  private final Node questionDataNode;
  private final String rightExtreme;
  private final String leftExtreme;
  private final String[] subQuestionTexts;
  private final String numberOfLevels;
  /**
   * One slot per row, in the same order as subQuestionTexts; a slot stays null until its row is
   * answered. The array itself is fixed, but its elements change.
   */
  private final String[] answers;

  /**
   * @param uniqueId
   * @param questionObject
   * @param questionDataNode
   */
  public WeightQuestionObject(String uniqueId, ModelObject questionObject, Node questionDataNode) {
    super(uniqueId, questionObject);
    this.questionDataNode = questionDataNode;
    this.rightExtreme = questionDataNode.valueOf("notebook/chapter/attribute[@name='Right extreme value']").trim();
    this.leftExtreme = questionDataNode.valueOf("notebook/chapter/attribute[@name='Left extreme value']").trim();
    this.numberOfLevels = questionDataNode.valueOf("notebook/chapter/attribute[@name='Number of levels']").trim();
    // The order of the rows in the XML sets each row's index; with no rows both arrays are empty,
    // and the question can never count as answered.
    List<Node> subQuestionNodes = questionDataNode.selectNodes("notebook/chapter/attribute[@name='Weight rows']/value/row");
    this.subQuestionTexts = new String[subQuestionNodes.size()];
    this.answers = new String[subQuestionNodes.size()];
    for (int i = 0; i < subQuestionNodes.size(); i++) {
      Node subQuestionNode = subQuestionNodes.get(i);
      // The text is trimmed, so a submitted key must contain the trimmed row text to match.
      this.subQuestionTexts[i] = subQuestionNode.valueOf("attribute[@name='Question']/value").trim();
    }
  }

  @Override
  public String getAttachment() {
    String response = null;
    try {
      Node contentNode = getContentNode(this.questionDataNode.asXML(), "weighttransform", null);
      clearChecked(contentNode);

      if (isAnswered()) {
        for (int i = 0; i < this.answers.length; i++) {
          String answer = this.answers[i];
          // Rows still null have no input marked.
          if (null != answer) {
            // name and value are bound as XPath variables, not concatenated
            // The name is the question id, a literal backslash followed by n, and the row text,
            // e.g. 7\nPrice for id 7 and row Price. answerQuestion must build the same key.
            XPath inputPath = XPathQuery.create("//input[@name=$name and @value=$value]",
                "name", getQuestionObject().getId() + "\\n" + this.subQuestionTexts[i], "value", answer);
            Element input = (Element) inputPath.selectSingleNode(contentNode);
            if (null != input)
              input.addAttribute("checked", "checked");
          }
        }
      }
      response = contentNode.asXML();
    } catch (DocumentException e) {
      e.printStackTrace();
    }
    // Stays null when reading the content failed and the stack trace was printed.
    return response;
  }

  @Override
  public void answerQuestion(String[] keys, String[][] values) {

    // first get the answer values
    for (int count = 0; count < keys.length; count++) {
      String key = keys[count];
      // Each key is tested against every row. Example: id 7, rows Quality and Price, key 7\nPrice
      // with value {"3"} sets answers[1] to "3". Keys that match no row are ignored, and a
      // repeated key overwrites the earlier value.
      for (int i = 0; i < this.subQuestionTexts.length; i++) {
        if (key.equals(getQuestionObject().getId() + "\\n" + this.subQuestionTexts[i])) {
          // Only the first value of the key's array is kept; an empty value array here throws
          // ArrayIndexOutOfBoundsException.
          this.answers[i] = values[count][0];
          break;
        }
      }
    }
  }

  @Override
  public String getAnsweredQuestion() {
    StringBuilder sb = new StringBuilder();
    sb.append("<q");
    sb.append(" questionType=\"" + AbstractProcessQuestion.WEIGHT + "\"");
    sb.append(" questionId=\"" + getQuestionObject().getId() + "\">");
    sb.append("<text><![CDATA[" + getQuestionText() + "]]></text>");
    // Unanswered rows are left out, so the number of nested q elements equals the number of filled
    // rows.
    for(int i = 0; i<this.subQuestionTexts.length; i++){
      if (null != this.answers[i] ){
        sb.append("<q><text><![CDATA[" + this.subQuestionTexts[i] + "]]></text>");
        sb.append("<a>" + escapeXml(this.answers[i]) + "</a>");
        sb.append("</q>");
      }
    }
    sb.append("</q>");
    return sb.toString();
  }

  @Override
  protected boolean isAnswered() {
    boolean isAnswered = false;
    // True as soon as any one row holds an answer.
    if (this.answers != null) {
      for (String answer : this.answers) {
        if (null != answer) {
          isAnswered = true;
          break;
        }
      }
    }
    return isAnswered;
  }

  private static String escapeXml(String text) {
    // Example: Tom's "x" becomes Tom&apos;s &quot;x&quot;; the only caller skips null answers.
    String s = String.valueOf(text);
    StringBuilder out = new StringBuilder(s.length());
    for (char c : s.toCharArray()) {
      switch (c) {
        case '&': out.append("&amp;"); break;
        case '<': out.append("&lt;"); break;
        case '>': out.append("&gt;"); break;
        case '"': out.append("&quot;"); break;
        case '\'': out.append("&apos;"); break;
        default: out.append(c);
      }
    }
    return out.toString();
  }

}
