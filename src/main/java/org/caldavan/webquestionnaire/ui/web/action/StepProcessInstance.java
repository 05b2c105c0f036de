package org.caldavan.webquestionnaire.ui.web.action;

import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.ResponseUtils;

/**
 * A Stepping Action is performed for any transition between questions or activities within the process model.
 *
 */
public class StepProcessInstance extends BaseAction {

	/* (non-Javadoc)
	 * @see org.caldavan.webquestionnaire.ui.web.action.BaseAction#process(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward process(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		// Get userId, uniqueId, direction and process name from request
		String userId = request.getParameter("userId");
		String uniqueId = request.getParameter("uniqueId");
		String direction = request.getParameter("direction");
		String processName = request.getParameter("processName");
		
		// Request parameters
		String[] requestKeys = request.getParameterMap().keySet().toArray(new String[request.getParameterMap().keySet().size()]);
		String[][] requestValues = request.getParameterMap().values().toArray(new String[request.getParameterMap().values().size()][]);
		
		try {
			
            // Save answers from last session 
			getProcessStepperService().answerQuestion(userId, uniqueId, requestKeys, requestValues);
			
			// Call process stepper to take us to the next element
			String question = getProcessStepperService().nextStep(userId, uniqueId, direction);

			if(processName != null && processName.length() != 0) {
				question = "<div class=\"body-wrap\"><h1>" + ResponseUtils.filter(processName) + "</h1><hr /></div>" + question;
			}
			
			// Write the next element to the response
			response.reset();
			response.setContentType("text/html");
			OutputStream outputStream = response.getOutputStream();
			outputStream.write((ResponseUtils.filter(userId)+"@"+question).getBytes());
			outputStream.flush();
			outputStream.close();
		} catch (RuntimeException re){
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
		}
		
		return null;
	}

}
