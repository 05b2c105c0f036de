/*
 * Binds a request to the service method getDisplayName with one userId parameter, declaring right
 * security/exec.
 */
package org.caldavan.basis.security.web.rest;

public class GetDisplayName extends SecureAction {
    public GetDisplayName() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "getDisplayName";
    	parameterTypes = new Class[]{String.class};
    	parameterNames = new String[]{"userId"};
    }
}
