/*
 * Binds a request to the service method canModifyRightObjectType with one rotId parameter,
 * declaring right object security and facet exec.
 */
package org.caldavan.basis.security.web.rest;

public class CanModifyRightObjectType extends SecureAction {
    public CanModifyRightObjectType() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "canModifyRightObjectType";
    	parameterTypes = new Class[]{String.class};
    	parameterNames = new String[]{"rotId"};
    }
}
