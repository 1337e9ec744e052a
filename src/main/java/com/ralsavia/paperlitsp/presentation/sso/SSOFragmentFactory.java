/*
 * Chooses the sign-on fragment from the login state: the profile fragment when logged in,
 * otherwise the login fragment, with a tag matching that choice. Each method calls isLoggedIn on
 * its own, so the tag matches the fragment only if the state is unchanged between the two calls.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import com.ralsavia.paperlitsp.presentation.presenters.AppAccountChecker;
import com.ralsavia.paperlitsp.presentation.presenters.LoginPresenter;

public class SSOFragmentFactory {

    public static SSOBaseFragment createFragment(AppAccountChecker sessionState, LoginPresenter resultHandler) {
        return sessionState.isLoggedIn() ? SSOProfileFragment.newInstance(sessionState, resultHandler)
                : SSOLoginFragment.newInstance(sessionState, resultHandler);
    }

    public static String fragmentTag(AppAccountChecker sessionState) {
        return sessionState.isLoggedIn() ? "ssoFragment.SSOProfileFragment" : "ssoFragment.SSOLoginFragment";
    }
}
