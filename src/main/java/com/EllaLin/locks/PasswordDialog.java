/*
 * Shows a full-screen dialog with a password field and an apply button. Each press checks the text
 * against the expected value through Util.matchesSecret. A match dismisses the dialog. A miss
 * shows a wrong-password toast and, when "key_capture_photo" is set in the default shared
 * preferences, starts CameraService. In mode 0 the back button ends the process, and other modes
 * close the dialog normally.
 */
package com.EllaLin.locks;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.EllaLin.R;
import com.EllaLin.reminder.CameraService;
import com.EllaLin.util.ThemeUtility;
import com.EllaLin.util.Util;

public class PasswordDialog extends Dialog {
    private EditText passwordInput;
    private Button applyButton;
    private int mode = 0;
    private Context context;
    private SharedPreferences preferences;
    private RelativeLayout parentLayout;

    /**
     * The click listener captures expectedPassword and context, which is why both are final.
     */
    public PasswordDialog(final Context context, final String expectedPassword, int mode) {

        super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        this.context = context;
        this.mode = mode;
        // Must come before setContentView, which the framework requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_password);

        // Finds the field and button. It must run before the listener is attached below, or
        // applyButton would still be null.
        initViews();

        preferences = PreferenceManager.getDefaultSharedPreferences(context);


        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every press is a separate attempt, and the field is not cleared after a failed
                // one.
                if (passwordInput.getText().toString() != null && Util.matchesSecret(passwordInput.getText().toString(), expectedPassword)) {
                    dismiss();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.wrong_password), Toast.LENGTH_LONG).show();
                    if (preferences.getBoolean("key_capture_photo", false)) {

                        // The service start is posted to a Handler on this thread, so it runs
                        // after the click handling finishes.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                context.startService(new Intent(context, CameraService.class));
                            }
                        });

                    }
                }
            }
        });


    }

    private void initViews() {
        passwordInput = findViewById(R.id.edt_enter_pass_dilaog);
        applyButton = findViewById(R.id.btn_apply_dialog);
        parentLayout = findViewById(R.id.password_parent_layout);
        // Tints the background with the theme accent color, the same as the other lock dialogs.
        parentLayout.setBackgroundColor(ThemeUtility.getAccentColor(context));
    }

    @Override
    public void onBackPressed() {

        // With mode 0, back terminates the process instead of closing the lock.
        if (mode == 0) {
            System.exit(0);
        } else {
            super.onBackPressed();
        }
    }
}
