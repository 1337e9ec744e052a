/*
 * Callback that receives the boolean outcome of an authorization check.
 */
package com.ralsavia.billing;

public interface AuthorizationListener {

    void onAuthorizationResponse(boolean isAuthorized);

}
