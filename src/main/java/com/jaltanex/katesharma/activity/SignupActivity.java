package com.jaltanex.katesharma.activity;

import android.os.Bundle;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.fragment.FragmentRegister;

/**
 * The e-mail sign-up screen of the older login screens: it hosts FragmentRegister, whose
 * "Sign In" link goes back to login.
 */
public class SignupActivity extends RazrActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        if (savedInstanceState == null) {
            FragmentRegister fragment = FragmentRegister.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.signup_container, fragment, fragment.getClass().getName())
                    .commit();
        }
    }
}
