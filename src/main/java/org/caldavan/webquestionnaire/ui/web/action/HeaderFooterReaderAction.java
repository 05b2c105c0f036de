package org.caldavan.webquestionnaire.ui.web.action;

import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action to read the contents of a header or footer
 * file.
 */
public class HeaderFooterReaderAction extends BaseAction {

	@Override
	public ActionForward process(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		try{
			
			// Get unique identifier from request
			String uniqueId = request.getParameter("uniqueId");
		
			String supportingContent = getProcessStepperService().getHeaderFooter(uniqueId);
		
			// Write the header/footer content to the response
			response.reset();
			response.setContentType("text/html");
			OutputStream outputStream = response.getOutputStream();
			outputStream.write(supportingContent.getBytes());
			outputStream.flush();
			outputStream.close();
			
		} catch (RuntimeException re){
		    // If there is an error, set HttpServletResponse error code
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
		}
		
		return null;
	}
	
}
