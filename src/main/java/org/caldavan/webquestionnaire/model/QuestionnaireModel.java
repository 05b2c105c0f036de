package org.caldavan.webquestionnaire.model;

import java.io.StringReader;
import java.util.Stack;

import org.caldavan.webquestionnaire.dao.AbstractDAO;
import org.caldavan.webquestionnaire.dao.AttachmentObject;
import org.caldavan.webquestionnaire.dao.model.Model;
import org.caldavan.webquestionnaire.dao.model.ModelObject;
import org.caldavan.webquestionnaire.dao.model.Relation;
import org.dom4j.io.SAXReader;

/**
 * This class contains the traversal-functionality of the actual process,
 * thereby ignoring all non-activity objects
 */
public class QuestionnaireModel {

  // object class of a subprocess definition
  private static final String SUBPROCESS_CLASS = "Subsection";

  // flow relation between two activities
  private static final String RELATION_CLASS = "subsequent";

  /**
   * Traversal begins at the first object of this class found in the model. A model without one is
   * rejected with a RuntimeException.
   */
  private static final String START_OBJECT_CLASS = "Start";

  /**
   * Reaching an object of this class ends the traversal of the model it belongs to.
   */
  private static final String END_OBJECT_CLASS = "End";

  // service provider which is used
  private final AbstractDAO dao;

  // the model
  private final Model model;

  // the current (i.e. last parsed) object in the process
  private ModelObject currentObject;

  /**
   * Attachment of the last question handled at this level. The closing End item reuses it.
   */
  private AttachmentObject currentObjectAttachment;

  // if the current process is a subprocess (only the current one,
  // not its parent)
  private boolean isChildProcess = false;

  // if the current process has a subprocess as its child, this variable
  // contains the child process, otherwise it is null
  private QuestionnaireModel childProcess;

  // contains the used geschichte history object
  private Stack<QuestionnairePage> processModel = new Stack<QuestionnairePage>();

  /**
   * Only the top-level constructor sets this, so in a child model it stays null.
   */
  private String uniqueId;

  /**
   * Builds a questionnaire model and returns its page history
   * 
   * @return {@link Stack} with activities
   */
  public static Stack<QuestionnairePage> getQuestionnaireModel(AbstractDAO dao, String uniqueId, String processId) {
    // The model instance is only needed while building. Callers keep just the page stack.
    return new QuestionnaireModel(dao, uniqueId, processId).processModel;
  }

  private QuestionnaireModel(AbstractDAO dao, String uniqueId, String processId) {
	this.dao = dao;
	this.uniqueId = uniqueId;
	this.model = dao.getModel(uniqueId, processId);
	for (ModelObject o : model.getAllModelObjects()) {
	  if (START_OBJECT_CLASS.equals(o.getObjectClass())) {
		this.currentObject = o;
		break;
	  }
    }
    if( null == this.currentObject )
      throw new RuntimeException("Model with modelid="+processId+" contains no start object.");
    init();
  }

  /**
   * Child constructor. It shares the parent's history, so subprocess questions land on the
   * parent's current page. It does not call init; the parent advances it step by step.
   */
  private QuestionnaireModel(AbstractDAO dao, String uniqueId, String processId, Stack<QuestionnairePage> history) {
	this.dao = dao;
	this.model = dao.getModel(uniqueId, processId);
	for (ModelObject o : model.getAllModelObjects()) {
	  if (START_OBJECT_CLASS.equals(o.getObjectClass())) {
		this.currentObject = o;
		break;
	  }
    }
	if( null == this.currentObject )
	  throw new RuntimeException("Model with modelid="+processId+" contains no start object.");
	this.processModel = history;
	this.isChildProcess = true;
  }

