/*
 * Drives a dial-pad screen that builds a phone number from key presses, backspace, clipboard paste
 * or a contact picked from the address book, and starts or stops calling when shared actions
 * arrive. Key presses and backspace write through CustomViewModel, whose text LiveData is observed
 * to refresh numberView, while paste and contact selection set numberView directly. The shared
 * Attempts singleton supplies the remaining-attempts count, cached in the inherited attempts field
 * and shown in attemptsView, and an action string that triggers scheduleDelayedCall or
 * cancelCalling. Most view fields and helpers come from QuickFragment, and setButtons binds them
 * to this layout.
 */
package com.evretec.autodialer.ui.custom;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.evretec.autodialer.App;
import com.evretec.autodialer.R;
import com.evretec.autodialer.ui.history.DashboardViewModel;
import com.evretec.autodialer.ui.quick.Attempts;
import com.evretec.autodialer.ui.quick.QuickFragment;

public class CustomFragment extends QuickFragment {
    AppCompatButton selectFromBookButton, attemptsButton, pasteButton;
    /**
     * Obtained with ViewModelProvider(this), so it is scoped to this fragment and survives
     * configuration changes such as rotation while the fragment itself lives.
     */
    private CustomViewModel customViewModel;

    /**
     * Removes the last character by pushing a shortened string into the view model rather than
     * editing the view, so the text observer stays the single writer for keypad edits.
     */
    View.OnClickListener backSpaceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setDialAnimation(v);

            String text = numberView.getText().toString();
            if (text == null || text.isEmpty()) {
                return;
            }
            String number = "";

            // For "123" this yields "12"; a one-character text such as "5" falls through with
            // number still "", clearing the display.
            if (text.length() > 1) {
                number = text.substring(0, text.length() - 1);
            }
            customViewModel.setText(number);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        customViewModel = new ViewModelProvider(this).get(CustomViewModel.class);

        View root = inflater.inflate(R.layout.fragment_custom, container, false);

