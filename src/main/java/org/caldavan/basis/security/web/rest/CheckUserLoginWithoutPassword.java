/*
 * Binds a request to the service method checkUserLoginWithoutPassword with one login parameter,
 * declaring right object security and facet exec.
 */
package org.caldavan.basis.security.web.rest;

public class CheckUserLoginWithoutPassword extends SecureAction {
    public CheckUserLoginWithoutPassword() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "checkUserLoginWithoutPassword";
    	parameterTypes = new Class[]{String.class};
    	parameterNames = new String[]{"login"};
    }
}