  /**
   * Goes through the model and creates the objects
   */
  private void init() {
	  // Zero-based order number of the next page.
	  int i = 0;
	  while (true) {
		if ( isFinished() )
		  break;
	    
	    // Each outer pass opens a new page. The inner loop adds items to it until a page break or
	    // an object without an outgoing relation.
	    this.processModel.push(new QuestionnairePage(i));
	    i++;
	      
	    ModelObject toObject = null;
	    ModelObject[] connectedObjects = null;
	    Relation r = null;
	    boolean previousWasSub = false;
	    while (true) {
	      // The child's next object is its End, so the next step will leave the child. The page
	      // break on the parent's relation out of the subsection object then decides whether the
	      // page closes here.
	      if( previousWasSub ){
	        previousWasSub = false;
	        connectedObjects = this.childProcess.currentObject.getParent().getConnectedObjects(RELATION_CLASS, this.childProcess.currentObject.getId(), Relation.OUT);
	        if (null != connectedObjects && connectedObjects.length > 0) {
	          toObject = connectedObjects[0];
	          if ( END_OBJECT_CLASS.equals(toObject.getObjectClass())){
	            connectedObjects = this.currentObject.getParent().getConnectedObjects(RELATION_CLASS, this.currentObject.getId(), Relation.OUT);
	            if (null != connectedObjects && connectedObjects.length > 0) {
                  toObject = connectedObjects[0];
                  r = this.currentObject.getParent().getRelationByEndpoints(this.currentObject.getId(), toObject.getId());
                  // A 'Page break' value of "1" on the outgoing relation closes the page after the
                  // current object.
                  if (null != r && "1".equals(r.getThisObjectsXml().valueOf("notebook/chapter/attribute[@name='Page break']/value"))) {
                    break;
                  }
	            }
	          }
	        }
	      }
	      getNextObject();
	      // While inside a subprocess this object stays the subsection object, so the else branch
	      // inspects the child's current object instead.
	      if (!SUBPROCESS_CLASS.equals(this.currentObject.getObjectClass())) {
	        connectedObjects = this.currentObject.getParent().getConnectedObjects(RELATION_CLASS, this.currentObject.getId(), Relation.OUT);
	        if (null != connectedObjects && connectedObjects.length > 0) {
	          toObject = connectedObjects[0];
	          r = this.currentObject.getParent().getRelationByEndpoints(this.currentObject.getId(), toObject.getId());
	          if (null != r && "1".equals(r.getThisObjectsXml().valueOf("notebook/chapter/attribute[@name='Page break']/value"))) {
	            break;
	          }
	        }else{
	          // No outgoing relation, as at an End object, also closes the page. The outer loop
	          // then checks whether the model is finished.
	          break;
	        }
	      }else{
	        connectedObjects = this.childProcess.currentObject.getParent().getConnectedObjects(RELATION_CLASS, this.childProcess.currentObject.getId(), Relation.OUT);
	        if (null != connectedObjects && connectedObjects.length > 0) {
	          toObject = connectedObjects[0];
	          r = this.childProcess.currentObject.getParent().getRelationByEndpoints(this.childProcess.currentObject.getId(), toObject.getId());
	          if (null != r && "1".equals(r.getThisObjectsXml().valueOf("notebook/chapter/attribute[@name='Page break']/value"))) {
	            break;
	          }else{
	            previousWasSub = true;
	          }
	        }else{
	          break;
	        }
	      }
	    }
	
	  }
  }

  /**
   * @return true, if the process is finished completely (incl. all
   *         subprocesses) else false
   */
  private boolean isFinished() {
    return END_OBJECT_CLASS.equals(this.currentObject.getObjectClass());
  }

  /**
   * Method to fetch the complete new geschichte page or the next one of a sub
   * process
   * 
   * @return {@link String}
   */
  private String getNextObject() throws NullPointerException {
    String response = null;

    // activity inside of a subprocess
    if (null != this.childProcess) {
      // The child moves first. Once it sits on its End, it is dropped and this level steps forward
      // in the same call, so the End of a subprocess never becomes a page item.
      String childProcessResponse = this.childProcess.getNextObject();

      // last child activity reached
      if (this.childProcess.isFinished()) {
        this.childProcess = null;

        // proceed normally
        response = handleForwardStep();
      } else{
        response = childProcessResponse;
      }
    } else{
      response = handleForwardStep();
    }

    return response;
  }

