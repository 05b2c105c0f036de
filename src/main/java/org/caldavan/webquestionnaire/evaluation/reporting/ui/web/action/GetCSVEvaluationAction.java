/*
 * Serves the questionnaire's evaluation as a CSV attachment named result.csv. It builds a params
 * XML from the uniqueId request parameter with mode questionnaire. It then fetches the whole
 * report as a byte array before touching the response.
 */
package org.caldavan.webquestionnaire.evaluation.reporting.ui.web.action;

import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 *  An action to get the evaluation data in CSV format
 */
public class GetCSVEvaluationAction extends BaseAction {


	@Override
	public ActionForward process(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		String uniqueId = request.getParameter("uniqueId");
		System.out.println(this.getEvaluationReportingService(request));
		System.out.println(this.getEvaluationReportingService());
		// Runs outside the try, so a RuntimeException from getReport goes to execute rather than
		// becoming a 404. With uniqueId abc the value attribute is "abc". A missing parameter
		// makes the escaper return null, and concatenation turns that into the text "null".
		byte[] result = this.getEvaluationReportingService(request).getReport("CSV", "<params><param key=\"uniqueId\" value=\"" + escapeXmlAttribute(uniqueId) + "\"/><param key=\"mode\" value=\"questionnaire\" /></params>");
		
		try {
			response.reset();
			response.setContentType("text/csv");
			response.setHeader("Content-Disposition", "attachment; filename=\"result.csv\"");

			OutputStream outputStream = response.getOutputStream();
			outputStream.write(result);
			outputStream.flush();
			outputStream.close();
		}catch (java.lang.RuntimeException e) {
System.out.println("ERROR");
			// Only failures while resetting or writing the response reach here.
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
		}

		return null;
	}

}
