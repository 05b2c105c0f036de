/*
 * Builds one node of an in-memory configuration tree: a named branch holding a list of name/value
 * entries and a list of child branches. Both lists are searched linearly by name, and the first
 * match wins. addEntry keeps entry names unique, but sub-branches are appended with no name check,
 * so a later branch with the same name is hidden from getSubBranchOfName. Callers walk the tree
 * through the two iterators, which read the live lists.
 */
package org.caldavan.basis.config;

import java.util.Iterator;
import java.util.Vector;

import org.caldavan.basis.core.generic.INameObject;

/**
 * A configuration branch (or node) for building up the configuration tree.
 * It can contain other branches as well as (key, value) pairs (entries).
 *
 */
public class ConfigBranch implements INameObject
{
    private final String m_sName;
    private final Vector m_aEntries     = new Vector();
    private final Vector m_aSubBranches = new Vector();
    
    /**
     * An empty name is accepted; the XML reader relies on this for config elements with no name
     * attribute.
     */
    public ConfigBranch(String sName) {
    	if (sName == null)
    		throw new NullPointerException("Config Branch cannot be inited with null.");
    	
    	m_sName = sName;
    }
    
    public String getName() {
    	return m_sName;
    }
    
    /**
     * Returns null when nothing matches, and also for a null sName, since equals(null) is false.
     */
    public ConfigEntry getEntryOfName(String sName) {
    	Iterator it = m_aEntries.iterator();
    	
    	while (it.hasNext()) {
    		ConfigEntry aEntry = (ConfigEntry) it.next();
    		if (aEntry.getName().equals(sName))
    			return aEntry;
    	}
    	
    	return null;
    }
    
    /**
     * Returns false and changes nothing if the name is already present. Otherwise ConfigEntry's
     * constructor applies its own checks, so a null name or value, or a name containing '.',
     * throws instead of returning false.
     */
    public boolean addEntry(String sName, String sValue) {
    	if (getEntryOfName(sName) != null)
    		return false;
    	m_aEntries.add(new ConfigEntry(sName, sValue));
    	
    	return true;
    }
    
    public boolean deleteEntry(String sName) {
    	ConfigEntry aEntry = getEntryOfName(sName);
    	if (aEntry != null) {
    		m_aEntries.remove(aEntry);
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * Only updates an entry that already exists and never creates one, unlike
     * ConfigXMLDAO.setValueOfEntry.
     */
    public boolean setValue(String sName, String sValue) {
    	ConfigEntry aEntry = getEntryOfName(sName);
    	if (aEntry == null)
    		return false;
    	
    	aEntry.setValue(sValue);
    	
    	return true;
    }
    
    public void addSubBranch(ConfigBranch aCB) {
    	if (aCB == null)
    		throw new NullPointerException("Can't add null branch");
    	m_aSubBranches.add(aCB);
    }
    
    /**
     * Vector.remove matches by equals, which ConfigBranch inherits from Object, so only this exact
     * instance is removed; a branch that is not present is silently ignored.
     */
    public void deleteSubBranch(ConfigBranch aCB) {
    	if (aCB == null)
    		throw new NullPointerException("Can't delete null branch");
    	m_aSubBranches.remove(aCB);
    }
    
    public Iterator getEntryIterator() {
    	return m_aEntries.iterator();
    }
    
    public Iterator getSubBranchIterator() {
    	return m_aSubBranches.iterator();
    }
    
    public ConfigBranch getSubBranchOfName(String sName) {
    	Iterator it = m_aSubBranches.iterator();
    	
    	while (it.hasNext()) {
    		ConfigBranch aCB = (ConfigBranch) it.next();
    		if (aCB.getName().equals(sName))
    			return aCB;
    	}
    	return null;
    }
}
