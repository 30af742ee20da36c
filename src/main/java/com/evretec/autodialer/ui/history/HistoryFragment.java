/*
 * Shows the stored call history. The fragment builds an empty HistoryAdapter, then refills it each
 * time the view model's history LiveData emits, and switches an empty-list message on or off.
 */
package com.evretec.autodialer.ui.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evretec.autodialer.R;
import com.evretec.autodialer.realm.HistoryItem;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends Fragment {

    private DashboardViewModel dashboardViewModel;
    AppCompatTextView emptyView;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        dashboardViewModel =
                new ViewModelProvider(this).get(DashboardViewModel.class);
        View root = inflater.inflate(R.layout.fragment_history, container, false);
        HistoryAdapter adapter = new HistoryAdapter(new ArrayList<>(), getContext());
        RecyclerView recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        emptyView = root.findViewById(R.id.textView_empty);
        // Observing with the view lifecycle owner stops updates once the view is destroyed, even
        // if the fragment object remains.
        dashboardViewModel.getHistoryItems().observe(getViewLifecycleOwner(), new Observer<List<HistoryItem>>() {
            @Override
            public void onChanged(List<HistoryItem> historyItems) {
                // On null or empty input only the empty message is shown, and the adapter keeps
                // the rows it last received.
                if (historyItems != null && historyItems.size() > 0) {
                    // A copy is passed because the adapter reverses the list it receives in place,
                    // which would otherwise reorder the list held by the LiveData.
                    adapter.upd(new ArrayList<>(historyItems));
                    emptyView.setVisibility(View.GONE);
                } else emptyView.setVisibility(View.VISIBLE);
            }
        });
        return root;
    }
}
