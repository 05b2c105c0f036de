/*
 * Configures an action needing the security right's exec facet, naming method
 * setPasswordChangeOnLogin with a String userId and a boolean changeOnLogin.
 */
package org.caldavan.basis.security.web.rest;

public class SetPasswordChangeOnLogin extends SecureAction {
    public SetPasswordChangeOnLogin() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "setPasswordChangeOnLogin";
    	parameterTypes = new Class[]{String.class, boolean.class};
    	parameterNames = new String[]{"userId", "changeOnLogin"};
    }
}
