/*
 * Binds a request to the service method createRightObjectWithoutId with rotId and description,
 * declaring right object security and facet exec.
 */
package org.caldavan.basis.security.web.rest;

public class CreateRightObjectWithoutId extends SecureAction {
    public CreateRightObjectWithoutId() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "createRightObjectWithoutId";
    	parameterTypes = new Class[]{String.class, String.class};
    	parameterNames = new String[]{"rotId", "description"};
    }
}
