package com.jaltanex.katesharma.activity;

import android.widget.TextView;

/**
 * The older name of LoginActivityNew (whose log tag still reads "LoginActivity_Old"), kept for
 * FragmentRegister's title check; the screen itself is LoginActivityNew.
 */
public class LoginActivity_Old extends LoginActivityNew {
    public static TextView tv_title;
}
