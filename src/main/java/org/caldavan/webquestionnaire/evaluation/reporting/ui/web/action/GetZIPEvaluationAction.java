/*
 * Serves the questionnaire's evaluation as a ZIP attachment named result.zip. It builds the same
 * questionnaire-mode params as the Excel action and streams the "ZIP" report into the response
 * inside the try. A RuntimeException thrown during generation or writing is answered with a 404.
 */
package org.caldavan.webquestionnaire.evaluation.reporting.ui.web.action;

import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 *  An action to get the evaluation data in ZIP format
 */
public class GetZIPEvaluationAction extends BaseAction {


	@Override
	public ActionForward process(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

		String uniqueId = request.getParameter("uniqueId");
		System.out.println(this.getEvaluationReportingService(request));
		System.out.println(this.getEvaluationReportingService());
		try {
			response.reset();
			response.setContentType("application/zip");
			response.setHeader("Content-Disposition", "attachment; filename=\"result.zip\"");

			OutputStream outputStream = response.getOutputStream();
			// Writing starts only after the content type and disposition headers are set, so the
			// download keeps its name and type.
			this.getEvaluationReportingService(request).writeReport(outputStream, "ZIP", "<params><param key=\"uniqueId\" value=\"" + escapeXmlAttribute(uniqueId) + "\"/><param key=\"mode\" value=\"questionnaire\" /></params>");
			outputStream.flush();
			outputStream.close();
		}catch (java.lang.RuntimeException e) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
		}

		return null;
	}

}
