/*
 * Binds a request to the service method deleteUserGroup with one userGroupId parameter, declaring
 * right security/exec.
 */
package org.caldavan.basis.security.web.rest;

public class DeleteUserGroup extends SecureAction {
    public DeleteUserGroup() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "deleteUserGroup";
    	parameterTypes = new Class[]{String.class};
    	parameterNames = new String[]{"userGroupId"};
    }
}
