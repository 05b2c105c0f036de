package org.caldavan.webquestionnaire.ui.web.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action that is performed when the questionnaire is finished . 
 *
 */
public class FinishProcessInstance extends BaseAction {

	/* (non-Javadoc)
	 * @see org.caldavan.webquestionnaire.ui.web.action.BaseAction#process(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward process(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		// Get userId and uniqueId from request
		String userId = request.getParameter("userId");
		String uniqueId = request.getParameter("uniqueId");
		String walkthrough = request.getParameter("walkthrough");
		
		// Request parameters
		String[] requestKeys = request.getParameterMap().keySet().toArray(new String[request.getParameterMap().keySet().size()]);
		String[][] requestValues = request.getParameterMap().values().toArray(new String[request.getParameterMap().values().size()][]);
		
		try {			
            // Save answers from last session 
			getProcessStepperService().answerQuestion(userId, uniqueId, requestKeys, requestValues);
			
			// Call process stepper to finish the process
			getProcessStepperService().finishProcess(userId, uniqueId, "0".equals(walkthrough));
		} catch (RuntimeException re){
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
		}
		
		return null;
	}

}
