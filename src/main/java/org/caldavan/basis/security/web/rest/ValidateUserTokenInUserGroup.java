/*
 * Sets inherited fields: right object "security", facet "exec", method "isUserTokenInUserGroup",
 * and three String parameters named userGroupId, token and type.
 */
package org.caldavan.basis.security.web.rest;

public class ValidateUserTokenInUserGroup extends SecureAction {
	public ValidateUserTokenInUserGroup() {
	    this.necessaryRightObjectId = "security";
	    this.necessaryRightObjectFacet = "exec";
		this.method = "isUserTokenInUserGroup";
		parameterTypes = new Class[] {
			String.class,
			String.class,
			String.class
		};
		parameterNames = new String[] {
			"userGroupId",
			"token",
			"type"
		};
	}
}
