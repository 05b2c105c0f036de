/*
 * Binds a request to the service method getAllUserGroupIdsWithAccess with roId and rofId,
 * declaring right object security and facet exec.
 */
package org.caldavan.basis.security.web.rest;

public class GetAllUserGroupIdsWithAccess extends SecureAction {
    public GetAllUserGroupIdsWithAccess() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "getAllUserGroupIdsWithAccess";
    	parameterTypes = new Class[]{String.class, String.class};
    	parameterNames = new String[]{"roId", "rofId"};
    }
}
