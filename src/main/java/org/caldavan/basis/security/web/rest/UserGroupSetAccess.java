/*
 * Sets inherited fields: right object "security", facet "exec", method "userGroupSetAccess", and
 * parameters userGroupId, roId, rofId (String) plus access (boolean).
 */
package org.caldavan.basis.security.web.rest;

public class UserGroupSetAccess extends SecureAction {
	public UserGroupSetAccess() {
	    this.necessaryRightObjectId = "security";
	    this.necessaryRightObjectFacet = "exec";
		this.method = "userGroupSetAccess";
		parameterTypes = new Class[] {
			String.class,
			String.class,
			String.class,
			boolean.class
		};
		parameterNames = new String[] {
			"userGroupId",
			"roId",
			"rofId",
			"access"
		};
	}
}
