package org.caldavan.basis.config.dao;

import java.util.HashMap;
import java.util.List;

/**
 * This interface can be used to access configuration data.
 *
 */
public interface IConfigDAO
{
  /**
   * Config paths are dot-separated branch names counted from the root, such as "db.pool", and the
   * empty string addresses the root itself.
   */
  public void initLogging();

  /**
   * In ConfigXMLDAO this is the sPath passed at construction, which ends with '/'.
   */
  public String getConfigPath();
  
  /**
   * Return the value of entry sKey in branch sConfigPath.
   * @param sKey nullable
   * @return String nullable
   */
  public String getValueOfEntry(String sConfigPath, String sKey);

  /**
   * All entries (name-value pairs) directly contained in branch sConfigPath.
   * @param sConfigPath
   * @return HashMap (key-value pairs) maybe empty but must not be <code>null</code>
   */
  public HashMap getAllEntries(String sConfigPath);
  
  /**
   * Set the value of sKey of branch sConfigPath to sValue. If the object exists its value is overwritten.
   * Missing branches are created.
   * @param sConfigPath
   * @param sKey
   * @param sValue
   */
  public void setValueOfEntry(String sConfigPath, String sKey, String sValue);
  
  /**
   * Get all branch names below sConfigPath. For illustration: The corresponding XML file
   * looks like this:
   * 
   * <pre>
   * &lt;config name="dummy"&gt;
   *   ...
   *   &lt;config name="sbranch1"/&gt;
   *   &lt;config name="sbranch2"/&gt;
   *   ...
   * &lt;/config&gt;
   * </pre>
   * 
   * @param sConfigPath
   * @return a list (String elements) of all branch names below sConfigPath, maybe empty but must
   * not be <code>null</code>
   */
  public List getAllSubBranches(String sConfigPath);
  
  /**
   * @param sConfigPath
   * @param sKey
   * @param sOldValue
   * @param sNewValue
   * @return true iff success 
   */
  public boolean replaceValueOfEntry(String sConfigPath, String sKey, String sOldValue, String sNewValue);

  /**
   * Delete a single entry.
   * @param sConfigPath
   * @param sKey
   * @return true iff sucess
   */
  public boolean deleteEntry(String sConfigPath, String sKey);
  
  /**
   * Delete a branch including all children.
   * @param sConfigPath The branch to be deleted. Must not be the root branch.
   * @return false if cannot be deleted, true iff success
   */
  public boolean deleteBranch(String sConfigPath);
}
