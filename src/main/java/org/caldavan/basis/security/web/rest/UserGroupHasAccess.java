/*
 * Sets inherited fields: right object "security", facet "exec", method "userGroupHasAccess", and
 * three String parameters named userGroupId, roId and rofId.
 */
package org.caldavan.basis.security.web.rest;

public class UserGroupHasAccess extends SecureAction {
	public UserGroupHasAccess() {
	    this.necessaryRightObjectId = "security";
	    this.necessaryRightObjectFacet = "exec";
		this.method = "userGroupHasAccess";
		parameterTypes = new Class[] {
			String.class,
			String.class,
			String.class
		};
		parameterNames = new String[] {
			"userGroupId",
			"roId",
			"rofId"
		};
	}
}