        // LiveData only delivers to an owner that is at least started, which happens after
        // onCreateView returns, so numberView is assigned below before this callback can run.
        customViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                numberView.setText(s);
            }
        });

        dashboardViewModel = new ViewModelProvider(this).get(DashboardViewModel.class);

        // Keeps the inherited attempts field in step with the shared count; the action observer
        // below reads that field to decide between dialling and cancelling.
        Attempts.getInstance().getAttempts().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (attemptsView != null && integer != null) {
                    String attemptsText = getString(R.string.attempts_left) + " " + integer;
                    attemptsView.setText(attemptsText);
                }
                if (integer != null) {
                    attempts = integer;
                }
            }
        });

        selectFromBookButton = root.findViewById(R.id.button_find_in_book);
        numberView = root.findViewById(R.id.textView_number);
        attemptsButton = root.findViewById(R.id.button_attempts);
        pasteButton = root.findViewById(R.id.button_paste);

        // A null clipboard result leaves the number untouched and shows a toast; a non-null value
        // replaces the whole number, not appends to it.
        pasteButton.setOnClickListener(v -> {
            String data = getClipboardText();
            if (data != null) {
                numberView.setText(data);
            } else {
                Toast.makeText(getContext(), getContext().getString(R.string.missing_clipboard), Toast.LENGTH_LONG).show();
            }
        });

        selectFromBookButton.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            // Request code 1 is what onActivityResult checks to recognise the contact-picker
            // result.
            startActivityForResult(intent, 1);
        });

        // Cycles the label 10, 20, 30, then back to 10; any other label text matches no case and
        // is left as is.
        attemptsButton.setOnClickListener(v -> {
            String buttonText = attemptsButton.getText().toString();
            switch (buttonText) {
                case "10":
                    attemptsButton.setText("20");
                    break;
                case "20":
                    attemptsButton.setText("30");
                    break;
                case "30":
                    attemptsButton.setText("10");
                    break;
            }
        });

        // "dial" schedules a call with argument 3 only while attempts is above zero and cancels
        // once it reaches exactly zero; "cancel" always cancels, and any other value or a negative
        // count does nothing.
        Attempts.getInstance().getAction().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                Log.e("syr", "onChanged: " + s);
                if (s != null && s.equals("dial") && attempts > 0) {
                    scheduleDelayedCall(3);
                }
                if (s != null && s.equals("dial") && attempts == 0) {
                    cancelCalling();
                }
                if (s != null && s.equals("cancel")) {
                    cancelCalling();
                }

            }
        });

        Attempts.getInstance().getAttempts().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (attemptsView != null && integer != null) {
                    String attemptsText = getString(R.string.attempts_left) + " " + integer;
                    attemptsView.setText(attemptsText);
                }
                if (integer != null) {
                    attempts = integer;
                }
            }
        });

        setButtons(root);
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handles the picker launched with request code 1, and only when the user confirmed a
        // choice.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Uri contactData = data.getData();
                Cursor nameCur = App.getContext().getContentResolver().query(contactData, null, null, null, null);
                if (nameCur.moveToFirst()) {
                    // The picked contact's display name is read from the first row of the returned
                    // URI, then used to find a contact id in the next query.
                    String name = nameCur.getString(nameCur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    ContentResolver cr = App.getContext().getContentResolver();
                    // Matches contacts by display name, so when several contacts share that name
                    // only the first row's id is used.
                    final Cursor phones = cr.query(
                            ContactsContract.Contacts.CONTENT_URI,
                            null,
                            "DISPLAY_NAME = ?",
                            new String[]{name},
                            null);
                    if (phones.moveToFirst()) {
                        final String cid = phones.getString(phones.getColumnIndex(ContactsContract.Contacts._ID));
                        // The contact id is concatenated into the selection rather than passed as
                        // a bound argument.
                        final Cursor pCur = cr.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + cid,
                                null,
                                null);
                        // Each phone row overwrites numberView in turn, so a contact with several
                        // numbers ends up showing the last one returned.
                        while (pCur.moveToNext()) {
                            String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            numberView.setText(phoneNo);
                        }
                        pCur.close();
                    }
                    // Cursors are closed innermost first; phones and nameCur are closed even when
                    // their moveToFirst finds no row.
                    phones.close();
                }
                nameCur.close();
            }
        }
    }


    /**
     * Attached only to button0, so holding zero appends "+" to the current number.
     */
    View.OnLongClickListener buttonLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            String insertedText = "+";
            String text = numberView.getText().toString();
            String total = text + insertedText;
            customViewModel.setText(total);
            setDialAnimation(view);
            return true;
        }
    };

    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppCompatButton button = (AppCompatButton) v;
            String insertedText = button.getText().toString();
            // The zero key always inserts "0" regardless of its label, while every other key
            // inserts its label text.
            if (v.getId() == R.id.button0) insertedText = "0";
            // Reads the current text from the view, so numbers placed there by paste or contact
            // selection are extended correctly even though they bypassed the view model.
            String text = numberView.getText().toString();
            String total = text + insertedText;
            customViewModel.setText(total);
            setDialAnimation(button);
        }
    };

    /**
     * Binds the keypad views inherited from QuickFragment to this layout's ids and wires their
     * listeners; numberView is looked up again here, matching the lookup in onCreateView.
     */
    @Override
    public void setButtons(View root) {
        attemptsNumView = root.findViewById(R.id.button_attempts);
        numberView = root.findViewById(R.id.textView_number);
        backspace = root.findViewById(R.id.imageButton_backspace);
        callButton = root.findViewById(R.id.imageButton_call);
        button1 = root.findViewById(R.id.button1);
        button2 = root.findViewById(R.id.button2);
        button3 = root.findViewById(R.id.button3);
        button4 = root.findViewById(R.id.button4);
        button5 = root.findViewById(R.id.button5);
        button6 = root.findViewById(R.id.button6);
        button7 = root.findViewById(R.id.button7);
        button8 = root.findViewById(R.id.button8);
        button9 = root.findViewById(R.id.button9);
        buttonStar = root.findViewById(R.id.buttonStar);
        button0 = root.findViewById(R.id.button0);
        buttonHash = root.findViewById(R.id.buttonHash);
        simButton = root.findViewById(R.id.button_sim);
        button1.setOnClickListener(buttonClickListener);
        button2.setOnClickListener(buttonClickListener);
        button3.setOnClickListener(buttonClickListener);
        button4.setOnClickListener(buttonClickListener);
        button5.setOnClickListener(buttonClickListener);
        button6.setOnClickListener(buttonClickListener);
        button7.setOnClickListener(buttonClickListener);
        button8.setOnClickListener(buttonClickListener);
        button9.setOnClickListener(buttonClickListener);
        buttonStar.setOnClickListener(buttonClickListener);
        buttonHash.setOnClickListener(buttonClickListener);
        button0.setOnClickListener(buttonClickListener);
        button0.setOnLongClickListener(buttonLongClickListener);
        backspace.setOnClickListener(backSpaceClickListener);
        callButton.setOnClickListener(v -> {
            call();
        });

        // The SIM button only gets a listener when the device reports exactly two phone slots;
        // with any other count tapping it does nothing.
        int simCount = ((TelephonyManager) App.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getPhoneCount();
        if (simCount == 2) {
            simButton.setOnClickListener(v -> {
                simButton.setText(getSimText());
            });
        }

        // Long-pressing the number pastes clipboard text when there is some and silently does
        // nothing otherwise; returning false leaves the long-press unconsumed.
        numberView.setOnLongClickListener(v -> {
            String data = getClipboardText();
            if (data != null) {
                numberView.setText(data);
            }
            return false;
        });
    }

}
