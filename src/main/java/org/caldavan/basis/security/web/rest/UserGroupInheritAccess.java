/*
 * Sets inherited fields: right object "security", facet "exec", method "userGroupInheritAccess",
 * and three String parameters named userGroupId, roId and rofId.
 */
package org.caldavan.basis.security.web.rest;

public class UserGroupInheritAccess extends SecureAction {
	public UserGroupInheritAccess() {
	    this.necessaryRightObjectId = "security";
	    this.necessaryRightObjectFacet = "exec";
		this.method = "userGroupInheritAccess";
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
