/*
 * Holds process-wide string settings in a static HashMap behind a lazily created instance. Every
 * instance reads and writes the same map.
 */
package org.caldavan.basis.config;

import java.util.HashMap;

public class WebAppConfigurationManager {

	private static WebAppConfigurationManager configurationManager;
	private static final HashMap<String, String> configuration = new HashMap<String, String>();

	public static WebAppConfigurationManager getConfigurationManager() {
		if (configurationManager == null) configurationManager = new WebAppConfigurationManager();
		return configurationManager;
	}
	
	public void addConfigurationEntry(String key, String value) {
		configuration.put(key, value);
	}
	
	/**
	 * Returns null for an unknown key, and also for a key stored with a null value.
	 */
	public String getConfigurationValueByKey(String key) {
		return configuration.get(key);
	}
}
