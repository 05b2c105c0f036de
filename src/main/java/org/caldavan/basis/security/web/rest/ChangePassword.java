/*
 * Binds a request to the service method changePassword with updateUserId, oldPassword, newPassword
 * and newPasswordConfig, declaring right object security and facet exec.
 */
package org.caldavan.basis.security.web.rest;

public class ChangePassword extends SecureAction {
    public ChangePassword() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "changePassword";
    	parameterTypes = new Class[]{String.class, String.class, String.class, String.class};
    	parameterNames = new String[]{"updateUserId", "oldPassword", "newPassword", "newPasswordConfig"};
    }
}
