package org.caldavan.webquestionnaire.model;

import java.util.ArrayList;

/**
 * Class which stores all activites of a geschichte-application in a single
 * CaldaVan webpage
 * 
 */
public class QuestionnairePage {

  // the set of already occurred activities
  private ArrayList<QuestionnairePageItem> set;
  
  /**
   * Zero-based position of the page in the history, as assigned by QuestionnaireModel.
   */
  private int orderNumber;

  /**
   * Simple constructor, creating the set
   */
  public QuestionnairePage(int orderNumber) {
    this.orderNumber = orderNumber;
    this.set = new ArrayList<QuestionnairePageItem>();
  }

  /**
   * Adds a {@link QuestionnairePageItem} to the {@link QuestionnairePage}
   * 
   * @param item - {@link QuestionnairePageItem}
   */
  public void addItem(QuestionnairePageItem item) {
    this.set.add(item);
  }

  /**
   * Returns the set with the activities
   * 
   * @return {@link ArrayList} of items
   */
  public ArrayList<QuestionnairePageItem> getItems() {
    // Returns the live list, not a copy, so changes made by the caller alter the page.
    return this.set;
  }

  /**
   * @return the order number
   */
  public int getOrderNumber() {
    return this.orderNumber;
  }
}
