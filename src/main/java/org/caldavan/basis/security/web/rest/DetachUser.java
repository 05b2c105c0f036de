/*
 * Binds a request to the service method detachUser with userGroupId and detachuserId, declaring
 * right object security and facet exec.
 */
package org.caldavan.basis.security.web.rest;

public class DetachUser extends SecureAction {
    public DetachUser() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "detachUser";
    	parameterTypes = new Class[]{String.class, String.class};
    	parameterNames = new String[]{"userGroupId", "detachuserId"};
    }
}
