/*
 * Binds a request to the service method createRightObject with rotId, roId and description,
 * declaring right object security and facet exec.
 */
package org.caldavan.basis.security.web.rest;

public class CreateRightObject extends SecureAction {
    public CreateRightObject() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "createRightObject";
    	parameterTypes = new Class[]{String.class, String.class, String.class};
    	parameterNames = new String[]{"rotId", "roId", "description"};
    }
}
