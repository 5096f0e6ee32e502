/*
 * Builds the security settings screen from an XML preference resource and links each entry to a
 * dialog or screen. The pattern, password and PIN entries each write the chosen credential under
 * "password" and a matching "Lock_type" in the default shared preferences, so whichever was set
 * last replaces the others. The pattern entry opens PatternDilaog with no expected pattern, which
 * puts it in setup mode and lets it save the pattern itself. The security question entry stores
 * the chosen question text and answer. The photos entry opens the activity that shows the images
 * of failed unlock attempts.
 */
package com.EllaLin.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.EllaLin.R;
import com.EllaLin.activity.AllFakeAttempImage;
import com.EllaLin.locks.PatternDilaog;
import com.EllaLin.util.Util;

/**
 * Handles clicks for each preference in the settings list; every listener returns true so the
 * click counts as handled.
 */
public class Security extends PreferenceFragment {
    /**
     * Default shared preferences, assigned in onCreate. All dialog callbacks write through it, so
     * none of them may run before onCreate.
     */
    private SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Load the settings from an XML resource
        addPreferencesFromResource(R.xml.fragment_security);

        // This is the same default store the lock dialogs read, so values written here are the
        // ones they see.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // findPreference returns null when the key is missing from the XML resource, and the
        // listener call below would then throw. Each key used here must match the resource.
        Preference pattern = findPreference("pattern_lock");
        pattern.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // A null expected pattern makes the dialog record a new pattern rather than check
                // one. Mode 1 lets the back button just close the dialog instead of ending the
                // process.
                new PatternDilaog(getActivity(), null, 1).show();
                return true;
            }
        });
        Preference password = findPreference("password_lock");
        password.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showPasswordDialog();
                return true;
            }
        });
        Preference number = findPreference("pin_lock");
        number.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showPinDialog();
                return true;
            }
        });
        Preference question = findPreference("key_security_que");
        question.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showSecurityQuestionDialog();
                return true;
            }
        });

        Preference photos = findPreference("key_all_photo");
        photos.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The target activity gets no extras and has to find the attempt images on its
                // own.
                Intent intent = new Intent(getActivity(), AllFakeAttempImage.class);
                startActivity(intent);
                return true;
            }
        });

    }

    /**
     * The selected entry is saved as its full text, not its index. Rewording or reordering this
     * list therefore changes what later comparisons see.
     */
    private String[] questions = new String[]{"What is your nick name ?", "What is your school name ?", "What is your favourite color ?", "What is your best friend name ?", "what is your birthplace name ?"
            , "Which is your favourite place ?"};

    /**
     * Builds a dialog with a spinner of the questions above and a free-text answer field, then
     * saves both when OK is pressed.
     */
    private void showSecurityQuestionDialog() {

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_security, null);

        final Spinner spinner = view.findViewById(R.id.spinner);
        final EditText answerInput = view.findViewById(R.id.edt_answer);

        // The spinner uses simple_list_item_1 for the closed view and the standard spinner
        // dropdown layout for the open list.
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, questions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // An empty answer is silently ignored. The dialog still closes and the
                        // earlier question and answer stay stored.
                        if (answerInput.getText().toString().length() != 0) {


                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("Answer", answerInput.getText().toString());
                            // The spinner always has an item selected because the list is fixed
                            // and non-empty, so getSelectedItem is not null here.
                            editor.putString("Question", spinner.getSelectedItem().toString());
                            // commit writes synchronously, so the values are stored before the
                            // toast appears.
                            editor.commit();
                            Toast.makeText(getActivity(), getResources().getString(R.string.security_question_is_set), Toast.LENGTH_LONG).show();

                        }


                    }
                })
                .show();
    }

    /**
     * Asks for a four-digit PIN. It saves the value through Util.hashSecret and marks the lock
     * type as "Number"; invalid input only gets a toast.
     */
    private void showPinDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(R.string.number_lock);
        alertDialog.setMessage(R.string.suggestion_pin_length);

        final EditText editText = new EditText(getActivity());
        // Combining the numeric class with the password variation gives a digit keypad with masked
        // characters.
        editText.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
        // The length filter stops input beyond four characters, so the length check below only
        // catches shorter entries. For example, "123" fails it and "1234" passes.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        editText.setHint("New Pin-Code");
        alertDialog.setView(editText);

        alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //SET PIN CODE HERE

                String pin = editText.getText().toString();

                // The checks run in order: empty, then wrong length, then non-digits. Only input
                // that passes all three reaches the save branch.
                if (TextUtils.isEmpty(pin)) {

                    Toast.makeText(getActivity(), getResources().getString(R.string.please_enter_pin), Toast.LENGTH_LONG).show();
                } else if (pin.length() != 4) {

                    Toast.makeText(getActivity(), getResources().getString(R.string.pin_code_length_must_be_four), Toast.LENGTH_LONG).show();
                } else if (!TextUtils.isDigitsOnly(pin)) {

                    Toast.makeText(getActivity(), getResources().getString(R.string.only_number_value_is_accepted), Toast.LENGTH_LONG).show();
                } else {
                    SharedPreferences.Editor editor = preferences.edit();
                    // The stored value is what Util.hashSecret returns for the entry, not the
                    // digits themselves. The lock dialogs compare against it through
                    // Util.matchesSecret.
                    editor.putString("password", Util.hashSecret(editText.getText().toString()));
                    editor.putString("Lock_type", "Number");
                    editor.commit();
                    Toast.makeText(getActivity(), "Pin changed", Toast.LENGTH_LONG).show();

                }
            }
        });

        // The empty handler just closes the dialog. It is needed because setCancelable(false)
        // below blocks back and outside taps, which leaves the two buttons as the only way out.
        alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Saves a new password only when both fields are filled and equal. Any other case shows the
     * same "not matched" toast.
     */
    private void showPasswordDialog() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_change_password_dialog, null);

        final EditText enterPassInput = view.findViewById(R.id.enter_pass);
        final EditText confirmPassInput = view.findViewById(R.id.confirm_pass);

        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.change_password)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // An empty field in either box falls into the outer else and shows the
                        // mismatch message, not an empty-field message.
                        if ((enterPassInput.getText().toString().length() != 0) && (confirmPassInput.getText().toString().length() != 0)) {

                            // The comparison is exact and case-sensitive. For example, "abc" and
                            // "ABC" do not match.
                            if ((enterPassInput.getText().toString().equals(confirmPassInput.getText().toString()))) {
                                SharedPreferences.Editor editor = preferences.edit();
                                // The confirmed text passes through Util.hashSecret before it is
                                // saved, the same way the PIN path does.
                                editor.putString("password", Util.hashSecret(confirmPassInput.getText().toString()));
                                editor.putString("Lock_type", "Password");
                                editor.commit();
                            } else
                                Toast.makeText(getActivity(), "Password not matched", Toast.LENGTH_LONG).show();
                        } else
                            Toast.makeText(getActivity(), "Password not matched", Toast.LENGTH_LONG).show();


                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setView(view)
                .show();


    }

    /**
     * Hides the vertical scroll bar of the preference list. It relies on the list carrying the
     * android.R.id.list id from the view that the superclass inflates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ListView listView = view.findViewById(android.R.id.list);
        listView.setVerticalScrollBarEnabled(false);

        return view;
    }
}
