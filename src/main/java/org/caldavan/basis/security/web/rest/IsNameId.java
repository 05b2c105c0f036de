/*
 * Binds a request to the service method isNameId with one rotId parameter, declaring right
 * security/exec.
 */
package org.caldavan.basis.security.web.rest;

public class IsNameId extends SecureAction {
    public IsNameId() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "isNameId";
    	parameterTypes = new Class[]{String.class};
    	parameterNames = new String[]{"rotId"};
    }
}
