/*
 * Shows a full-screen keypad that collects a four-digit code, filling one indicator circle per
 * digit. After the fourth digit, a 250 ms delayed check compares the code with the expected value
 * through Util.matchesSecret. A match dismisses the dialog. A mismatch shows the supplied message
 * and, when "key_capture_photo" is enabled, starts CameraService. In both cases the entry and the
 * circles are reset. In mode 0 the back button ends the whole process, and in other modes it
 * closes the dialog normally.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.EllaLin.R;
import com.EllaLin.reminder.CameraService;
import com.EllaLin.util.ThemeUtility;
import com.EllaLin.util.Util;

public class NumberLockDialog extends Dialog implements View.OnClickListener {

    /**
     * Digits entered in the current attempt, from 0 to 4. Once it reaches 4, clicks are ignored
     * until the delayed check resets it.
     */
    private int digitCount = 0;
    private ImageView smallCircle1, smallCircle2, smallCircle3, smallCircle4;
    private Button digitButton0, digitButton1, digitButton2, digitButton3, digitButton4, digitButton5, digitButton6, digitButton7, digitButton8, digitButton9;
    /**
     * Digits entered so far in the current attempt, replaced with a new builder after each check.
     */
    private StringBuilder combinedPin;
    private RelativeLayout parentLayout;
    /**
     * Chooses what the back button does: 0 exits the process, and any other value closes the
     * dialog.
     */
    private int mode = 0;
    /**
     * The stored value the entered digits are checked against through Util.matchesSecret. It is
     * supplied by the caller.
     */
    private String expectedPin;
    private Context context;
    String title;
    String message;
    private SharedPreferences preferences;

    public NumberLockDialog(Context context, String expectedPin, String title, String message, int mode) {
        // Uses a full-screen light theme without a title bar, so the keypad covers the whole
        // screen.
        super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        this.expectedPin = expectedPin;
        this.context = context;
        this.mode = mode;
        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.pinlockdialog);
        this.title = title;
        this.message = message;
        // initViews looks up views from the layout, so it must run after setContentView.
        initViews();
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    /**
     * Finds the four indicator circles and ten digit buttons, tints the background with the theme
     * accent color, and makes this dialog the click listener for every digit button.
     */
    void initViews() {
        smallCircle1 = (ImageView) findViewById(R.id.img_small_circle_1);
        smallCircle2 = (ImageView) findViewById(R.id.img_small_circle_2);
        smallCircle3 = (ImageView) findViewById(R.id.img_small_circle_3);
        smallCircle4 = (ImageView) findViewById(R.id.img_small_circle_4);


        digitButton0 = (Button) findViewById(R.id.img_big_circle_0);
        digitButton1 = (Button) findViewById(R.id.img_big_circle_1);
        digitButton2 = (Button) findViewById(R.id.img_big_circle_2);
        digitButton3 = (Button) findViewById(R.id.img_big_circle_3);
        digitButton4 = (Button) findViewById(R.id.img_big_circle_4);
        digitButton5 = (Button) findViewById(R.id.img_big_circle_5);
        digitButton6 = (Button) findViewById(R.id.img_big_circle_6);
        digitButton7 = (Button) findViewById(R.id.img_big_circle_7);
        digitButton8 = (Button) findViewById(R.id.img_big_circle_8);
        digitButton9 = (Button) findViewById(R.id.img_big_circle_9);

        parentLayout = (RelativeLayout) findViewById(R.id.number_parent);
        parentLayout.setBackgroundColor(ThemeUtility.getAccentColor(context));

        digitButton0.setOnClickListener(this);
        digitButton1.setOnClickListener(this);
        digitButton2.setOnClickListener(this);
        digitButton3.setOnClickListener(this);
        digitButton4.setOnClickListener(this);
        digitButton5.setOnClickListener(this);
        digitButton6.setOnClickListener(this);
        digitButton7.setOnClickListener(this);
        digitButton8.setOnClickListener(this);
        digitButton9.setOnClickListener(this);


        combinedPin = new StringBuilder();
    }


    /**
     * Only the ten digit buttons use this listener, so each accepted click appends exactly one
     * digit before onDigitEntered runs.
     */
    @Override
    public void onClick(View v) {

        // Four digits are being checked; taps wait for the reset.
        if (digitCount >= 4) {
            return;
        }
        int id = v.getId();

        if (id == R.id.img_big_circle_0) {
            combinedPin.append("0");
        } else if (id == R.id.img_big_circle_1) {
            combinedPin.append("1");
        } else if (id == R.id.img_big_circle_2) {
            combinedPin.append("2");
        } else if (id == R.id.img_big_circle_3) {
            combinedPin.append("3");
        } else if (id == R.id.img_big_circle_4) {
            combinedPin.append("4");
        } else if (id == R.id.img_big_circle_5) {
            combinedPin.append("5");
        } else if (id == R.id.img_big_circle_6) {
            combinedPin.append("6");
        } else if (id == R.id.img_big_circle_7) {
            combinedPin.append("7");
        } else if (id == R.id.img_big_circle_8) {
            combinedPin.append("8");
        } else if (id == R.id.img_big_circle_9) {
            combinedPin.append("9");
        }

        onDigitEntered();
    }

    /**
     * Counts the new digit and fills the matching circle. On the fourth digit it schedules the
     * check and the reset.
     */
    private void onDigitEntered() {
        digitCount++;
        if (digitCount == 1) {
            smallCircle1.setBackgroundResource(R.drawable.small_circle_filled);
        } else if (digitCount == 2) {
            smallCircle2.setBackgroundResource(R.drawable.small_circle_filled);
        } else if (digitCount == 3) {
            smallCircle3.setBackgroundResource(R.drawable.small_circle_filled);
        } else if (digitCount == 4) {
            smallCircle4.setBackgroundResource(R.drawable.small_circle_filled);

            // The Handler binds to the looper of the calling thread, which is the UI thread during
            // a click, so the delayed code can touch the views.
            Handler handler = new Handler();
            // The 250 ms delay lets the fourth circle appear filled before the result. During the
            // delay digitCount stays at 4, so extra taps are dropped.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The four-character entry, for example "0427", is checked against expectedPin
                    // by Util.matchesSecret rather than by direct string equality.
                    if (Util.matchesSecret(combinedPin.toString(), expectedPin)) {
                        // Done
                        dismiss();
                    } else {
                        // Reset!

                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                        if (preferences.getBoolean("key_capture_photo", false)) {
                            // Starting the service from a posted runnable delays it until after
                            // the current message has finished.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {

                                    context.startService(new Intent(context, CameraService.class));
                                }
                            });
                        }

                    }

                    // The reset runs after both a match and a mismatch, so the next attempt always
                    // starts from zero digits and empty circles.
                    digitCount = 0;
                    combinedPin = new StringBuilder();

                    smallCircle1.setBackgroundResource(R.drawable.small_circle);
                    smallCircle2.setBackgroundResource(R.drawable.small_circle);
                    smallCircle3.setBackgroundResource(R.drawable.small_circle);
                    smallCircle4.setBackgroundResource(R.drawable.small_circle);
                }
            }, 250);
        }
    }

    @Override
    public void onBackPressed() {

        // Mode 0 ends the process with System.exit, so the lock cannot be skipped with back. Any
        // other mode uses the normal dialog back handling.
        if (mode == 0) {
            System.exit(0);
        } else {
            super.onBackPressed();
        }
    }
}
