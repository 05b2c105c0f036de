package org.caldavan.webquestionnaire.ui.web.action;

import java.io.StringReader;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.ResponseUtils;
import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

/**
 * The action to read process models from disk, parse them and send them
 * to the GUI.
 *
 */
public class ModelAction extends BaseAction {

	/* (non-Javadoc)
	 * @see org.caldavan.webquestionnaire.ui.web.action.BaseAction#process(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward process(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		//Read ids and name from request
		String processId = request.getParameter("processId");
		String uniqueId = request.getParameter("uniqueId");
		String usergroupid = request.getParameter("usergroupid");
		String questionnaireName = request.getParameter("questionnairename");
		String isWalkthrough = request.getParameter("isWalkthrough");
		if(isWalkthrough != null && isWalkthrough.equals("1")) {
			questionnaireName = questionnaireName +" [WALKTHROUGH]"; 
		}
		
		// Read the xml data of the current model using the unique identifier.
		// External entities and DTDs are not resolved.
		SAXReader reader = new SAXReader();
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document model = reader.read(new StringReader(getProcessStepperService().getModel(uniqueId, processId).replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("\n", "<br></br>")));
		Node processStart = model.selectSingleNode("//object[@class = 'Start']");
		
		// Put parsed information to request
		request.setAttribute("modelname", model.valueOf("//model/@name"));
		request.setAttribute("modelversion", model.valueOf("//model/@version"));
		request.setAttribute("modeltype", model.valueOf("//model/@type"));
		request.setAttribute("uniqueId", uniqueId);
		request.setAttribute("processId", processId);
		request.setAttribute("usergroupid", usergroupid);
		request.setAttribute("questionnaireName", ResponseUtils.filter(questionnaireName));
		request.setAttribute("isWalkthrough", isWalkthrough);
		
		// Set description
		request.setAttribute("description", processStart.selectSingleNode("notebook/chapter/attribute[@name='Description']/value").asXML());  // get the XML code from this node by using asXML()
		
		
		// Set the label  "'Assessment Type' is called as 'Type of assessment' in ADOScript"
		request.setAttribute("type", processStart.valueOf("notebook/chapter/attribute[@name='Type of assessment']/value"));

		// Set the label  "'Purpose' is called as 'Purpose' in ADOScript"	
		request.setAttribute("purpose", processStart.valueOf("notebook/chapter/attribute[@name='Purpose']/value"));

		// Set the label  "'Contact Person' is created from the three labels 'Contact person (Name)', 'Contact person (Email)' and 'Contact person (Telephone)' in ADOScript"
		request.setAttribute("contact", processStart.valueOf("notebook/chapter/attribute[@name='Contact person (Name)']/value") 
										+ "<br>"
										+ "<a href=\"mailto:"
										+ processStart.valueOf("notebook/chapter/attribute[@name='Contact person (Email)']/value")
										+ "\">"
										+ processStart.valueOf("notebook/chapter/attribute[@name='Contact person (Email)']/value")
										+ "</a>"
										+ "<br>"
										+ processStart.valueOf("notebook/chapter/attribute[@name='Contact person (Telephone)']/value"));
		
				
		
		// Forward request to GUI
		return mapping.findForward("forward");
	}

}
