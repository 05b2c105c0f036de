/*
 * Binds a request to the service method createUserGroup with parentGroupId, newUserGroupName and a
 * needsUniqueName flag, declaring right security/exec.
 */
package org.caldavan.basis.security.web.rest;

public class CreateUserGroup extends SecureAction {
    public CreateUserGroup() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "createUserGroup";
    	parameterTypes = new Class[]{String.class, String.class, boolean.class};
    	parameterNames = new String[]{"parentGroupId", "newUserGroupName", "needsUniqueName"};
    }
}
