/*
 * Extends the reflective base action with a right object id and facet that each subclass sets and
 * callers read through getters.
 */
package org.caldavan.basis.security.web.rest;

public abstract class SecureAction extends SecurityBaseAction {
	protected String necessaryRightObjectId;
	protected String necessaryRightObjectFacet;
	
	public String getNecessaryRightObjectId() {
		return necessaryRightObjectId;
	}

	public String getNecessaryRightObjectFacet() {
		return necessaryRightObjectFacet;
	}
}
