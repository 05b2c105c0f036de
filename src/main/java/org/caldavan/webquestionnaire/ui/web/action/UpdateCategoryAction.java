/*
 * Renames the category given by category to the name given by newcategory through the shared
 * service. It replies 404 when the old name is missing or empty, or when the service throws a
 * RuntimeException.
 */
package org.caldavan.webquestionnaire.ui.web.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UpdateCategoryAction extends BaseAction {

	@Override
	 public ActionForward process(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
	
		// Get category name
		String categoryName = request.getParameter("category");
		// Unlike the old name, this value is not checked, so it may reach the service as null or
		// empty.
		String newCategoryName = request.getParameter("newcategory");
		
		 System.out.println(categoryName + newCategoryName);
		
		// Check parameters
		if (categoryName == null || categoryName.length() == 0)	{
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return null;
		}
		
		try {
			
			//Forward to service to rename category
			getProcessStepperService().renameCategory(categoryName,newCategoryName);
		
		} catch (RuntimeException re) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
		}
		
		return null;
	}

	
}
