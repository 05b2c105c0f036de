/*
 * Binds a request to the service method getRightObjectOfId with one roId parameter, declaring
 * right security/exec.
 */
package org.caldavan.basis.security.web.rest;

public class GetRightObjectOfId extends SecureAction {
    public GetRightObjectOfId() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "getRightObjectOfId";
    	parameterTypes = new Class[]{String.class};
    	parameterNames = new String[]{"roId"};
    }
}
