/*
 * Stores an uploaded logo for the assessment named by the form's uniqueId, always under the file
 * name logo.jpg. It reads the whole upload into memory and passes it to the shared service.
 */
package org.caldavan.webquestionnaire.ui.web.action;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

public class UpdateQuestionnaireAction extends BaseAction {


	/**
	 * Process method called from API to save a questionnaire settings.
	 */
	public ActionForward process(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		try {
			// Form elements
			FormFile file =  (FormFile) this.getDynaValue(form, "logofile");
			String uniqueId =(String)this.getDynaValue(form, "uniqueId");
			
			InputStream fis = file.getInputStream();
			// readFully fills a buffer sized from the reported upload size, or throws if the
			// stream ends sooner.
			byte[] data = new byte[file.getFileSize()];
			new DataInputStream(fis).readFully(data);
			fis.close();
			
			getProcessStepperService().writeAssessmentFile(uniqueId, "logo.jpg", data);
			
			// Return 200 status code to caller to acknowledge success.
			response.setStatus(HttpServletResponse.SC_OK);
		} catch (Exception e) {
			
			System.err.println(e.fillInStackTrace());
			// Any failure, including one while reading the upload, only sets the 404 status, and
			// nothing is written to the body.
			response.setStatus(HttpServletResponse.SC_NOT_FOUND);
		}

		return null;
	}
}
