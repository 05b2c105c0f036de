package org.caldavan.webquestionnaire.model;

import java.util.ArrayList;

/**
 * Class which stores all activites of a geschichte-application in a single
 * CaldaVan webpage
 * 
 */
public class QuestionnairePage {

  // the items of already occurred activities
  private ArrayList<QuestionnairePageItem> items;
  
  /**
   * Zero-based position of the page in the history, as assigned by QuestionnaireModel.
   */
  private int orderNumber;

  /**
   * Simple constructor, creating the item list
   */
  public QuestionnairePage(int orderNumber) {
    this.orderNumber = orderNumber;
    this.items = new ArrayList<QuestionnairePageItem>();
  }

  /**
   * Adds a {@link QuestionnairePageItem} to the {@link QuestionnairePage}
   * 
   * @param item - {@link QuestionnairePageItem}
   */
  public void addItem(QuestionnairePageItem item) {
    this.items.add(item);
  }

  /**
   * Returns the list with the activities
   * 
   * @return {@link ArrayList} of items
   */
  public ArrayList<QuestionnairePageItem> getItems() {
    // Returns the live list, not a copy, so changes made by the caller alter the page.
    return this.items;
  }

  /**
   * @return the order number
   */
  public int getOrderNumber() {
    return this.orderNumber;
  }
}
