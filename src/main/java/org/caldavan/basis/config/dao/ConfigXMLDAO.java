/*
 * Keeps a configuration XML file as a tree of ConfigBranch objects and serves every read and edit
 * from that tree. _readXML turns a parsed document into the tree, and _fillXMLDocument renders the
 * tree back into a document. Each config element becomes a branch named by its name attribute, and
 * each value element becomes an entry keyed by its key attribute. Callers address branches with
 * dot-separated paths such as "a.b", which _resolveConfigPath walks from the root and
 * _createConfigPath extends as needed. The empty path means the root itself.
 */
package org.caldavan.basis.config.dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.caldavan.basis.communication.GlobalSecurityManager;
import org.caldavan.basis.config.ConfigBranch;
import org.caldavan.basis.config.ConfigEntry;
import org.caldavan.basis.core.dao.AbstractWritableXMLDAO;
import org.caldavan.basis.core.dao.LogDAO;
import org.jdom.Document;
import org.jdom.Element;

/**
 * IConfigDAO implementation with XML file.
 *
 */
public class ConfigXMLDAO extends AbstractWritableXMLDAO implements IConfigDAO
{
  private String       m_sXMLPath;
  /**
   * Stays null until _readXML runs; every lookup starts from it.
   */
  private ConfigBranch m_aRoot = null;

  /**
   * Recurses through nested config elements and throws on any element not named config. A missing
   * name attribute becomes "".
   */
  private ConfigBranch _readXMLBranch(Element eConfig) {
  	if (!eConfig.getName().equals("config"))
  		throw new IllegalStateException("Config element expected!");

  	String sConfigName = eConfig.getAttributeValue("name");
  	ConfigBranch aNewBranch = new ConfigBranch(sConfigName==null ? "" : sConfigName);

  	// values
  	List aList = eConfig.getChildren("value");
  	Iterator it = aList.iterator();
  	
  	while(it.hasNext()) {
  		Element eValue = (Element) it.next();
  		// A value element with no key attribute yields null, and addEntry then throws from
  		// ConfigEntry's constructor. A repeated key is ignored, so the first occurrence wins.
  		String sKey = eValue.getAttributeValue("key");
  		String sValue = eValue.getText();
  		aNewBranch.addEntry(sKey, sValue);
  	}
  	
  	// config branches
  	aList = eConfig.getChildren("config");
  	it = aList.iterator();
  	
  	while(it.hasNext()) {
  		Element eSubConfig = (Element) it.next();
  		// Same-named sibling branches are all kept, but lookups only ever reach the first.
  		aNewBranch.addSubBranch(_readXMLBranch(eSubConfig));
  	}
  	
  	return aNewBranch;
  }

  /**
   * Read config from XML document. Make sure that a root node
   * has been set.
   */
  protected void _readXML(Document aDocument) {
  	m_aRoot = _readXMLBranch(aDocument.getRootElement());
  }
    
  /**
   * Writes all entries before all sub-branches, so values and configs that were interleaved in the
   * file come back grouped.
   */
  private void _fillXMLBranch(Element eParent, ConfigBranch aBranch) {
  	Iterator it = aBranch.getEntryIterator();
  	ConfigEntry aEntry = null;
  	
  	while(it.hasNext()) {
  		aEntry = (ConfigEntry) it.next();
  		Element eValue = new Element("value");
  		eValue.setAttribute("key", aEntry.getName());
  		eValue.setText(aEntry.getValue());
  		eParent.addContent(eValue);
  	}
  	
  	it = aBranch.getSubBranchIterator();
  	ConfigBranch aSubBranch = null;
  	while (it.hasNext()) {
  		aSubBranch = (ConfigBranch) it.next();
  		Element eSubBranch = new Element("config");
  		eSubBranch.setAttribute("name", aSubBranch.getName());
  		_fillXMLBranch(eSubBranch, aSubBranch);
  		
  		eParent.addContent(eSubBranch);
  	}
  }
    
