package org.caldavan.webquestionnaire.ui.web.action;

import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action that returns the process list to present a folder
 * structured view of the available questionnaires.
 *
 */
public class ProcessListAction extends BaseAction {

	/* (non-Javadoc)
	 * @see org.caldavan.webquestionnaire.ui.web.action.BaseAction#process(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward process(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		try {
			// Retrieve index from the process stepper
			String processList = getProcessStepperService().getIndex();
			
			// Write index to the response
			response.reset();
			response.setContentType("text/xml");
			OutputStream outputStream = response.getOutputStream();
			outputStream.write(processList.getBytes());
			outputStream.flush();
			outputStream.close();
			
		} catch (RuntimeException re){
		    // If an error occurs, return error code
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
		}
		
		return null;
	}
	
}
