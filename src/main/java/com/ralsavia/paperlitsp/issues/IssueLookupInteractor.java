/*
 * Declares a lookup from an entitlement id whose only result is the string passed to onFound.
 */
package com.ralsavia.paperlitsp.issues;

public interface IssueLookupInteractor extends Interactor {
    interface LookupCallback {
        void onFound(String pidFilename);
    }
    void lookup(String entitlementId, LookupCallback listener);
}
