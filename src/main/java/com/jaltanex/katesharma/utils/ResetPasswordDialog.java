/*
 * Shows a full-screen change-password form with old, new and confirm fields, and hands the entered
 * passwords to a caller-supplied callback once they pass local checks. onCreate inflates the
 * layout, looks up the views and wires every listener. Each password field gets a touch listener
 * that toggles its masking through a matching showHide method and a boolean flag kept for that
 * field. The change button validates in a fixed order and only then calls ResetPasswordCallback,
 * while the forget link opens a separate ForgetPasswordDialog. The dialog does not dismiss itself
 * after a successful submit; the close icon, back or an outside tap close it.
 */
package com.jaltanex.katesharma.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.jaltanex.katesharma.R;

public class ResetPasswordDialog extends Dialog {

    private EditText etOldPassword;
    private EditText etNewPassword;
    private EditText etConfirmPassword;
    private TextView  tvChangePassword,tvForgetPassword;
    private ImageView ivCancelDialog;
    /**
     * Kept separately so resource strings and drawables are loaded from the Context the caller
     * passed in.
     */
    private Context context;
    private ResetPasswordCallback callback;
    /**
     * Per-field toggle state: true means the next tap on that field's end icon reveals the text
     * and swaps in the open-eye drawable, and false means the next tap masks it again. All three
     * start true.
     */
    private boolean isOldShown = true,isNewShown = true,isConfirmShown = true;

    public ResetPasswordDialog(@NonNull Context context, ResetPasswordCallback callback) {
        super(context);
        this.context=context;
        this.callback=callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_reset_password);

   // A transparent window background plus MATCH_PARENT in both directions lets the inflated layout
   // draw its own backdrop over the whole screen.
   getWindow().setBackgroundDrawableResource(R.color.transparent);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        ivCancelDialog=findViewById(R.id.iv_cancel_dialog);
        etOldPassword=findViewById(R.id.et_old_password);
        etNewPassword=findViewById(R.id.et_new_password);
        etConfirmPassword=findViewById(R.id.et_confirm_password);
        tvChangePassword=findViewById(R.id.tv_change_password);
        tvForgetPassword=findViewById(R.id.tv_forget_password);


