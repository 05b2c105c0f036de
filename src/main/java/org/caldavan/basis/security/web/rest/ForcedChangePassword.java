/*
 * Binds a request to the service method forcedChangePassword with userId, newPassword,
 * newPasswordConfig and a changeOnLogin flag, declaring right security/exec.
 */
package org.caldavan.basis.security.web.rest;

public class ForcedChangePassword extends SecureAction {
    public ForcedChangePassword() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "forcedChangePassword";
    	parameterTypes = new Class[]{String.class, String.class, String.class, boolean.class};
    	parameterNames = new String[]{"userId", "newPassword", "newPasswordConfig", "changeOnLogin"};
    }
}
