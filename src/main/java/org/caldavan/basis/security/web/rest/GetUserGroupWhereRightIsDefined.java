/*
 * Binds a request to the service method getUserGroupWhereRightIsDefined with userGroupId, roId and
 * rofId, declaring right object security and facet exec.
 */
package org.caldavan.basis.security.web.rest;

public class GetUserGroupWhereRightIsDefined extends SecureAction {
    public GetUserGroupWhereRightIsDefined() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "getUserGroupWhereRightIsDefined";
    	parameterTypes = new Class[]{String.class, String.class, String.class};
    	parameterNames = new String[]{"userGroupId", "roId", "rofId"};
    }
}
