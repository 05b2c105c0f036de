/*
 * Binds a request to the no-argument service method getRootUserGroups, declaring right
 * security/exec.
 */
package org.caldavan.basis.security.web.rest;

public class GetRootUserGroups extends SecureAction {
    public GetRootUserGroups() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "getRootUserGroups";
    	parameterTypes = null;
    	parameterNames = null;
    }
}
