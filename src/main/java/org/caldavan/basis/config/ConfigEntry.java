package org.caldavan.basis.config;

import org.caldavan.basis.core.generic.INameObject;

/**
 * Represents a key-value pair in the configuration. Note that key names may not
 * contain '.' as it is used as hierarchy separator.
 *
 */
public class ConfigEntry implements INameObject, Comparable
{
    private final String m_sName;
    private String       m_sValue;
    
    /**
     * Create a name and value pair.
     * @param sName must not be null and may not contain '.'
     * @param sValue must not be null
     */
    public ConfigEntry(String sName, String sValue) {
    	if (sName == null || sValue == null)
    		throw new NullPointerException("A config entry cannot consist of null values.");

    	// Rejected because '.' is the hierarchy separator in config paths.
    	if (sName.indexOf(".") != -1)
    		throw new IllegalArgumentException("A config entry name may not contain the special character '.'");


    	m_sName = sName;
    	m_sValue = sValue;
    }
    
    /**
     * Get unique name.
     */
    public String getName() {
    	return m_sName;
    }
    
    /**
     * Get value.
     */
    public String getValue() {
    	return m_sValue;
    }
    
    /**
     * Overwrite value.
     */
    public void setValue(String sValue) {
    	m_sValue = sValue;
    }
    
    /**
     * Orders by name only and ignores the value. Throws ClassCastException if rhs is not a
     * ConfigEntry.
     */
    public int compareTo(Object rhs) {
    	return m_sName.compareTo(((ConfigEntry) rhs).m_sName);
    }

}
