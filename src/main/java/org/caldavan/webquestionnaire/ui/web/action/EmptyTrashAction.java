/*
 * Empties the trash through the shared service. Success answers with the default status and no
 * body, and a RuntimeException from the service becomes a 404.
 */
package org.caldavan.webquestionnaire.ui.web.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Empty Trash Action. Action to empty the trash bin
 */
public class EmptyTrashAction extends BaseAction {

	@Override
	 public ActionForward process(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
			
		try {
		    getProcessStepperService().emptyTrash();
		} catch (RuntimeException re){
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
		}
		
		// Null tells Struts that no forward follows, so the response stands as written.
		return null;
	}
}
