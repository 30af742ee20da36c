/*
 * Shows call history entries in a RecyclerView in the reverse of the order they are handed over,
 * with each row's time and number. The list is reversed in place, both in the constructor and in
 * upd, so the caller's list object is reordered too. When a row is bound, it prints its full day
 * above its time only if it is the first row or falls on a different calendar day than the row
 * above it. Tapping a number copies it to the clipboard and shows a toast.
 */
package com.evretec.autodialer.ui.history;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.evretec.autodialer.App;
import com.evretec.autodialer.R;
import com.evretec.autodialer.realm.HistoryItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaces the backing list and redraws every row. Reversing after the assignment still works
     * because the field and the argument refer to the same list object.
     */
    public void upd(ArrayList<HistoryItem> arrayList) {
        this.items = arrayList;
        Collections.reverse(arrayList);
        notifyDataSetChanged();
    }

    Context context;

    ArrayList<HistoryItem> items;

    public HistoryAdapter(ArrayList<HistoryItem> items, Context context) {
        this.items = items;
        Collections.reverse(items);
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.history_item, parent, false);
        return new HistoryViewHolder(v);
    }

    /**
     * Compares the two dates by their day in the default time zone. For example, 23:59 and 00:01
     * on the next day give true, while 08:00 and 20:00 on one day give false.
     */
    public boolean showFull(Date date1, Date date2) {
        CharSequence stringD1 = DateFormat.format("yyyy-MM-dd", date1);
        CharSequence stringD2 = DateFormat.format("yyyy-MM-dd", date2);
        return !stringD1.toString().equals(stringD2.toString());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        AppCompatTextView historyTextViewTime = holder.itemView.findViewById(R.id.textView_h_time);
        AppCompatTextView historyTextViewNumber = holder.itemView.findViewById(R.id.textView_h_number);

        CharSequence timeOnly = DateFormat.format("HH:mm:ss", items.get(position).getDate());
        CharSequence wholeDate = DateFormat.format("yyyy-MM-dd", items.get(position).getDate());
        String finalD = timeOnly.toString();
        // The first row always carries its day, so each group of same-day rows starts with a date
        // header.
        if (position == 0) {
            finalD = wholeDate.toString() + System.getProperty("line.separator") + System.getProperty("line.separator") + timeOnly;
        }
        // Each later row is compared with the row above it (position - 1). For rows at 10:00
        // today, 09:00 today and 18:00 yesterday, the date appears on the first and third rows
        // only.
        if (items.size() > 1 && position != 0) {
            if (showFull(items.get(position).getDate(), items.get(position - 1).getDate())) {
                finalD = wholeDate.toString() + System.getProperty("line.separator") + System.getProperty("line.separator") + timeOnly;
            } else finalD = timeOnly.toString();
        }
        historyTextViewTime.setText(finalD);
        historyTextViewNumber.setText(items.get(position).getNumber());
        // The listener captures the position from bind time and reads the item again when tapped.
        // The number is used both as the clip label and as its text.
        historyTextViewNumber.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) App.getContext().
                    getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(items.get(position).getNumber(), items.get(position).getNumber());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, context.getString(R.string.number_is_copied), Toast.LENGTH_LONG).show();

        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView number;
        AppCompatTextView date;

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.textView_h_number);
            date = itemView.findViewById(R.id.textView_h_time);
        }
    }

}
