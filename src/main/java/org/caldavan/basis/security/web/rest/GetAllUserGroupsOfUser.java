/*
 * Binds a request to the service method getAllUserGroupsOfUser with one userId parameter,
 * declaring right security/exec.
 */
package org.caldavan.basis.security.web.rest;

public class GetAllUserGroupsOfUser extends SecureAction {
    public GetAllUserGroupsOfUser() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "getAllUserGroupsOfUser";
    	parameterTypes = new Class[]{String.class};
    	parameterNames = new String[]{"userId"};
    }
}
