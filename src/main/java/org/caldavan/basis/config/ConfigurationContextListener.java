/*
 * Extends Spring's ContextLoaderListener so that, before the Spring context starts, it copies the
 * webapp's real path and every servlet context init parameter into the shared
 * WebAppConfigurationManager map. The real path is stored under "realPath" first, so an init
 * parameter with that name overwrites it. The logger is assigned only in contextInitialized, which
 * contextDestroyed depends on.
 */
package org.caldavan.basis.config;

import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.springframework.web.context.ContextLoaderListener;

public class ConfigurationContextListener extends ContextLoaderListener {
	
	private Logger log;

    @Override
    public void contextInitialized(ServletContextEvent event) {
        final ServletContext ctx = event.getServletContext();
        
        // getRealPath may return null, for example when the webapp is not expanded on disk;
        // HashMap then stores null.
        final String realPath = ctx.getRealPath("/");
        WebAppConfigurationManager.getConfigurationManager().addConfigurationEntry("realPath", realPath);
        log = LogManager.getLogger(this.getClass());
        log.info("Log4J initialized");
        log.info("Context initializing at " + realPath);
        
        final Enumeration<String> initParameters = ctx.getInitParameterNames();
        while (initParameters.hasMoreElements()) {
        	final String key = initParameters.nextElement();
        	WebAppConfigurationManager.getConfigurationManager().addConfigurationEntry(key, ctx.getInitParameter(key));
        }
        log.info("Context initialized ...");
        // The Spring context is started last, so its beans can already read the copied entries.
        super.contextInitialized(event);
    }

    @Override
    public void contextDestroyed(ServletContextEvent event) {
    	log.info("Context destroyed ...");
        super.contextDestroyed(event);
    }

}
