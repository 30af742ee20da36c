/*
 * Runs a dial pad that builds a phone number and then calls it repeatedly, up to a chosen count.
 * call() stores the count in the shared Attempts holder, saves a history entry, shows a progress
 * dialog and places the first call through scheduleCall, which decrements the count each time it
 * dials. When phone-state tracking posts "dial" after a short call, the action observer schedules
 * the next call three seconds later while attempts remain. Otherwise that "dial", a "cancel", the
 * Back key or the dialog's button ends the sequence through cancelCalling. The attempts observer
 * keeps the attempts field and the dialog's counter in step with the shared value.
 */
package com.evretec.autodialer.ui.quick;

import static android.content.ClipDescription.MIMETYPE_TEXT_PLAIN;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.evretec.autodialer.App;
import com.evretec.autodialer.R;
import com.evretec.autodialer.realm.HistoryItem;
import com.evretec.autodialer.ui.history.DashboardViewModel;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class QuickFragment extends Fragment {

    private QuickViewModel quickViewModel;
    /**
     * Extra keys that different dialers may read to pick a SIM. scheduleCall puts the same slot
     * index under each one of them.
     */
    private static final String[] simSlotName = {
            "extra_asus_dial_use_dualsim",
            "com.android.phone.extra.slot",
            "slot",
            "simslot",
            "sim_slot",
            "subscription",
            "Subscription",
            "phone",
            "com.android.phone.DialingMode",
            "simSlot",
            "slot_id",
            "simId",
            "simnum",
            "phone_type",
            "slotId",
            "slotIdx"
    };
    Handler handler;
    public DashboardViewModel dashboardViewModel;
    /**
     * Posted through the handler to place each repeated call. cancelCalling removes it by this
     * same reference, so it has to stay one shared instance.
     */
    public Runnable callTaskRunnable = new Runnable() {
        @Override
        public void run() {
            scheduleCall();
        }
    };
    public AppCompatTextView numberView;
    public AppCompatImageButton buttonSpeak;
    public AppCompatImageButton callButton;
    public AppCompatButton button1;
    public AppCompatButton button2;
    public AppCompatButton button3;
    public AppCompatButton button4;
    public AppCompatButton button5;
    public AppCompatButton button6;
    public AppCompatButton button7;
    public AppCompatButton button8;
    public AppCompatButton button9;
    public AppCompatButton buttonHash;
    public AppCompatButton buttonStar;
    public AppCompatButton button0;
    public AppCompatButton attemptsNumView;
    public AppCompatTextView attemptsView;
    public AppCompatImageButton backspace;
    public AppCompatButton simButton;
    /**
     * Local copy of the Attempts count. The attempts observer updates it, and the action observer
     * and scheduleCall read it to decide whether to redial or decrement.
     */
    public int attempts;

    AlertDialog alertDialog;
    /**
     * Registered in a field initializer so it exists before the fragment is created, which the
     * Activity Result API requires.
     */
    ActivityResultLauncher<Intent> mStartSpeakForResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if (result.getData() != null) {
                            ArrayList<String> results = result.getData()
                                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                            // The first recognition result, the one ranked most likely, is placed
                            // directly into the number view. The keypad listeners read that view,
                            // so later digits append to it.
                            numberView.setText(results.get(0));
                        }
                    }
                }
            });


    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        quickViewModel =
                new ViewModelProvider(this).get(QuickViewModel.class);
        View root = inflater.inflate(R.layout.fragment_quick, container, false);
        // The view model's text drives the number view, and the keypad and backspace listeners
        // change it through setText.
        quickViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                numberView.setText(s);
            }
        });
        dashboardViewModel = new ViewModelProvider(this).get(DashboardViewModel.class);
        // Attempts is a process-wide singleton, so the observer is tied to the view lifecycle and
        // stops receiving once the view is gone.
        Attempts.getInstance().getAction().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                Log.e("syr", "onChanged: " + value);
                // A short call with attempts left redials after 3 s. For a count of 3, the first
                // call leaves 2, two redials bring it to 0, and the next "dial" then ends the
                // sequence, which makes three calls in all.
                if (value != null && value.equals("dial")) {
                    if (attempts > 0) {
                        scheduleDelayedCall(3);
                    }
                }
                if (value != null && value.equals("dial") && attempts == 0) {
                    cancelCalling();
                }
                // A call lasting 11 s or more posts "cancel", which stops any further redials.
                if (value != null && value.equals("cancel")) {
                    cancelCalling();
                }
            }
        });
        Attempts.getInstance().getAttempts().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer value) {
                // attemptsView is null until the first progress dialog is built, so before then
                // only the field is updated.
                if (attemptsView != null && value != null) {
                    String attemptsText = getString(R.string.attempts_left) + " " + value;
                    attemptsView.setText(attemptsText);
                }
                if (value != null) attempts = value;
            }
        });
        setButtons(root);
        buttonSpeak = root.findViewById(R.id.imageButton_speak);
        // Asks for free-form speech in the device language, and the result arrives in
        // mStartSpeakForResult.
        buttonSpeak.setOnClickListener(v -> {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getContext().getString(R.string.speak));
            try {
                mStartSpeakForResult.launch(intent);
            } catch (ActivityNotFoundException a) {
                Toast
                        .makeText(
                                Realm.getApplicationContext(),
                                getContext().getString(R.string.not_supported),
                                Toast.LENGTH_SHORT)
                        .show();
            }
        });
        return root;
    }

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
        // A long press on 0 appends "+". Returning true there keeps the click listener from also
        // adding a 0.
        button0.setOnLongClickListener(buttonLongClickListener);
        backspace.setOnClickListener(backSpaceClickListener);
        callButton.setOnClickListener(v -> {
            call();
        });
        TelephonyManager tm =
                ((TelephonyManager) App.getContext().getSystemService(
                        Context.TELEPHONY_SERVICE));
        // Only dual-SIM devices get a working SIM toggle. Elsewhere the button keeps its layout
        // text, which scheduleCall still reads to choose the slot.
        if (tm.getPhoneCount() == 2) {
            simButton.setOnClickListener(v -> {
                simButton.setText(getSimText());
            });
        }
        // A long press on the number replaces it with the clipboard's plain text, if there is any.
        // Returning false leaves the event unconsumed.
        numberView.setOnLongClickListener(v -> {
            String clipText = getClipboardText();
            if (clipText != null) {
                numberView.setText(clipText);
            }
            return false;

        });
    }


    public void call() {
        // Nothing happens for an empty number.
        if (numberView.getText().toString() != null && numberView.getText().toString().length() > 0) {
            // The button stays disabled until cancelCalling, so a second sequence cannot start
            // over a running one.
            callButton.setEnabled(false);
            // The count is the attempts button's text parsed as an integer. setValue runs the
            // attempts observer at once, so the attempts field already holds the count when the
            // dialog and the first call read it.
            Attempts.getInstance().setAttempts(Integer.valueOf(attemptsNumView.getText().toString()));
            HistoryItem historyItem = new HistoryItem();
            historyItem.setNumber(numberView.getText().toString());
            historyItem.setDate(Calendar.getInstance().getTime());
            dashboardViewModel.getDao().addHistoryItem(historyItem);
            App.getContext().listen(numberView.getText().toString());
            // The dialog has to be showing before scheduleCall runs, because the call is placed
            // only while it is.
            setStartedUI();
            scheduleCall();
        }
    }

    /**
     * Created on first use, on the calling thread, which here is the main thread, so delayed calls
     * run there.
     */
    Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    public void scheduleDelayedCall(int seconds) {
        // Seconds are turned into milliseconds, so 3 gives a 3000 ms delay. Posting the shared
        // runnable lets cancelCalling remove it.
        getHandler().postDelayed(callTaskRunnable, seconds * 1000);
    }

    public void scheduleCall() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.fromParts("tel", numberView.getText().toString(), null));
        intent.putExtra("com.android.phone.force.slot", true);
        intent.putExtra("Cdma_Supp", true);
        for (String s : simSlotName) {
            // Button text containing "1" selects slot 0 and anything else selects slot 1, so
            // "SIM1" gives 0 and "SIM2" gives 1.
            intent.putExtra(s, !simButton.getText().toString().contains("1") ? 1 : 0);
        }
        TelecomManager telecomManager = (TelecomManager) App.getContext().getSystemService(Context.TELECOM_SERVICE);
        List<PhoneAccountHandle> phoneAccountHandleList = telecomManager.getCallCapablePhoneAccounts();
        // A phone account is chosen only when more than one can place calls, using the same index
        // as the slot extras.
        if (phoneAccountHandleList != null && phoneAccountHandleList.size() > 1)
            intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, phoneAccountHandleList.get(!simButton.getText().toString().contains("1") ? 1 : 0));
        PackageManager packageManager = App.getContext().getPackageManager();
        List<ResolveInfo> resInfos = packageManager.queryIntentActivities(intent, 0);
        List<String> packages = new ArrayList<>();
        // Targets the system telecom handler when it resolves, so the intent goes to that package
        // rather than to another dialer. If none matches, the intent is left unrestricted.
        for (ResolveInfo resInfo : resInfos) {
            if (resInfo.activityInfo.packageName.contains("com.android.server.telecom")) {
                packages.add(resInfo.activityInfo.packageName);
            }
        }
        if (packages.size() > 0) {
            intent.setPackage(packages.get(0));
        }
        // The count drops before each dial, so the value shown is what remains after this call. At
        // 0 it is left as it is.
        if (attempts > 0) {
            Log.e("syr", "setAttempts: " + (attempts - 1));
            Attempts.getInstance().setAttempts(attempts - 1);
        }
        // The call starts only while the progress dialog is showing. After a cancel, a pending
        // redial dials nothing.
        if (alertDialog != null && alertDialog.isShowing()) {
            startActivity(intent);
        }
    }


    public void cancelCalling() {
        // Removing the runnable first stops a redial that is already waiting in the 3 s delay.
        getHandler().removeCallbacks(callTaskRunnable);
        // Setting 0 makes any later "dial" cancel rather than redial, and the observer updates the
        // dialog counter.
        Attempts.getInstance().setAttempts(0);
        cancelDialog();
        callButton.setEnabled(true);
    }

    public void cancelDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            // Clearing the field makes scheduleCall's dialog check fail until setStartedUI builds
            // a new dialog.
            alertDialog = null;
        }

    }

    /**
     * Builds and shows the progress dialog. attemptsView is pointed at the dialog's counter so the
     * attempts observer updates it during the sequence.
     */
    public void setStartedUI() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.call_in_progress_dialog, null);
        builder.setView(dialogLayout);
        AppCompatButton cancelButton = dialogLayout.findViewById(R.id.button_cancel);
        attemptsView = dialogLayout.findViewById(R.id.attempts_left);
        // The text comes from the attempts field, which call() has already set through the
        // observer.
        String attemptsText = getString(R.string.attempts_left) + " " + attempts;
        attemptsView.setText(attemptsText);
        alertDialog = builder.show();
        alertDialog.setCanceledOnTouchOutside(false);
        // Back cancels the dialog, and so the calling. Touching outside the dialog does nothing.
        alertDialog.setCancelable(true);
        alertDialog.setOnCancelListener(dialog -> {
            cancelCalling();
        });
        // Replaces the default dialog window background so only the inflated layout is drawn.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cancelButton.setOnClickListener(v -> {
            cancelCalling();
        });
    }

    /**
     * Toggles between labels: text containing "1" becomes "SIM2", and anything else becomes
     * "SIM1".
     */
    public String getSimText() {
        return simButton.getText().toString().contains("1") ? "SIM2" : "SIM1";
    }

    View.OnClickListener backSpaceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setDialAnimation(v);
            String text = numberView.getText().toString();
            // Empty text is left alone. One character becomes empty, and longer text loses its
            // last character, so "123" becomes "12".
            if (text != null && !text.isEmpty()) {
                if (text.length() > 1) {
                    text = text.substring(0, text.length() - 1);
                } else text = "";
                quickViewModel.setText(text);
            }
        }
    };

    View.OnLongClickListener buttonLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            String text = numberView.getText().toString() + "+";
            quickViewModel.setText(text);
            setDialAnimation(v);
            return true;
        }
    };

    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppCompatButton button = (AppCompatButton) v;
            String buttonString = button.getText().toString();
            // Whatever the 0 key's label is, this key appends "0".
            if (v.getId() == R.id.button0) buttonString = "0";
            String text = numberView.getText().toString() + buttonString;
            quickViewModel.setText(text);
            setDialAnimation(button);
        }
    };

    /**
     * Dims the view to 40% opacity over 200 ms. A second animation, started when the first ends,
     * brings it back to full opacity over another 200 ms.
     */
    public void setDialAnimation(View view) {
        AlphaAnimation fadeAnim = new AlphaAnimation(1f, 0.4f);
        fadeAnim.setDuration(200);
        fadeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AlphaAnimation fadeAnim2 = new AlphaAnimation(0.4f, 1f);
                fadeAnim2.setDuration(200);
                view.startAnimation(fadeAnim2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(fadeAnim);
    }

    public String getClipboardText() {

        ClipboardManager clipBoard = (ClipboardManager) App.getContext().getSystemService(Context.CLIPBOARD_SERVICE);

        // Returns the first clip item's text only when the clipboard holds plain text. No clip, or
        // another MIME type, gives null.
        if (!(clipBoard.hasPrimaryClip())) {

        } else if (!(clipBoard.getPrimaryClipDescription().hasMimeType(MIMETYPE_TEXT_PLAIN))) {
            // since the clipboard has data but it is not plain text

        } else {
            //since the clipboard has plain text data

            //this is how to get the clip data
            ClipData.Item item = clipBoard.getPrimaryClip().getItemAt(0);
            String textRepresentation = item.getText().toString();

            return textRepresentation;

        }
        return null;
    }

}
