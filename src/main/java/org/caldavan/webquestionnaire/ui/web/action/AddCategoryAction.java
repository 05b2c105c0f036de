/*
 * Adds a category named by the request's category parameter through the shared service. It answers
 * with no body on success, and with a 404 when the name is missing or the service throws a
 * RuntimeException.
 */
package org.caldavan.webquestionnaire.ui.web.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AddCategoryAction extends BaseAction {

	@Override
	public ActionForward process(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		System.out.println("New category to be added: " +request.getParameter("category"));
		
		// Get category name
		String categoryName = request.getParameter("category");
		
		// Check parameters
		if (categoryName == null || categoryName.length() == 0)	{
			// Missing and empty names are turned away before the service is reached.
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return null;
		}
		
		try {
			
			//Forward to service to add category
			getProcessStepperService().addCategory(categoryName);
		
		} catch (RuntimeException re) {
			// Checked exceptions are not caught here and go on to execute in BaseAction.
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
		}
		
		return null;
	}

	
}
