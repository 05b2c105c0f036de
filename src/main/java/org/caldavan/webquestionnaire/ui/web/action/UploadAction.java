/*
 * Passes an uploaded model file and its identifier to the shared service and answers with a small
 * status object in the body. The upload is read into memory before the try block, so a failure
 * while reading escapes to execute in BaseAction. A failure from the service gives a 404 and a
 * failure object.
 */
package org.caldavan.webquestionnaire.ui.web.action;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

/**
 * Upload Action.
 */
public class UploadAction extends BaseAction {

	/**
	 * Process method called from API to process file uploads.
	 */
	public ActionForward process(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
    // Form elements
		String name = (String)this.getDynaValue(form, "identifier");

		FormFile file =  (FormFile) this.getDynaValue(form, "file");
		InputStream fis = file.getInputStream();
		// The array length comes from the reported file size, and readFully fills it or throws
		// when the stream ends early.
		byte[] data = new byte[file.getFileSize()];
		new DataInputStream(fis).readFully(data);
		fis.close();
		
		// The content type is set before the try, so both the success body and the failure body go
		// out as text/html.
		response.setContentType("text/html");
		try {
			
			getProcessStepperService().uploadModelData(data, name);
			
			// Return 200 status code to caller to acknowledge success.
			response.setStatus(HttpServletResponse.SC_OK);
			
			OutputStream out = new BufferedOutputStream(response.getOutputStream(), 1024);
			out.write("{success: true, errors: { reason: 'Login accepted. All good.'}}".getBytes());
			out.flush();
			out.close();
		}
		catch (Exception e) {
			
			response.setStatus(HttpServletResponse.SC_NOT_FOUND);
			
			OutputStream out = new BufferedOutputStream(response.getOutputStream(), 1024);
			out.write("{success: false, errors: { reason: 'Login failed. Try again.'}}".getBytes());

			out.flush();
			out.close();
		}

		return null;
	}
}
