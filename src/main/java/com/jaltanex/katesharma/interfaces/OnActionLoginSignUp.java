/*
 * Log-in by email, Google or Facebook; registerEmail takes the sign-up fields as string key-value
 * pairs.
 */
package com.jaltanex.katesharma.interfaces;

import java.util.HashMap;

public interface OnActionLoginSignUp {
    void loginEmail(String email, String password);

    void loginGoogle();

    void loginFacebook();

    void registerEmail(HashMap<String, String> params);
}
