package org.caldavan.basis.core.generic;

/**
 * Implemented by objects that expose a human-readable description string.
 */
public interface IDescriptiveObject {

	/** Getter for the object description. */
	public String getDescription();
	
}
