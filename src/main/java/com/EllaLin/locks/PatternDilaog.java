/*
 * Shows a full-screen pattern lock that works in one of two roles, chosen by whether
 * expectedPattern is null. With a value, each pattern drawn is checked against it: a match
 * dismisses the dialog, and a miss shows a toast and, when "key_capture_photo" is set, starts
 * CameraService. With null, the first pattern drawn is saved under "password" with "Lock_type" set
 * to "Pattern", and the dialog closes. In mode 0 the back button ends the process, and other modes
 * close the dialog normally.
 */
package com.EllaLin.locks;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.EllaLin.R;
import com.EllaLin.reminder.CameraService;
import com.EllaLin.util.ThemeUtility;

import java.util.List;

public class PatternDilaog extends Dialog {

    private MaterialLockView patternView;
    private int mode = 0;
    private SharedPreferences preferences;
    private RelativeLayout parentLayout;
    private TextView patternText;
    private Context context;

    /**
     * Pass null as expectedPattern to record a new pattern, or a stored value to check one.
     */
    public PatternDilaog(final Context context, final String expectedPattern, int mode) {

        super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_pattern);
        this.mode = mode;

        // initViews also assigns preferences, so it must run before any pattern can be detected.
        initViews();

        // In setup mode the prompt changes to ask the user to make a pattern. In check mode the
        // layout's own text stays.
        if (expectedPattern==null){patternText.setText(context.getResources().getString(R.string.make_pattern));}

        patternView.setOnPatternListener(new MaterialLockView.OnPatternListener() {
            @Override
            public void onPatternDetected(List<MaterialLockView.Cell> pattern, String patternMD5) {
                super.onPatternDetected(pattern, patternMD5);

                if (expectedPattern != null) {

                    // This uses plain string equality on the string the view reports, so
                    // expectedPattern must be stored in exactly that form.
                    if (patternMD5.equals(expectedPattern)) {
                        dismiss();
                    } else {

                        Toast.makeText(context, context.getResources().getString(R.string.pattern_is_not_correct), Toast.LENGTH_LONG).show();

                        if (preferences.getBoolean("key_capture_photo", false)) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {

                                    context.startService(new Intent(context, CameraService.class));
                                }
                            });
                        }

                    }
                } else {

                    SharedPreferences.Editor editor = preferences.edit();
                    // The view's pattern string is saved directly, while the PIN and password
                    // paths save the output of Util.hashSecret.
                    editor.putString("password", patternMD5);
                    editor.putString("Lock_type", "Pattern");
                    editor.commit();

                    Toast.makeText(context, context.getResources().getString(R.string.pattern_changed), Toast.LENGTH_LONG).show();

                    // Setup ends after one pattern. There is no confirmation step before it is
                    // saved.
                    dismiss();

                }
            }
        });

    }

    private void initViews() {

        parentLayout = findViewById(R.id.layout_pattern_view);
        patternView = findViewById(R.id.pattern_view);

        // Fetches the theme accent color, which is applied to the parent layout as the background.
        int accentColor = ThemeUtility.getAccentColor(context);
        patternText = findViewById(R.id.txt_pattern);

        parentLayout.setBackgroundColor(accentColor);

        preferences = PreferenceManager.getDefaultSharedPreferences(context);

    }

    @Override
    public void onBackPressed() {

        // Mode 0 exits the process on back, and the settings screen opens this dialog with mode 1.
        if (mode == 0) {
            System.exit(0);
        } else {
            super.onBackPressed();
        }
    }


}
