/*
 * Binds a request to the no-argument service method getAllUserIdsWithoutUserGroup, declaring right
 * object security and facet exec.
 */
package org.caldavan.basis.security.web.rest;

public class GetAllUserIdsWithoutUserGroup extends SecureAction {
    public GetAllUserIdsWithoutUserGroup() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "getAllUserIdsWithoutUserGroup";
    	parameterTypes = null;
    	parameterNames = null;
    }
}
