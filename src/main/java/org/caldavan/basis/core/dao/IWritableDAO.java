package org.caldavan.basis.core.dao;

/**
 * Interface for DAOs that provide a method
 * that saves their states to XML.
 * 
 *
 */
public interface IWritableDAO
{
	/**
	 * Saves the object to its xml file
	 * @return Success
	 */
	public boolean saveData();
}
