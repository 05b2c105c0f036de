package org.caldavan.basis.core.generic;

/**
 * Implemented by objects that carry a name, returned as a string.
 */
public interface INameObject {

	/** Getter for the object name. */
	public String getName();
	
}
