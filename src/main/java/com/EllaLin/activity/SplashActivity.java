/*
 * Decides at launch whether a lock already exists and, on first run, lets the user create one
 * before entering MainActivity. onCreate reads the "password" key from the default
 * SharedPreferences. When that key is present, the activity forwards at once; otherwise it offers
 * a pattern, a typed password or a four-digit PIN. Each choice writes both "password" and
 * "Lock_type" with commit() and then calls openMainActivity, which finishes this screen. The
 * pattern path stores the MD5 string the lock view supplies, while the password and PIN paths
 * store Util.hashSecret of the input.
 */
package com.EllaLin.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.EllaLin.R;
import com.EllaLin.locks.MaterialLockView;
import com.EllaLin.locks.NumberLockDialog;
import com.EllaLin.util.AdHandler;
import com.EllaLin.util.ThemeUtility;
import com.EllaLin.util.Util;

import java.io.File;
import java.util.List;

public class SplashActivity extends AppCompatActivity {

    private MaterialLockView lockView;
    /**
     * Null until a lock is stored or read; onBackPressed exits the process once it is non-null.
     */
    private String password=null;
    private LinearLayout patternLayout, buttonLayout,passwordLayout;
    private Animation animation;
    private EditText passwordField,confirmField;
    private Button applyButton;
    private NumberLockDialog numberLockDialog;
    private SharedPreferences preferences;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the window is built with it.
        ThemeUtility.setTheme(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        //Load Ad
        AdHandler.load_adMemoryAd(getApplicationContext());
        preferences= PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);
        // A null default marks first run: no lock of any type has been saved yet.
        password =preferences.getString("password",null);
        if(password!=null) {
            // With a lock already saved, no layout is inflated and the setup views stay unbound.
            openMainActivity();
        }else {
            setContentView(R.layout.activity_splash);
            bindViews();
            // The cache is cleared only on this first-run path.
            trimCache(this);
            lockView.setOnPatternListener(new MaterialLockView.OnPatternListener() {
                @Override
                public void onPatternDetected(List<MaterialLockView.Cell> pattern, String patternMD5) {
                    super.onPatternDetected(pattern, patternMD5);
                    // The pattern is kept as the MD5 string the lock view reports, not passed
                    // through Util.hashSecret like the other two lock types.
                    password = patternMD5;
                    Editor editor = preferences.edit();
                    editor.putString("password", password);
                    editor.putString("Lock_type", "Pattern");
                    // commit() writes synchronously, so both keys are stored before MainActivity
                    // starts and reads them.
                    editor.commit();
                    openMainActivity();
                }
            });

            //Set on Pattern Button Listener
            findViewById(R.id.btn_pattern).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each choice button shows its own panel with the shared 500 ms open animation
                    // and hides the other two, so only one panel is visible at a time;
                    // onBackPressed uses the button panel's visibility to tell the choice screen
                    // apart.
                    patternLayout.setVisibility(View.VISIBLE);
                    animation.setDuration(500);
                    patternLayout.startAnimation(animation);
                    buttonLayout.setVisibility(View.GONE);
                    passwordLayout.setVisibility(View.GONE);
                }
            });

            //Set On Password Button
            findViewById(R.id.btn_password).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    passwordLayout.setVisibility(View.VISIBLE);
                    animation.setDuration(500);
                    passwordLayout.startAnimation(animation);
                    patternLayout.setVisibility(View.GONE);
                    buttonLayout.setVisibility(View.GONE);
                }
            });
            findViewById(R.id.btn_number).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNumberLockDialog();
                }
            });
            //Set on Apply button Listener
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Accepts only a non-empty entry equal to its confirmation: "abc"/"abc"
                    // passes, ""/"" fails on length, and "abc"/"abd" fails on equality, which
                    // shows the wrong_field_values toast.
                    if (passwordField.getText().toString() != null && confirmField.getText().toString() != null && passwordField.getText().toString().length() != 0 && passwordField.getText().toString().equals(confirmField.getText().toString())) {
                        // The field keeps the raw text for onBackPressed's null check; only the
                        // hashed form is written to preferences.
                        password= passwordField.getText().toString();
                        Editor editor = preferences.edit();
                        editor.putString("password", Util.hashSecret(passwordField.getText().toString()));
                        editor.putString("Lock_type", "Password");
                        editor.commit();
                        openMainActivity();
                    } else {
                        Toast.makeText(SplashActivity.this, getResources().getString(R.string.wrong_field_values), Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
    }

    /**
     * Builds the PIN dialog around a plain EditText; this path uses no layout panel and leaves the
     * three layouts as they are.
     */
    private void showNumberLockDialog() {
        final AlertDialog.Builder dialog= new AlertDialog.Builder(this);
        dialog.setTitle(R.string.number_lock);
        dialog.setMessage(R.string.suggestion_pin_length);
        final EditText pin = new EditText(this);
        pin.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter caps input at four characters, so the length check below only catches
        // shorter entries, e.g. "123".
        pin.setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});
        pin.setHint("New Pin-Code");
        dialog.setView(pin);
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String enteredPin=pin.getText().toString();
                // Checks run in the order empty, length, digits, and the first failure shows its
                // toast and returns without saving. The builder's OK button closes the dialog
                // either way, so a rejected PIN needs another tap on the number button.
                if (TextUtils.isEmpty(enteredPin))
                {
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.please_enter_pin),Toast.LENGTH_LONG).show();
                    return;
                }
                if (enteredPin.length()!=4)
                {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.pin_code_length_must_be_four), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!TextUtils.isDigitsOnly(enteredPin))
                {
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.only_number_value_is_accepted),Toast.LENGTH_LONG).show();
                    return;
                }
                else {
                    // The four digits are stored hashed, with lock type "Number".
                    Editor editor = preferences.edit();
                    editor.putString("password", Util.hashSecret(pin.getText().toString()));
                    editor.putString("Lock_type", "Number");
                    editor.commit();
                    openMainActivity();
                }
            }
        });
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Canceled.
            }
        });
        // Not cancelable: the dialog closes only through OK or Cancel, never by Back or an outside
        // touch.
        dialog.setCancelable(false);
        dialog.show();

    }


    /**
     * finish() removes the splash from the back stack, so Back in MainActivity does not return
     * here.
     */
    private void openMainActivity(){
        Intent intent = new Intent(SplashActivity.this,MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Find view by ids
     */
    private void bindViews(){
        patternLayout = (LinearLayout)findViewById(R.id.layout_pattern);
        buttonLayout = (LinearLayout) findViewById(R.id.btn_layout);
        lockView = (MaterialLockView) findViewById(R.id.pattern);
        animation = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.open_layout);
        passwordLayout = (LinearLayout) findViewById(R.id.password_layout);
        passwordField = (EditText) findViewById(R.id.edt_enter_pass);
        confirmField = (EditText) findViewById(R.id.edt_confirm_pass);
        applyButton = (Button) findViewById(R.id.btn_apply);
    }

    /**
     * Deletes the app cache directory and everything under it; any exception is printed and
     * swallowed so startup continues.
     */
    public static void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recurses depth-first, deleting children before their parent, and the first failure returns
     * false at once, leaving the remaining entries in place. A plain file skips the loop and is
     * deleted directly. Because the root is deleted too, trimCache removes the cache directory
     * itself. dir must not be null, since the final delete dereferences it.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    @Override
    public void onBackPressed() {
        // From the choice screen, Back leaves normally. From a pattern or password panel it
        // returns to the choices, unless password is already non-null, in which case System.exit
        // ends the process.
        if(buttonLayout.getVisibility()==LinearLayout.VISIBLE){
            super.onBackPressed();
        }else {
            // Lock already set, exit app.
            if (password != null) {
                System.exit(0);
                return;
            }
            //Set all layout gone.
            patternLayout.setVisibility(LinearLayout.GONE);
            passwordLayout.setVisibility(LinearLayout.GONE);
            buttonLayout.setVisibility(LinearLayout.VISIBLE);
            buttonLayout.startAnimation(animation);
            //Dialog dismiss
            if (numberLockDialog!=null&&numberLockDialog.isShowing())
            {
                numberLockDialog.dismiss();
            }

        }
    }
}
