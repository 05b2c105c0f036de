/*
 * Binds a request to the service method getUserProperty with userId and property parameters,
 * declaring right security/exec.
 */
package org.caldavan.basis.security.web.rest;

public class GetUserProperty extends SecureAction {
    public GetUserProperty() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "getUserProperty";
    	parameterTypes = new Class[]{String.class, String.class};
    	parameterNames = new String[]{"userId", "property"};
    }
}
