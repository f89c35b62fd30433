// Stand-in for the Facebook SDK (com.facebook.login.LoginManager): nobody is logged in to Facebook
// here, so logging out has nothing to do.
package com.facebook.login;

public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}
