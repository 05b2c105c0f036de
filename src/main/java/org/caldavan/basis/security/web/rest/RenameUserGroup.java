/*
 * Binds a request to the service method renameUserGroup with userGroupId, newName and a
 * needsUniqueName flag, declaring right security/exec.
 */
package org.caldavan.basis.security.web.rest;

public class RenameUserGroup extends SecureAction {
    public RenameUserGroup() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "renameUserGroup";
    	parameterTypes = new Class[]{String.class, String.class, boolean.class};
    	parameterNames = new String[]{"userGroupId", "newName", "needsUniqueName"};
    }
}
