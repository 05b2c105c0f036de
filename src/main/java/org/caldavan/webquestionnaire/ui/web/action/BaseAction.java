package org.caldavan.webquestionnaire.ui.web.action;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.caldavan.webquestionnaire.WebProcessStepperService;
import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * The base class for all our Actions.  This class contains friendly utility methods,
 * forwards, and action parameters for general reuse.
 */
public abstract class BaseAction extends Action {

	/** The action to go view a record */
	protected static final String SHOW_ACTION = "show";

	/** The action to go add a record to the database */
	protected static final String ADD_ACTION = "add";

	/** The action to remove a record */
	protected static final String REMOVE_ACTION = "remove";

	/** Shared String key for html link text from struts resource bundles */
	protected static final String SHOW_LINK_TEXT = "htmllinktext";

	/** Reference to the {@link WebProcessStepperService} used to do work. */
	private static WebProcessStepperService service;

	/** The key where we store the iexplorer views */
	public final static String DISPLAY_SETTINGS_KEY = "iedisplaysettings";

	/** The logger for this class. */
	protected static Logger log = Logger.getLogger(BaseAction.class);

	/** Key used to determine component name */
	public final static String KEY_COMPONENT_NAME = "componentname";

	/** Key used to determine interface type */
	public final static String KEY_INTERFACE = "interface";
	
	/* (non-Javadoc)
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
		HttpServletRequest request, HttpServletResponse response)
		throws Exception {

		try {
			return process(mapping, form, request, response);
		} catch (Exception e) {
			// Log the exception
			log.error("Error Serving Request", e);
			// rethrow so we get an error page for the client
			throw e;
		}
	}

	protected WebProcessStepperService getProcessStepperService() {
		if (service == null) {
			service = (WebProcessStepperService) WebApplicationContextUtils
					.getWebApplicationContext(this.getServlet()
							.getServletContext()).getBean(WebProcessStepperService.KEY);
		}
		return service;
	}
	
	protected static WebProcessStepperService getProcessStepperService(HttpServletRequest req) {
		if (service == null) {
			service = (WebProcessStepperService) WebApplicationContextUtils
					.getWebApplicationContext(req.getSession()
							.getServletContext()).getBean(WebProcessStepperService.KEY);
		}
		return service;
	}
	
	/**
	 * Convenience method to retrieve a dynamic form property from an ActionForm.
	 * 
	 * @param form the ActionForm.
	 * @param propertyKey the property to retrieve.
	 * @return an Object representing the value of the property.
	 */
	protected Object getDynaValue(ActionForm form, String propertyKey) {
		return ((DynaActionForm) form).get(propertyKey);
	}
	
	protected String getStringDynaValue(ActionForm form, String propertyKey)
	throws UnsupportedEncodingException {
		String sValue = (String)((DynaActionForm) form).get(propertyKey);
		sValue = new String(sValue.getBytes("ISO-8859-1"), "UTF-8");
		return sValue;
	}

	/**
	 * Convenience method for setting a property on an ActionForm.
	 * 
	 * @param form the ActionForm,
	 * @param propertyKey the property key.
	 * @param propertyValue the value to set.
	 */
	protected void setDynaValue(ActionForm form, String propertyKey,
		Object propertyValue) {
		((DynaActionForm) form).set(propertyKey, propertyValue);
	}

	/**
	 * The template method for the {@link #execute(ActionMapping, ActionForm,
	 * HttpServletRequest, HttpServletResponse)} method.  The base class {@link
	 * #execute(ActionMapping, ActionForm, HttpServletRequest,
	 * HttpServletResponse)} method wraps this method and provides some nice error
	 * catching/handling/logging logic.
	 * 
	 * @param mapping see base {@link #execute(ActionMapping, ActionForm,
	 * HttpServletRequest, HttpServletResponse)}
	 */
	public abstract ActionForward process(ActionMapping mapping,
		ActionForm form, HttpServletRequest request,
		HttpServletResponse response) throws Exception;

}
