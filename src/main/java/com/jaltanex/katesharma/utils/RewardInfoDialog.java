/*
 * Shows a full-width info sheet anchored at the bottom of the screen, built from the
 * dialog_unlock_info layout, which closes through its close view or an outside tap.
 */
package com.jaltanex.katesharma.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.jaltanex.katesharma.R;

public class RewardInfoDialog extends Dialog {
    ImageView ivClose;

    public RewardInfoDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_unlock_info);

        // A transparent background with WRAP_CONTENT height and bottom gravity makes the layout
        // sit at the screen's bottom edge instead of in a centered framed box.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);

        // The view with id tv_close must be an ImageView in this layout, or the cast fails when
        // the dialog is created.
        ivClose = (ImageView) findViewById(R.id.tv_close);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
