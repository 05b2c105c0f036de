/*
 * Binds a request to the service method getUser with one userId parameter, declaring right
 * security/exec.
 */
package org.caldavan.basis.security.web.rest;

public class GetUser extends SecureAction {
    public GetUser() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "getUser";
    	parameterTypes = new Class[]{String.class};
    	parameterNames = new String[]{"userId"};
    }
}
