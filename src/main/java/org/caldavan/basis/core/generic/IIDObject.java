package org.caldavan.basis.core.generic;

/**
 * Implemented by objects that are identified by a string ID.
 */
public interface IIDObject {

	/** Getter for the object ID.  */
	public String getID();
	
}
