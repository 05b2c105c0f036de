package org.caldavan.basis.core.dao;

/**
 * Base for all DAOs; cat stays null until a subclass constructor assigns it, so subclasses must
 * set it before logging.
 */
public abstract class AbstractDAO
{
	protected LogDAO cat = null;


	/**
	 * Returns whether this instance is initialized
	 */
	public abstract boolean isInitialized();
}