        // Treats a finger lift inside the horizontal span of the right-hand compound drawable as a
        // tap on the eye icon.
        etOldPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        // Index 2 of getCompoundDrawables() is the right-hand drawable, and the
                        // hit area starts that drawable's width before the field's right edge. If
                        // the field has no right drawable the slot holds null, and the resulting
                        // exception is caught below, so the touch is simply ignored.
                        if (motionEvent.getRawX() >= (etOldPassword.getRight() - etOldPassword.getCompoundDrawables()[2].getBounds().width())) {
                            showHideOldPassword();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Returning false lets the EditText still handle the event, so focus, cursor
                // placement and the keyboard behave as usual even when the icon is hit.
                return false;
            }
        });

        // Same icon hit test as the old-password field, applied to the new-password field.
        etNewPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        if (motionEvent.getRawX() >= (etNewPassword.getRight() - etNewPassword.getCompoundDrawables()[2].getBounds().width())) {
                            showHideNewPassword();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return false;
            }
        });

        // Same icon hit test, applied to the confirm field.
        etConfirmPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        if (motionEvent.getRawX() >= (etConfirmPassword.getRight() - etConfirmPassword.getCompoundDrawables()[2].getBounds().width())) {
                            showHideConfirmPassword();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return false;
            }
        });

        // The close icon is one way out; back and outside taps also cancel because of the flags
        // set above.
        ivCancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Validates in order: old, new and confirm not empty, then the new password accepted by
        // Utils.isValidPassword, then new equal to confirm. Each failure puts an error on the
        // offending field and returns, so only the first problem found is shown.
        tvChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // These three hold the empty-field messages for the old, new and confirm
                    // fields, in that order.
                    String mobNoNull=context.getString(R.string.dialog_reset_password_err_old_pwd_empty);
                    String mobNoInvalid=context.getString(R.string.dialog_reset_password_err_new_pwd_empty);
                    String mobNoLength=context.getString(R.string.dialog_reset_password_err_cnf_pwd_empty);

                    // All three values are trimmed, so input made only of spaces counts as empty
                    // and surrounding spaces never reach the callback.
                    String strOldPwd = etOldPassword.getText().toString().trim();
                    String strConfirmPwd = etConfirmPassword.getText().toString().trim();
                    String strNewPwd = etNewPassword.getText().toString().trim();


                    if (strOldPwd.isEmpty()) {
                        TextViewUtils.setErrorText(etOldPassword, mobNoNull, true);
                        return;
                    }
                    if (strNewPwd.isEmpty()) {
                        TextViewUtils.setErrorText(etNewPassword, mobNoInvalid, true);
                        return;
                    }
                    if (strConfirmPwd.isEmpty()) {
                        TextViewUtils.setErrorText(etConfirmPassword, mobNoLength, true);
                        return;
                    }

                    // Only the new password goes through the format check; the old one is passed
                    // on as typed, and the confirm value only has to equal the new one.
                    if (!Utils.isValidPassword(strNewPwd)) {
                        TextViewUtils.setErrorText(etNewPassword,context.getResources().getString(R.string.str_demo_password),true);
                        return;
                    }



                // Comparison is exact and case-sensitive after trimming; for example, "Abc123" and
                // "abc123" fail and mark the confirm field.
                if(strNewPwd.equals(strConfirmPwd)){
                    // The dialog stays open after this call, so closing it or reporting a server
                    // result is left to the callback's owner.
                    callback.onTaskCompleted(strOldPwd, strNewPwd);
                }else{
                    TextViewUtils.setErrorText(etConfirmPassword, context.getResources().getString(R.string.error_password_not_matched), true);
                }
            }
        });

        tvForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the forget-password dialog on top of this one without dismissing it,
                // passing an empty string as its second argument.
                ForgetPasswordDialog forgetPasswordDialog=new ForgetPasswordDialog(context,"");
                forgetPasswordDialog.show();

            }
        });

        // One listener shared by all three fields shows the cursor only while a field has focus.
        // The cast requires that it is attached only to EditText views, as done below.
        View.OnFocusChangeListener focusChangeListener= new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                EditText editText=((EditText)view);
                editText.setCursorVisible(b);
            }
        };

        etOldPassword.setOnFocusChangeListener(focusChangeListener);
        etNewPassword.setOnFocusChangeListener(focusChangeListener);
        etConfirmPassword.setOnFocusChangeListener(focusChangeListener);

    }

    /**
     * Flips the old-password field between plain and masked text according to isOldShown. Nothing
     * happens while the field is empty, so the icon and flag cannot change until something is
     * typed.
     */
    private void showHideOldPassword() {
        if (etOldPassword != null && etOldPassword.getText().toString().length() > 0) {

            // show password
            if (isOldShown) {

                // A null transformation method shows the raw characters; the selection call
                // afterwards puts the cursor back at the end of the text.
                etOldPassword.setTransformationMethod(null);
                etOldPassword.setSelection(etOldPassword.length());

                // The open-eye drawable replaces the right-hand icon. The touch hit test reads the
                // width of whatever sits in that slot, so the icon must stay on the right.
                etOldPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.login_eye_open), null);

                isOldShown = false;
            } else {

                // hide password
                etOldPassword.setTransformationMethod(new PasswordTransformationMethod());
                etOldPassword.setSelection(etOldPassword.length());

                etOldPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.login_eye_icon), null);

                isOldShown = true;
            }
        }
    }

    /**
     * Same toggle as showHideOldPassword, driven by isNewShown for the new-password field.
     */
    private void showHideNewPassword() {
        if (etNewPassword != null && etNewPassword.getText().toString().length() > 0) {
            // show password
            if (isNewShown) {

                etNewPassword.setTransformationMethod(null);
                etNewPassword.setSelection(etNewPassword.length());

                etNewPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.login_eye_open), null);

                isNewShown = false;
            } else {

                // hide password
                etNewPassword.setTransformationMethod(new PasswordTransformationMethod());
                etNewPassword.setSelection(etNewPassword.length());

                etNewPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.login_eye_icon), null);

                isNewShown = true;
            }
        }
    }

    /**
     * Same toggle for the confirm field, driven by isConfirmShown.
     */
    private void showHideConfirmPassword() {
        if (etConfirmPassword != null && etConfirmPassword.getText().toString().length() > 0) {
            // show password
            if (isConfirmShown) {

                etConfirmPassword.setTransformationMethod(null);
                etConfirmPassword.setSelection(etConfirmPassword.length());

                etConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.login_eye_open), null);

                isConfirmShown = false;
            } else {

                // hide password
                etConfirmPassword.setTransformationMethod(new PasswordTransformationMethod());
                etConfirmPassword.setSelection(etConfirmPassword.length());

                etConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.login_eye_icon), null);

                isConfirmShown = true;
            }
        }
    }

    /**
     * Receives the trimmed old and new passwords after every local check has passed; the confirm
     * value is not passed, since it equals the new one.
     */
    public interface ResetPasswordCallback{
        void onTaskCompleted(String oldPassword, String newPassword);
    }
}
