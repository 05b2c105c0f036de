/*
 * Builds an HTML table from the process stepper service's XML index and writes it straight to the
 * response. The query string picks one of two views. A query string starting with "evaluate" gives
 * one row per questionnaire with CSV, Excel and ZIP download links to the evaluation actions.
 * Anything else gives execute links to the process stepper page. A runtime failure becomes a 404.
 */
package org.caldavan.webquestionnaire.evaluation.reporting.ui.web.action;

import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.caldavan.basis.access.settings.Config;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;

public class EvaluationProcessListAction extends org.caldavan.webquestionnaire.ui.web.action.BaseAction {

	@Override
	public ActionForward process(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
System.out.println("TEST");
		// Paths are appended directly to this value, so it needs a trailing slash: "/app/" gives
		// "/app/evaluation/getEvalResultCSV.do?...".
		String basePath = Config.getString("EvaluationProcessListAction.basePathAdowf");
		String pAdmin = Config.getString("EvaluationProcessListAction.pAdmin");

		try {
			String processList = this.getProcessStepperService().getIndex();
			
			// A malformed index makes parseText throw a checked DocumentException, which is not
			// caught below and leaves process instead of producing a 404.
			Document doc =  DocumentHelper.parseText(processList);
			
			StringBuilder build = new StringBuilder();
			
			// The raw query string is tested, so both "evaluate" and "evaluate=1" select the
			// results view, and a missing query string selects the assessment list.
			if (request.getQueryString() != null && request.getQueryString().startsWith("evaluate")) {
					build.append("<div class=\"col\"><h1>Available Evaluation Results:</h1><table>");
					// Lists the second-level nodes under each top-level node except Trash and
					// Uncategorized. Under XPath 1.0 a top-level node without a name attribute
					// also fails the != test, so its children are skipped too.
					for (Node qNode : doc.selectNodes("/root/node[@name!='Trash' and @name!='Uncategorized']/node")) {
						build.append("<tr><td>"+qNode.valueOf("@name")+" "+qNode.valueOf("@version")+"</td><td><a target=\"_blank\" href=\""+basePath+"evaluation/getEvalResultCSV.do?userId="+pAdmin+"&uniqueId="+ qNode.valueOf("@uuid") +"\">[Download results - CSV]</a>" +
								"<a target=\"_blank\" href=\""+basePath+"evaluation/getEvalResultExcel.do?userId="+pAdmin+"&uniqueId="+ qNode.valueOf("@uuid") +"\">[Download results - Excel]</a>" +
								"<a target=\"_blank\" href=\""+basePath+ "evaluation/getEvalResultZIP.do?userId="+pAdmin+"&uniqueId="+ qNode.valueOf("@uuid") +"\">[Download results - ZIP]</a></td></tr>");
					}
					build.append("</table></div>");
			} else {
					build.append("<div class=\"col\"><h1>Available Assessments:</h1><table>");
					for (Node qNode : doc.selectNodes("/root/node[@name!='Trash' and @name!='Uncategorized']/node")) {
						// The uuid forms the whole query string of the stepper page link.
						build.append("<tr><td>"+qNode.valueOf("@name")+" "+qNode.valueOf("@version")+"</td><td><a target=\"_blank\" href=\""+basePath+"processstepper/index-sa.html?"+qNode.valueOf("@uuid")+"\">[Execute assessment]</a></td></tr>");
					}
					build.append("</table></div>");
			}
			
			// Clears any buffered content and headers so the page is the only body sent.
			response.reset();
			response.setContentType("text/html");
			OutputStream outputStream = response.getOutputStream();
			// getBytes() encodes with the platform default charset.
			outputStream.write(build.toString().getBytes());
			outputStream.flush();
			outputStream.close();
		
		
		}catch (java.lang.RuntimeException e) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
		
		}

		// Returns no forward because the response has already been written or an error has been
		// sent.
		return null;
	}
	
	
	
	
}
