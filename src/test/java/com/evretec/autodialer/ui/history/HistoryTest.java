/*
 * Tests the history screen through the running app. Each test starts the app through AppTest,
 * records calls either by dialling on the quick screen or by storing items straight through that
 * screen's view model DAO, then switches to the history tab and reads the RecyclerView rows. One
 * test instead builds a HistoryAdapter alone to check when a row shows its full date.
 */
package com.evretec.autodialer.ui.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.ClipDescription;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evretec.autodialer.AppTest;
import com.evretec.autodialer.R;
import com.evretec.autodialer.realm.HistoryItem;
import com.evretec.autodialer.ui.quick.QuickFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

public class HistoryTest extends AppTest {

    /**
     * Backspace first drops the digit left by the previous call, and does nothing on an empty
     * number, so each call dials exactly this key's digit; cancelling at once stops redials, so
     * each call adds one history item.
     */
    private static void call(QuickFragment quick, View key) {
        quick.backspace.performClick();
        key.performClick();
        quick.callButton.performClick();
        quick.cancelCalling();
    }

    private static RecyclerView rows(HistoryFragment history) {
        return history.getView().findViewById(R.id.recyclerView);
    }

    /**
     * Works only for rows the RecyclerView has already laid out and bound, which holds here
     * because each test shows at most two rows.
     */
    private static String row(HistoryFragment history, int position, int view) {
        View row = rows(history).findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(view)).getText().toString();
    }

    @Test
    public void withNoCallsTheEmptyTextShows() {
        start();
        HistoryFragment history = show(R.id.navigation_history);
        assertEquals(View.VISIBLE, history.emptyView.getVisibility());
        assertEquals(0, rows(history).getAdapter().getItemCount());
    }

    @Test
    public void callsShowNewestFirstAndATapCopiesTheNumber() {
        QuickFragment quick = start();
        call(quick, quick.button1);
        call(quick, quick.button2);
        HistoryFragment history = show(R.id.navigation_history);
        assertEquals(View.GONE, history.emptyView.getVisibility());
        // Rows come newest first, so the second call, to 2, is at position 0.
        assertEquals("2", row(history, 0, R.id.textView_h_number));
        assertEquals("1", row(history, 1, R.id.textView_h_number));
        String separator = System.lineSeparator();
        // The top row shows the date, an empty line and the time, joined with the platform line
        // separator; the second row is from the same day, so it shows only the time.
        assertTrue(row(history, 0, R.id.textView_h_time)
                .matches("\\d{4}-\\d\\d-\\d\\d" + separator + separator + "\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(row(history, 1, R.id.textView_h_time).matches("\\d\\d:\\d\\d:\\d\\d"));

        rows(history).findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.textView_h_number).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN));
        assertEquals("1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.number_is_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAfternoonCallShowsItsHour() {
        QuickFragment quick = start();
        HistoryItem item = new HistoryItem();
        Calendar afternoon = Calendar.getInstance();
        // Setting the hour to 15 checks for a 24-hour clock: a 12-hour format would show 03
        // instead.
        afternoon.set(2026, Calendar.DECEMBER, 18, 15, 4, 5);
        item.setDate(afternoon.getTime());
        quick.dashboardViewModel.getDao().addHistoryItem(item);
        HistoryFragment history = show(R.id.navigation_history);
        assertTrue(row(history, 0, R.id.textView_h_time).endsWith("15:04:05"));
    }

    @Test
    public void over400StoredTheHistoryIsClearedBeforeTheNext() {
        QuickFragment quick = start();
        // With 401 items stored, the next call clears the history first, so only that call's row
        // remains.
        for (int i = 0; i < 401; i++) quick.dashboardViewModel.getDao().addHistoryItem(new HistoryItem());
        call(quick, quick.button9);
        HistoryFragment history = show(R.id.navigation_history);
        assertEquals(1, rows(history).getAdapter().getItemCount());
        assertEquals("9", row(history, 0, R.id.textView_h_number));
    }

    @Test
    public void theDateShowsWhereTheDayChanges() {
        HistoryAdapter adapter = new HistoryAdapter(new ArrayList<>(), app);
        Calendar day = Calendar.getInstance();
        // 23:59 on one day and 0:01 on the next fall on different days, so showFull is true;
        // moving the first time to 23:59 on the later day puts both on one day, so showFull is
        // false.
        day.set(2026, Calendar.DECEMBER, 17, 23, 59);
        Calendar next = Calendar.getInstance();
        next.set(2026, Calendar.DECEMBER, 18, 0, 1);
        assertTrue(adapter.showFull(day.getTime(), next.getTime()));
        day.set(2026, Calendar.DECEMBER, 18, 23, 59);
        assertFalse(adapter.showFull(day.getTime(), next.getTime()));
    }
}
