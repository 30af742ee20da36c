/*
 * Runs the Custom screen through its own controls: the shared keypad check, the attempts button
 * that sets the redial count, paste from the clipboard and picking a contact from the phone book.
 * Contact lookups go to the small provider at the end of the file, which is registered under the
 * contacts authority so that each query of a pick gets an answer.
 */
package com.evretec.autodialer.ui.custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.evretec.autodialer.AppTest;
import com.evretec.autodialer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class CustomFragmentTest extends AppTest {

    /**
     * Starts the app with all permissions granted, then switches to the Custom tab and returns its
     * fragment.
     */
    private CustomFragment custom() {
        start();
        return show(R.id.navigation_custom_auto_call);
    }

    @Test
    public void keypadTypesTheNumber() {
        checkKeypad(custom());
    }

    @Test
    public void attemptsCycleAndACallRunsThatMany() {
        CustomFragment custom = custom();
        // The clicks step the count 20, 30, 10 and back to 20, so the calling below runs 20
        // attempts.
        for (String attempts : new String[]{"20", "30", "10", "20"}) {
            custom.attemptsButton.performClick();
            assertEquals(attempts, custom.attemptsButton.getText().toString());
        }
        // The number "42" is typed. Then each of twenty short calls must be followed by a redial
        // before the calling stops.
        custom.button4.performClick();
        custom.button2.performClick();
        checkRedials(custom, 20);
    }

    @Test
    public void pasteTakesTheClipboardText() {
        CustomFragment custom = custom();
        custom.button1.performClick();
        // With an empty clipboard, paste shows the missing-clipboard toast and leaves the typed
        // digit as it was.
        custom.pasteButton.performClick();
        assertEquals(app.getString(R.string.missing_clipboard), ShadowToast.getTextOfLatestToast());
        assertEquals("1", number(custom));
        copy("5550100");
        // Paste replaces the number instead of appending to it: the earlier "1" is gone.
        custom.pasteButton.performClick();
        assertEquals("5550100", number(custom));
    }

    @Test
    public void findInBookTakesThePickedContactsNumber() {
        // The provider is registered before the app starts, so every contacts query of the pick
        // reaches it.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        CustomFragment custom = custom();
        custom.selectFromBookButton.performClick();
        // The pick must be started for a result, as ACTION_PICK on the contacts URI. Its result
        // then hands back contact id 7 as the data.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(Contacts.CONTENT_URI, pick.intent.getData());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, 7)));
        // The screen resolves id 7 through the provider's queries to that contact's single number.
        assertEquals("5550107", number(custom));
    }

    /** The phone's contacts, as the three queries of a pick see them: Ann, id 7, 5550107. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                            String sortOrder) {
            // A phone-number query returns a row only when the selection is exactly the contact-id
            // test for 7. Any other selection gets an empty cursor.
            if (uri.equals(Phone.CONTENT_URI)) {
                MatrixCursor phones = new MatrixCursor(new String[]{Phone.NUMBER});
                if ((Phone.CONTACT_ID + " = 7").equals(selection)) phones.addRow(new Object[]{"5550107"});
                return phones;
            }
            MatrixCursor contacts = new MatrixCursor(new String[]{Contacts._ID, Contacts.DISPLAY_NAME});
            // A contacts query returns the one contact in two cases: a URI ending in id 7 with no
            // selection, or a selection whose first argument matches the display name. The args
            // are read only when a selection is given. Anything else gets an empty cursor.
            if (selection == null ? "7".equals(uri.getLastPathSegment()) : "Ann".equals(args[0])) {
                contacts.addRow(new Object[]{7, "Ann"});
            }
            return contacts;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded, so that it serves queries.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // A pick only reads, so this method and the writing methods below return null or zero.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
