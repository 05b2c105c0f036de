/*
 * Configures an action needing the security right's exec facet, naming method updateLastVisit with
 * one String parameter, userId.
 */
package org.caldavan.basis.security.web.rest;

public class UpdateLastVisit extends SecureAction {
    public UpdateLastVisit() {
    	necessaryRightObjectId = "security";
    	necessaryRightObjectFacet = "exec";
    	method = "updateLastVisit";
    	parameterTypes = new Class[]{String.class};
    	parameterNames = new String[]{"userId"};
    }
}
