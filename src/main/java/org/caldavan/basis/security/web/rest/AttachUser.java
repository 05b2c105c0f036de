/*
 * Binds a request to the service method attachUser with userGroupId and newUserId, declaring right
 * object security and facet exec.
 */
package org.caldavan.basis.security.web.rest;

public class AttachUser extends SecureAction {
    public AttachUser() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "attachUser";
    	parameterTypes = new Class[]{String.class, String.class};
    	parameterNames = new String[]{"userGroupId", "newUserId"};
    }
}
