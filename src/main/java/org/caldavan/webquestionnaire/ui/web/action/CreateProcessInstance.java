package org.caldavan.webquestionnaire.ui.web.action;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.ResponseUtils;

/**
 * Perform the initializing procedures for an instantiated process. (Prepares
 * the data model and returns a reference to the user for each individual questionnaire
 * instance.
 */
public class CreateProcessInstance extends BaseAction {

	/* (non-Javadoc)
	 * @see org.caldavan.webquestionnaire.ui.web.action.BaseAction#process(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward process(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		// Get userId unique identifier from request and random generator for unique identifier
		String processId = request.getParameter("processId");
		String uniqueId = request.getParameter("uniqueId");
		String processName = request.getParameter("processName");
		String userId = request.getParameter("userId");
		
		if (null == userId)
			userId = UUID.randomUUID().toString();
		
		// Instantiate the process model
		String responseStr = getProcessStepperService().instantiateProcess(userId, uniqueId, processId);

		if(processName != null && processName.length() != 0) {
			responseStr = "<div class=\"body-wrap\"><h1>" + ResponseUtils.filter(processName) + "</h1><hr /></div>" + responseStr;
		}
		
		
		// Write the unique identifier to the response
		response.reset();
		response.setContentType("text/html");
		try {
			OutputStream outputStream = response.getOutputStream();
			outputStream.write((ResponseUtils.filter(userId)+"@"+responseStr).getBytes());
			outputStream.flush();
			outputStream.close();
		} catch (IOException ioe){
			log.warn("",ioe);
		}
		return null;
	}
	
}
