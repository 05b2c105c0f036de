/*
 * Binds a request to the service method deleteUser with one deleteUserId parameter, declaring
 * right security/exec.
 */
package org.caldavan.basis.security.web.rest;

public class DeleteUser extends SecureAction {
    public DeleteUser() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "deleteUser";
    	parameterTypes = new Class[]{String.class};
    	parameterNames = new String[]{"deleteUserId"};
    }
}