	/**
	 * Render cache contents into XML document.
	 */
	protected Document _fillXMLDocument(Document aDocument) {
		// The new root config element gets no name attribute, so a root name that was read in is
		// not written back.
		Element eRoot = new Element("config");
		aDocument.setRootElement(eRoot);

		_fillXMLBranch(eRoot, m_aRoot);

		return aDocument;
	}

    /**
     * 
     * @param sPath must contain trailing '/'.
     * @param sFilename
     */
    public ConfigXMLDAO(String sPath, String sFilename)
    {
    	super(sPath + sFilename, false);

        this.m_sXMLPath = sPath;

    	_readXMLFile();
    } //ConfigXMLDAO(sPath,sFilename)
    
    public ConfigXMLDAO(String sFilename) 
    {
    	// The directory comes from GlobalSecurityManager's configured path.
    	this(GlobalSecurityManager.getInstance().getConfigPath(), sFilename);
    } // ConfigXMLDAO(sFilename)
    
    public void initLogging()
    {
    	if (cat == null)
    		cat = LogDAO.getInstance(this.getClass().getName());
    } // initLogging()
    
    public String getConfigPath()
    {
    	return m_sXMLPath;
    } // getConfigPath()
    
    /**
     * "".split would return one empty segment and look up a branch named "", so the empty path is
     * handled first as the root. With limit 0, trailing empty segments are dropped: "a.b." gives
     * [a, b], while "a..b" gives [a, "", b].
     */
    private String [] _split(String s) {
    	if (s.length()==0)
    		return new String[0];
    	
    	return s.split("\\.", 0);
    }
    
    /**
     * Starting at aCurrentBranch, each segment steps to the first child with that name. For "a.b"
     * it goes root, then a, then b, and it returns null as soon as a segment is missing.
     */
    private ConfigBranch _resolveConfigPath(String sConfigPath, ConfigBranch aCurrentBranch) {
    	String[] path = _split(sConfigPath);
    	
    	for(int i=0;i<path.length;i++) {
    		aCurrentBranch = aCurrentBranch.getSubBranchOfName(path[i]);
        	if (aCurrentBranch == null) {
        		cat.debug("_resolveConfigPath sConfigPath[" + sConfigPath + "] FAILED");
        		return null;
        	}
    	}
    	
    	return aCurrentBranch;
    }

    /*
     * Returns ConfigBranch of sConfigPath. If the branch does not exist, it is created.
     * 
     * Result: ConfigBranch of config path.
     */
    private ConfigBranch _createConfigPath(String sConfigPath, ConfigBranch aCurrentBranch) {
    	ConfigBranch aPrev = null;
    	String[] path = _split(sConfigPath);
    	
    	for(int i=0;i<path.length;i++) {
    		aPrev = aCurrentBranch;
    		aCurrentBranch = aCurrentBranch.getSubBranchOfName(path[i]);
        	if (aCurrentBranch == null) {
        		// Missing segments become new branches appended to the previous one, so "a..b"
        		// creates a branch with an empty name.
        		aCurrentBranch = new ConfigBranch(path[i]);
        		aPrev.addSubBranch(aCurrentBranch);
        	}
    	}
    	
    	return aCurrentBranch;
    }
    
    /**
     * Returns null, after a debug log, when either the branch or the key is missing.
     */
    public String getValueOfEntry(String sConfigPath, String sKey)
    {
    	ConfigBranch aChild = _resolveConfigPath(sConfigPath, m_aRoot);
    	if (aChild != null) {
    		ConfigEntry aEntry = aChild.getEntryOfName(sKey);
    		if (aEntry != null)
    			return aEntry.getValue();
    	}
    	
    	this.cat.debug("getValueForKey sConfigPath[" + sConfigPath + "] key[" + sKey + "] FAILED");
    	
    	return null;
    } // getValueOfEntry()
    
