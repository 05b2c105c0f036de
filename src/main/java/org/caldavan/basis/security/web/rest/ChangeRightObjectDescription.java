/*
 * Binds a request to the service method changeRightObjectDescription with roId and newDescription
 * parameters, declaring right object security and facet exec.
 */
package org.caldavan.basis.security.web.rest;

public class ChangeRightObjectDescription extends SecureAction {
    public ChangeRightObjectDescription() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "changeRightObjectDescription";
    	parameterTypes = new Class[]{String.class, String.class};
    	parameterNames = new String[]{"roId", "newDescription"};
    }
}
