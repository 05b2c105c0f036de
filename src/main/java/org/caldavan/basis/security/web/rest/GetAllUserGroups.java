/*
 * Binds a request to the no-argument service method getAllUserGroups, declaring right
 * security/exec.
 */
package org.caldavan.basis.security.web.rest;

public class GetAllUserGroups extends SecureAction {
    public GetAllUserGroups() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "getAllUserGroups";
    	parameterTypes = null;
    	parameterNames = null;
    }
}
