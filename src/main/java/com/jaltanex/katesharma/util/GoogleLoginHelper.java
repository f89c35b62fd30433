/*
 * Exchanges a Google sign-in account's ID token for a Firebase credential and signs in with it.
 * The completion listener is scoped to the given activity. Only failure is handled: a toast, an
 * analytics event under the caller's category, and dismissing the progress bar. Nothing here
 * reacts to success, so the progress bar stays visible on that path.
 */
package com.jaltanex.katesharma.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.jaltanex.katesharma.utils.Utils;
import com.jaltanex.katesharma.widget.progressbar.CustomProgressBar;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

public class GoogleLoginHelper {

    public void firebaseAuthWithGoogle(GoogleSignInAccount acct, FirebaseAuth mFirebaseAuth, final Activity activity, CustomProgressBar progressBar, String category) {
        Log.d("LoginSignupActivity", "firebaseAuthWithGoogle:" + acct.getId());

        // Only the ID token is passed, with a null access token, so the account must have been
        // requested with an ID token, or getIdToken returns null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mFirebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.d("uj", "signInWithCredential:onComplete:" + task.isSuccessful());

                        // If sign in fails, display a message to the user.
                        if (!task.isSuccessful()) {
                            Log.w("LoginSignupActivity", "signInWithCredential", task.getException());
                            Toast.makeText(activity.getApplicationContext(), "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                            Utils.sendEventGA(category, "Login via Google", "Authentication failed");
                            // The dismiss is skipped while the activity is finishing, because its
                            // window is being torn down.
                            if (!activity.isFinishing()) {
                                progressBar.dismiss();
                            }

                        }
                    }
                });
    }
}
