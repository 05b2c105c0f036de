/*
 * Binds a request to the no-argument service method getAllRightObjectTypes, declaring right
 * security/exec.
 */
package org.caldavan.basis.security.web.rest;

public class GetAllRightObjectTypes extends SecureAction {
    public GetAllRightObjectTypes() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "getAllRightObjectTypes";
    	parameterTypes = null;
    	parameterNames = null;
    }
}
