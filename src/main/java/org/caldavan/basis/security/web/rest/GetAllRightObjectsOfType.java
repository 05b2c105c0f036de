/*
 * Binds a request to the service method getAllRightObjectsOfType with one rotId parameter,
 * declaring right security/exec.
 */
package org.caldavan.basis.security.web.rest;

public class GetAllRightObjectsOfType extends SecureAction {
    public GetAllRightObjectsOfType() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "getAllRightObjectsOfType";
    	parameterTypes = new Class[]{String.class};
    	parameterNames = new String[]{"rotId"};
    }
}