    /**
     * Returns a new map that is empty when the path does not resolve. Keys cannot collide, because
     * addEntry keeps names unique.
     */
    public HashMap getAllEntries(String sConfigPath)
    {
    	HashMap aRet = new HashMap();
    	ConfigBranch aBranch = _resolveConfigPath(sConfigPath, m_aRoot);
    	if (aBranch != null) {
    		Iterator it = aBranch.getEntryIterator();
    		while(it.hasNext()) {
    			ConfigEntry aEntry = (ConfigEntry) it.next();
    			aRet.put(aEntry.getName(), aEntry.getValue());
    		}
    	}
    	
    	return aRet;
    } // getAllEntries()
    
    /**
     * Returns only names, so same-named siblings appear more than once.
     */
    public List getAllSubBranches(String sConfigPath)
    {
    	List aRet = new ArrayList();
    	ConfigBranch aBranch = _resolveConfigPath(sConfigPath, m_aRoot);
    	if (aBranch != null) {
    		Iterator it = aBranch.getSubBranchIterator();
    		while (it.hasNext()) {
    			ConfigBranch aSubBranch = (ConfigBranch) it.next();
    			aRet.add(aSubBranch.getName());
    		}
    	}
    
    	return aRet;
    } // getAllSubBranches()
    
    /**
     * A null sNewValue throws when the entry is new, because ConfigEntry rejects nulls, but is
     * stored unchanged on an existing entry.
     */
    public void setValueOfEntry(String sConfigPath, String sKey, String sNewValue)
    {
    	ConfigBranch aConfig = _createConfigPath(sConfigPath, m_aRoot);
    	ConfigEntry aEntry = aConfig.getEntryOfName(sKey);
    	if (aEntry == null)
    		aConfig.addEntry(sKey, sNewValue);
    	else
    		aEntry.setValue(sNewValue);
    } // setValueOfEntry
    
    public boolean replaceValueOfEntry(String sConfigPath, String sKey, String sOldValue, String sNewValue)
    {
    	ConfigBranch aChild = _resolveConfigPath(sConfigPath, m_aRoot);
    	if (aChild != null) {
    		ConfigEntry aEntry = aChild.getEntryOfName(sKey);
    		// A null sOldValue never matches, since equals(null) is false.
    		if (aEntry != null && aEntry.getValue().equals(sOldValue)) {
    			aEntry.setValue(sNewValue);
    			return true;
    		}
    	}

    	this.cat.error("editValue sConfigPath[" + sConfigPath + "] key[" + sKey + "] oldvalue[" + sOldValue + "] newvalue[" + sNewValue + "] FAILED");
    	
    	return false;
    } // replaceValueOfEntry
    
    public boolean deleteEntry(String sConfigPath, String sKey)
    {
    	ConfigBranch aChild = _resolveConfigPath(sConfigPath, m_aRoot);
    	if (aChild != null) {
    		if (aChild.deleteEntry(sKey))
    			return true;
    	}
    	
    	// Reached when the branch or the key is missing.
    	this.cat.error("deleteValue sConfigPath[" + sConfigPath + "] key[" + sKey + "] FAILED");
    	
    	return false;
    } // deleteEntry
    
    public boolean deleteBranch(String sConfigPath)
    {
    	ConfigBranch aBranch = _resolveConfigPath(sConfigPath, m_aRoot);
    	if (aBranch != null) {
    		// Rebuilds the parent path by dropping the last segment: "a.b.c" builds ".a.b", which
    		// is trimmed to "a.b", and "a" becomes "", meaning the root. The root itself has zero
    		// segments and returns false.
    		String[] path = _split(sConfigPath);
    		String sParentPath = "";
    		if (path.length > 0) {
    			for(int i=0; i<path.length-1; i++)
    				sParentPath += "." + path[i];
    			// a top-level branch has the root (empty path) as parent
    			if (sParentPath.length() > 0)
    				sParentPath = sParentPath.substring(1);
    			ConfigBranch aParent = _resolveConfigPath(sParentPath, m_aRoot);
    			// The parent is non-null because the child was just resolved through it. Removal
    			// is by identity, so if a later sibling has the same name, it becomes visible.
    			aParent.deleteSubBranch(aBranch);
    			return true;
    		}
    		else
    			return false;
    	}
    	else
    		return false;
    }
}
