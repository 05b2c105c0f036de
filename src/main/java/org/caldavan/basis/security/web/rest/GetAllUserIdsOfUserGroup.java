/*
 * Binds a request to the service method getAllUserIdsOfUserGroup with one userGroupId parameter,
 * declaring right security/exec.
 */
package org.caldavan.basis.security.web.rest;

public class GetAllUserIdsOfUserGroup extends SecureAction {
    public GetAllUserIdsOfUserGroup() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "getAllUserIdsOfUserGroup";
    	parameterTypes = new Class[]{String.class};
    	parameterNames = new String[]{"userGroupId"};
    }
}
