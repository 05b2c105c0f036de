/*
 * Binds a request to the no-argument service method saveUserData, declaring right object security
 * and facet exec.
 */
package org.caldavan.basis.security.web.rest;

public class SaveUserData extends SecureAction {
    public SaveUserData() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "saveUserData";
    	parameterTypes = null;
    	parameterNames = null;
    }
}
