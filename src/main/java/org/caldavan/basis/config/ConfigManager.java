/*
 * Wraps a ConfigXMLDAO that is loaded at construction and forwards every query and change to it.
 * Every public method is synchronized on the manager, so calls through one instance run one at a
 * time. Path arguments are dot-separated branch names that the DAO resolves. Edits touch only the
 * DAO's in-memory tree until saveConfigData hands it to saveData.
 */
package org.caldavan.basis.config;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.caldavan.basis.config.dao.ConfigXMLDAO;
import org.caldavan.basis.config.dao.IConfigDAO;
import org.caldavan.basis.core.dao.IWritableDAO;

/**
 * Class to access the configuration. 
 *
 */
public class ConfigManager 
{
	private IConfigDAO m_aConfigDAO;
	
	/**
	 * sPath and sFilename are concatenated directly, so sPath needs its trailing separator.
	 */
	public ConfigManager(String sPath, String sFilename) {
		m_aConfigDAO = new ConfigXMLDAO(sPath, sFilename);
	}
	
	public ConfigManager(String sFilename) {
		m_aConfigDAO = new ConfigXMLDAO(sFilename);
	}
	
	public synchronized void initLogging() {
		m_aConfigDAO.initLogging();
	}
	
	public synchronized String getConfigPath() {
		return m_aConfigDAO.getConfigPath();
	}
	
	public synchronized String getValueForKey(String sConfigPath, String sKey) {
		return m_aConfigDAO.getValueOfEntry(sConfigPath, sKey);
	}
	
	public synchronized HashMap getValuesForConfig(String sConfigPath) {
		return m_aConfigDAO.getAllEntries(sConfigPath);
	}
	
	public synchronized List getSubBranchesForConfig(String sConfigPath) {
		return m_aConfigDAO.getAllSubBranches(sConfigPath);
	}
	
	public synchronized void setValueForKey(String sConfigPath, String sKey, String sValue) {
		m_aConfigDAO.setValueOfEntry(sConfigPath, sKey, sValue);
	}
	
	/**
	 * Works as a compare-and-set: the value changes only if the stored value currently equals
	 * sOldValue.
	 */
	public synchronized boolean editValue(String sConfigPath, String sKey, String sOldValue, String sNewValue) {
		return m_aConfigDAO.replaceValueOfEntry(sConfigPath, sKey, sOldValue, sNewValue);
	}
	
	public synchronized boolean deleteValue(String sConfigPath, String sKey, String sOldValue) {
		// Objects.equals lets a null sOldValue match a missing entry; deleteEntry then finds
		// nothing and returns false.
		if (!Objects.equals(m_aConfigDAO.getValueOfEntry(sConfigPath, sKey), sOldValue))
			return false;
		return m_aConfigDAO.deleteEntry(sConfigPath, sKey);
	}
	
	public synchronized boolean deleteBranch(String sConfigPath) {
		return m_aConfigDAO.deleteBranch(sConfigPath);
	}
	
	public synchronized boolean saveConfigData() {
		// The cast requires the DAO to also be an IWritableDAO; otherwise it throws
		// ClassCastException.
		return ((IWritableDAO) m_aConfigDAO).saveData();
	}
}
