/*
 * Binds a request to the no-argument service method getAllUserGroupsCount, declaring right
 * security/exec.
 */
package org.caldavan.basis.security.web.rest;

public class GetAllUserGroupsCount extends SecureAction {
    public GetAllUserGroupsCount() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "getAllUserGroupsCount";
    	parameterTypes = null;
    	parameterNames = null;
    }
}
