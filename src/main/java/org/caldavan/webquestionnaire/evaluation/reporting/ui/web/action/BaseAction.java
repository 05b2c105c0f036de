/*
 * Struts base action that routes every request through execute, which delegates to the subclass's
 * process, logs any exception and rethrows it unchanged. It also looks up the ReportingService
 * bean in the Spring web application context on first use and caches it in a static field shared
 * by all subclasses. It provides an XML attribute escaper so subclasses can build report parameter
 * strings from request values.
 */
package org.caldavan.webquestionnaire.evaluation.reporting.ui.web.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.caldavan.webquestionnaire.evaluation.reporting.ReportingService;
import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public abstract class BaseAction extends Action {

	protected static final String SHOW_ACTION = "show";
	protected static final String ADD_ACTION = "add";
	protected static final String REMOVE_ACTION = "remove";
	protected static final String SHOW_LINK_TEXT = "htmllinktext";

	/**
	 * Shared by every instance of every subclass; stays null until the first lookup, after which
	 * both getter overloads return this same bean.
	 */
	private static ReportingService service;

	public static final String DISPLAY_SETTINGS_KEY = "iedisplaysettings";
	protected static Logger log = Logger.getLogger(BaseAction.class);
	public static final String KEY_COMPONENT_NAME = "componentname";
	public static final String KEY_INTERFACE = "interface";

	/**
	 * A simple Interceptor. Mainly used to log each failing request.
	 */
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		try {
			return process(mapping, form, request, response);
		} catch (Exception e) {
			log.error("Error Serving Request", e);
			throw e;
		}
	}

	protected ReportingService getEvaluationReportingService() {
		System.out.println(this.getServlet().getServletContext().getAttributeNames());
		if (BaseAction.service == null) {
			WebApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext(this.getServlet().getServletContext());
			BaseAction.service = (ReportingService) ctx.getBean(ReportingService.KEY);
		}
		return BaseAction.service;
	}

	/**
	 * Same lookup as the overload above, but reaches the servlet context through the request's
	 * session, and getSession() creates a session if the request has none.
	 */
	protected ReportingService getEvaluationReportingService(HttpServletRequest request) {
		if (BaseAction.service == null) {
			WebApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext(request.getSession().getServletContext());
			BaseAction.service = (ReportingService) ctx.getBean(ReportingService.KEY);
		}
		return BaseAction.service;
	}

	/**
	 * Escapes a value for use inside a double-quoted XML attribute. Null stays null.
	 */
	protected static String escapeXmlAttribute(String value) {
		if (value == null) {
			return null;
		}
		// The ampersand is replaced first so the entities added by the later replacements are not
		// escaped again: a"b becomes a&quot;b, not a&amp;quot;b.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	
	/**
	 * Subclasses return null here when they have written the response themselves, which Struts
	 * treats as a completed response.
	 */
	public abstract ActionForward process(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception;
	
}
