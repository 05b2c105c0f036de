/*
 * Binds a request to the service method getRightObjectFacetsById with one roId parameter,
 * declaring right security/exec.
 */
package org.caldavan.basis.security.web.rest;

public class GetRightObjectFacetsById extends SecureAction {
    public GetRightObjectFacetsById() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "getRightObjectFacetsById";
    	parameterTypes = new Class[]{String.class};
    	parameterNames = new String[]{"roId"};
    }
}
