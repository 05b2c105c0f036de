package org.caldavan.webquestionnaire.ui.web.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action to write the contents of a header/footer file 
 * for a particular assessment.
 */
public class HeaderFooterWriterAction extends BaseAction {

	@Override
	public ActionForward process(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		try {
			
			// Get unique identifier, file identifier and requested content from request
			String uniqueId = request.getParameter("uniqueId");
			String content = request.getParameter("content");
			String identifier = request.getParameter("identifier");
			
			// Call method to write contents of file
			getProcessStepperService().writeHeaderFooter(uniqueId, content,identifier);
			
			response.setStatus(HttpServletResponse.SC_OK);
			
		}
		catch (RuntimeException re){
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
		}
		
		return null;
	}
	
	

}
