package org.caldavan.basis.access.settings;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gives access to the values of config.properties, which lies beside this class.
 */
public class Config {
	private static final String BUNDLE_NAME = "org.caldavan.basis.access.settings.config";

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Config() {
	}

	/**
	 * Returns the value of the key, or the key between exclamation marks when it is not set.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
