/*
 * Holds one selection question: it renders the question's stored XML through a transform, marks
 * the inputs that match the saved answers as checked, and records answers from submitted key and
 * value arrays. Answers are set only by answerQuestion, so getAttachment marks inputs only after a
 * matching key has been submitted. getAnsweredQuestion writes the question text and every stored
 * answer as a small q element.
 */
package org.caldavan.webquestionnaire.model;

import org.caldavan.webquestionnaire.dao.AttachmentObject;
import org.caldavan.webquestionnaire.dao.model.ModelObject;
import org.caldavan.webquestionnaire.utils.XPathQuery;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.XPath;

public class SelectionQuestionObject extends AbstractProcessQuestion implements AttachmentObject {

  private final Node questionDataNode;

  /**
   * Null until answerQuestion sees a key equal to the question id; it then holds that key's whole
   * value array, which may contain null or empty entries.
   */
  private String[] answers;

  /**
   * @param uniqueId
   * @param questionObject
   * @param questionDataNode
   */
  public SelectionQuestionObject(String uniqueId, ModelObject questionObject, Node questionDataNode) {
    super(uniqueId, questionObject);
    this.questionDataNode = questionDataNode;
  }

  @Override
  public String getAttachment() {
    String response = null;
    try {
      Node contentNode = getContentNode(this.questionDataNode.asXML(), "selectiontransform", null);
      clearChecked(contentNode);

      // Null or empty entries in the stored array are skipped, so each remaining answer marks at
      // most one input.
      if (isAnswered()) {
        for (String givenAnswer : this.answers) {
          if( null != givenAnswer && !"".equals(givenAnswer)){
            // name and value are bound as XPath variables, not concatenated
            XPath inputPath = XPathQuery.create("//input[@name=$name and @value=$value]",
                "name", getQuestionObject().getId(), "value", givenAnswer);
            Element input = (Element) inputPath.selectSingleNode(contentNode);
            // An answer that matches no input name and value pair is left unmarked without error.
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
      if (key.equals(getQuestionObject().getId())) {
        this.answers = values[count];
        break;
      }
    }
  }

  @Override
  public String getAnsweredQuestion() {
    StringBuilder sb = new StringBuilder();
    sb.append("<q");
    sb.append(" questionType=\"" + AbstractProcessQuestion.SELECTION + "\"");
    sb.append(" questionId=\"" + getQuestionObject().getId() + "\">");
    // The question text goes in CDATA as it is, while each answer is escaped.
    sb.append("<text><![CDATA[" + getQuestionText() + "]]></text>");
    if( null != this.answers ){
      for(String answer : this.answers){
        sb.append("<a>" + escapeXml(answer) + "</a>");
      }
    }
    sb.append("</q>");
    return sb.toString();
  }

  @Override
  protected boolean isAnswered() {
    // Counts as answered once any array is stored, even if every entry in it is empty.
    return null != this.answers;
  }

  private static String escapeXml(String text) {
    // A null answer becomes the text "null". Example: a<b becomes a&lt;b.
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
