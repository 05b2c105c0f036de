/*
 * Binds a request to the service method deleteRightObject with one roId parameter, declaring right
 * security/exec.
 */
package org.caldavan.basis.security.web.rest;

public class DeleteRightObject extends SecureAction {
    public DeleteRightObject() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "deleteRightObject";
    	parameterTypes = new Class[]{String.class};
    	parameterNames = new String[]{"roId"};
    }
}
