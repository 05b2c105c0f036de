/*
 * Binds a request to the service method changeRightObject with roId, newId and newDescription,
 * declaring right object security and facet exec.
 */
package org.caldavan.basis.security.web.rest;

public class ChangeRightObject extends SecureAction {
    public ChangeRightObject() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "changeRightObject";
    	parameterTypes = new Class[]{String.class, String.class, String.class};
    	parameterNames = new String[]{"roId", "newId", "newDescription"};
    }
}