  /**
   * Perform the forward step in the activity model
   * 
   * @return {@link String} with the geschichte
   */
  private String handleForwardStep() {
    // Only the first connected object is followed, so further branches are never visited. At this
    // level, an object with no outgoing relation makes the index access throw.
    String response = null;

    // remain on top level model - do not handle last activity here
    // for subprocesses
    if (!isFinished()) {
      // proceed to the next activity (geschichte application)
      // and get its id
      this.currentObject = this.currentObject.getParent().getConnectedObjects(RELATION_CLASS, this.currentObject.getId(), Relation.OUT)[0];
      // subprocess
      if (SUBPROCESS_CLASS.equals(this.currentObject.getObjectClass())) {
        // The referenced model id is read from the subsection object. The new child shares this
        // history stack.
        this.childProcess = new QuestionnaireModel(this.dao, model.getUniqueId(), getSubprocessId(this.currentObject), this.processModel);
        // The child's first step moves from its Start to its first object right away.
        response = this.childProcess.getNextObject();
      }
      // geschichte activity - get next page and update the history
      else{
        // An ArrayIndexOutOfBoundsException in this block is swallowed, leaving response null.
        // setHistoryItem raises one when no page has been pushed yet.
        try{
          this.currentObjectAttachment = dao.getAttachment(uniqueId, this.currentObject);
          QuestionnairePageItem item = new QuestionnairePageItem(uniqueId, this.currentObject);
          item.setAttachment(currentObjectAttachment);
          setHistoryItem(item);
          response = this.currentObjectAttachment.getAttachment();
        }catch(ArrayIndexOutOfBoundsException e){}
      }
    }else if(!this.isChildProcess){
      // Only the top level adds a closing page holding the End object. It is numbered with the
      // current stack size, e.g. 3 after pages 0 to 2.
      QuestionnairePageItem item = new QuestionnairePageItem(uniqueId, this.currentObject); 
      item.setAttachment(currentObjectAttachment);
      QuestionnairePage page = new QuestionnairePage(this.processModel.size());
      page.addItem(item);
      this.processModel.push(page);
    }

    return response;
  }

  /**
   * Adds the item to the last page of the history
   * 
   * @param item - {@link QuestionnairePageItem}
   */
  private void setHistoryItem(QuestionnairePageItem item) {
    // Adds to the top page. get(-1) throws ArrayIndexOutOfBoundsException when the stack is empty.
    QuestionnairePage page = this.processModel.get(this.processModel.size()-1);
    page.addItem(item);
  }
  
  /**
   * Helper method for obtaining the id of the subprocess referenced in an CaldaVan
   * object
   * 
   * @param subProcessObject - {@link org.caldavan.webquestionnaire.dao.model.ModelObject} which contains the
   *        subprocess
   * @return {@link String} with the id of the subprocess in the currently used
   *         CaldaVan model
   */
  private String getSubprocessId(ModelObject subProcessObject) {
	  String subProcessId = null;
	  try {
	    // parser without external entities and external DTDs
	    SAXReader reader = new SAXReader();
	    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    // Reads the XML of the model that contains the subsection object and takes the modelid of
	    // its 'Referenced assessment model' value. dom4j's valueOf gives an empty string when
	    // nothing matches.
	    subProcessId = reader.read(new StringReader(this.dao.getModelXml(this.model.getUniqueId(), subProcessObject.getParent().getId()))).
	    valueOf("/ROOT/model/object[@id='" + subProcessObject.getId() + "']/notebook/chapter/attribute[@name='Referenced assessment model']/values/value/@modelid");
		return subProcessId;
	  } catch (Exception e) {
	    // Any parse or lookup failure is rethrown unchecked, naming the object and its model.
	    throw new RuntimeException("Error occured while trying to get the subprocess referenced in object " + subProcessObject.getName() + " from model: "
	        + subProcessObject.getParent().getName(), e);
	  }
  }

}
