/*
 * Sets inherited fields: right object "security", facet "exec", method "userGroupGetAccess", and
 * three String parameters named userGroupId, roId and rofId.
 */
package org.caldavan.basis.security.web.rest;

public class UserGroupGetAccess extends SecureAction {
	public UserGroupGetAccess() {
	    this.necessaryRightObjectId = "security";
	    this.necessaryRightObjectFacet = "exec";
		this.method = "userGroupGetAccess";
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
