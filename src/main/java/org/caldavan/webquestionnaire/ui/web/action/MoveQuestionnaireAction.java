/*
 * Moves the node named by nodeId under the node named by newParentId through the shared service,
 * replying 404 if the service throws a RuntimeException.
 */
package org.caldavan.webquestionnaire.ui.web.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class MoveQuestionnaireAction extends BaseAction {

	@Override
	public ActionForward process(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		// Neither parameter is checked here, so null or empty values reach the service as
		// received.
		String nodeId = request.getParameter("nodeId");
		String newParentId = request.getParameter("newParentId");
		
		try {
			//Forward to service to move questionnaire
			getProcessStepperService().moveQuestionnaire(nodeId, newParentId);
		
		} catch (RuntimeException re) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
		}
		
		return null;
	}

	
}
