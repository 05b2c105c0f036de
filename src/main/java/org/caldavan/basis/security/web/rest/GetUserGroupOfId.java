/*
 * Binds a request to the service method getUserGroupOfId with one userGroupId parameter, declaring
 * right security/exec.
 */
package org.caldavan.basis.security.web.rest;

public class GetUserGroupOfId extends SecureAction {
    public GetUserGroupOfId() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "getUserGroupOfId";
    	parameterTypes = new Class[]{String.class};
    	parameterNames = new String[]{"userGroupId"};
    }
}
