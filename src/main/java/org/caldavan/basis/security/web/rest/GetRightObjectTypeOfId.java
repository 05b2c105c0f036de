/*
 * Binds a request to the service method getRightObjectTypeOfId with one rotId parameter, declaring
 * right security/exec.
 */
package org.caldavan.basis.security.web.rest;

public class GetRightObjectTypeOfId extends SecureAction {
    public GetRightObjectTypeOfId() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "getRightObjectTypeOfId";
    	parameterTypes = new Class[]{String.class};
    	parameterNames = new String[]{"rotId"};
    }
}
