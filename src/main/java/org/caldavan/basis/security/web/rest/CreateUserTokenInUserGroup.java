/*
 * Binds a request to the service method createUserTokenInUserGroup with an integer numberOfTokens
 * and userGroupId, declaring right security/exec.
 */
package org.caldavan.basis.security.web.rest;

public class CreateUserTokenInUserGroup extends SecureAction {
    public CreateUserTokenInUserGroup() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "createUserTokenInUserGroup";
    	parameterTypes = new Class[]{int.class, String.class};
    	parameterNames = new String[]{"numberOfTokens", "userGroupId"};
    }
}
