/*
 * Binds a request to the service method getAccess with userId, roId and rofId, declaring right
 * security/exec.
 */
package org.caldavan.basis.security.web.rest;

public class GetAccess extends SecureAction {
    public GetAccess() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "getAccess";
    	parameterTypes = new Class[]{String.class, String.class, String.class};
    	parameterNames = new String[]{"userId", "roId", "rofId"};
    }
}
