/*
 * Answers a Struts request by reflectively calling one method of a shared SecurityService and
 * writing its result as the response body. Subclass constructors fill method, parameterTypes and
 * parameterNames; execute resolves the service once from the Spring web context, process finds the
 * public method by name and exact types, getArguments builds arguments from request parameters by
 * position, and respond writes the result as text. Caught reflection and I/O failures are logged
 * and answered with status 500.
 */
package org.caldavan.basis.security.web.rest;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.caldavan.basis.access.settings.Config;
import org.caldavan.basis.security.service.Security;
import org.caldavan.basis.security.service.SecurityService;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionServlet;
import org.dom4j.DocumentHelper;
import org.springframework.web.context.support.WebApplicationContextUtils;

//FIXME does it make more sense to implement ActionForm and not Action?
public abstract class SecurityBaseAction extends Action {
	protected String method;
	/**
	 * Must match the service method's declared types exactly, since getMethod tells boolean.class
	 * from Boolean.class; null selects a no-argument method.
	 */
	protected Class[] parameterTypes;
	/**
	 * Aligned by index with parameterTypes: each name supplies the argument at the same position.
	 */
	protected String[] parameterNames;
	
	/**
	 * Static, so every action class shares one service instance, fetched on first use.
	 */
	protected static SecurityService service;
	
	public String getMethod() {
		return method;
	}

	public Class[] getParameterTypes() {
		return parameterTypes;
	}
	
	public String[] getParameterNames() {
		return parameterNames;
	}

	private static void getServiceInstance(ActionServlet servlet) throws ServletException {
		if(null == service)
          service = (SecurityService) WebApplicationContextUtils.getWebApplicationContext(servlet.getServletContext()).getBean(Security.SERVICE_KEY);
	}

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
								 HttpServletRequest request, HttpServletResponse response)
	throws Exception {
		if(null == service)
			getServiceInstance(getServlet());
		try {
			return process(mapping, form, request, response);
		}
		catch(Exception e) {
			throw e;
		}
	}
	
	public ActionForward process(ActionMapping mapping, ActionForm form,
			 HttpServletRequest request, HttpServletResponse response)
			 throws Exception {
		try {
			// Returning null tells Struts the response is already written and no forward follows.
			process(request, response);			
			return null;
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Reached only after one of the caught exceptions; any other, such as a
		// NullPointerException from a missing parameter, propagates out of execute.
		response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		return null;
	}
	
	protected void process(HttpServletRequest request, HttpServletResponse response) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IOException, IllegalAccessException, InvocationTargetException {
		// reflection
		System.out.println(method);
		Method m = service.getClass().getMethod(method, parameterTypes);
		respond(response, m.invoke(service, getArguments(request)));
	}
	
	protected Object[] getArguments(HttpServletRequest request) {
		Object[] args = null;
		// Null or empty parameterTypes leaves args null, which invoke accepts for a no-argument
		// method.
		if (null != parameterTypes && 0 < parameterTypes.length) {
			args = new Object[parameterTypes.length];
			Map<String, String[]> params = request.getParameterMap();
			for(int i = 0; i < parameterTypes.length; ++i) {
				// Only a parameter's first value is used here; Boolean.parseBoolean gives true
				// just for "true" in any case, so "TRUE" is true and "yes" is false.
				if(String.class == parameterTypes[i])
					args[i] = params.get(parameterNames[i])[0];
				else if (boolean.class == parameterTypes[i])
					args[i] = Boolean.parseBoolean(params.get(parameterNames[i])[0]);
				else if (int.class == parameterTypes[i]) {
					// A non-numeric value throws NumberFormatException, an
					// IllegalArgumentException, so the request ends with status 500.
					args[i] = Integer.parseInt(params.get(parameterNames[i])[0]);
				} else if ((String[].class) == parameterTypes[i]) {
					// String[] receives every submitted value; an unlisted type leaves its slot
					// null.
					args[i] = params.get(parameterNames[i]);
				} // TODO further parameter types
			}
		}
		return args;
	}
	
	protected static void respond(HttpServletResponse response, Object returnObject) throws IOException {
		// the content type depends on whether the result parses as XML
		try {
			// A non-String result makes the cast throw, so Boolean and Integer results always get
			// the non-XML content type.
			DocumentHelper.parseText((String)returnObject);
			response.setContentType(Config.getString("BaseAction.xmlContentType"));
		} catch (Exception e) {
			response.setContentType(Config.getString("BaseAction.nonXmlContentType"));
		}
		ServletOutputStream sos = response.getOutputStream();
		// Other results are written through toString with the platform default charset.
		if(null == returnObject) {
			sos.write(Config.getString("BaseAction.nullResponse").getBytes());
		} else if (returnObject instanceof Boolean) {
			sos.write(((Boolean)returnObject).toString().getBytes());
		} else if (returnObject instanceof Integer) {
			sos.write(((Integer)returnObject).toString().getBytes());
		} else {
			// otherwise write toString() as bytes
			sos.write(returnObject.toString().getBytes());
		}
		sos.flush();
		sos.close();
	}
}
