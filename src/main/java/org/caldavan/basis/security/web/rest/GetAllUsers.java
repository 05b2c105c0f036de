/*
 * Binds a request to the no-argument service method getAllUsers, declaring right security/exec.
 */
package org.caldavan.basis.security.web.rest;

public class GetAllUsers extends SecureAction {
    public GetAllUsers() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "getAllUsers";
    	parameterTypes = null;
    	parameterNames = null;
    }
}
