/*
 * Binds a request to the service method editUserData with updateUserId, firstname, lastname,
 * login, email, a firstlogin flag and properties, declaring right security/exec.
 */
package org.caldavan.basis.security.web.rest;

public class EditUserData extends SecureAction {
    public EditUserData() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "editUserData";
    	parameterTypes = new Class[]{String.class, String.class, String.class, String.class, String.class, boolean.class, String.class};
    	parameterNames = new String[]{"updateUserId", "firstname", "lastname", "login", "email", "firstlogin", "properties"};
    }
}
