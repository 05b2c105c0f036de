/*
 * Binds a request to the service method getUserGroupLevel with one userGroupId parameter,
 * declaring right security/exec.
 */
package org.caldavan.basis.security.web.rest;

public class GetUserGroupLevel extends SecureAction {
    public GetUserGroupLevel() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "getUserGroupLevel";
    	parameterTypes = new Class[]{String.class};
    	parameterNames = new String[]{"userGroupId"};
    }
}
