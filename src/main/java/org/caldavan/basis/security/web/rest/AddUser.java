/*
 * Binds a request to the service method addUser with firstname, lastname, login, email, password,
 * a firstlogin flag and properties, declaring right security/exec.
 */
package org.caldavan.basis.security.web.rest;

public class AddUser extends SecureAction {
    public AddUser() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "addUser";
    	parameterTypes = new Class[]{String.class, String.class, String.class, String.class, String.class, boolean.class, String.class};
    	parameterNames = new String[]{"firstname", "lastname", "login", "email", "password", "firstlogin", "properties"};
    }
}
