package org.caldavan.webquestionnaire.model;

import org.caldavan.webquestionnaire.dao.AttachmentObject;
import org.caldavan.webquestionnaire.dao.model.ModelObject;

/**
 * This class represents a single activity on a geschichte-application
 *
 */
public class QuestionnairePageItem implements Question {
  
  // the question object
  private ModelObject question;
  
  // the link to the XML Documents for this QuestionnairePageItem [internal]->[external]
  private AttachmentObject attachment;
  
  /**
   * Simple constructor
   * 
   * @param uniqueId - id of the current session
   * @param question - {@link ModelObject} of the question
   */
  protected QuestionnairePageItem(String uniqueId, ModelObject question) {
    // The session id is accepted but not stored.
    this.question = question;
  }
  
  /**
   * Gets th referenced {@link org.caldavan.webquestionnaire.dao.model.ModelObject} 
   * 
   * @return {@link org.caldavan.webquestionnaire.dao.model.ModelObject}
   */
  protected ModelObject getQuestion() {
    return this.question;
  }
  
  /**
   * Gets th referenced {@link AttachmentObject} 
   * 
   * @return {@link AttachmentObject}
   */
  protected AttachmentObject getAttachment() {
    return this.attachment;
  }
  
  /**
   * Sets the {@link AttachmentObject} 
   * 
   * @param attachment - {@link AttachmentObject}
   */
  protected void setAttachment(AttachmentObject attachment) {
    this.attachment = attachment;
  }

  /**
   * Answers are forwarded only when the attachment implements Question. Otherwise, or with no
   * attachment, they are dropped.
   */
  @Override
  public void answerQuestion(String[] keys, String[][] values) {
    if( this.attachment instanceof Question ){
      Question q = (Question)this.attachment;
      q.answerQuestion(keys, values);
    }
  }

  @Override
  public String getAnsweredQuestion() {
    // Null when there is no attachment or it does not implement Question.
    String answeredQuestion = null;
    if( this.attachment instanceof Question ){
      Question q = (Question)this.attachment;
      answeredQuestion = q.getAnsweredQuestion();
    }
    return answeredQuestion;
  }

  @Override
  public String getId() {
    // Always returns null.
    return null;
  }

  protected boolean isAnswered() {
    // Always false for this class.
    return false;
  }
}
