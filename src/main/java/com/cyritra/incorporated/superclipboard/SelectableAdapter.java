package com.cyritra.incorporated.superclipboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The rows and the multi-selection shared by the clipboard and note lists: a long press starts
 * selection mode, a tap then toggles a row, and clearing the selection leaves the mode.
 */
abstract class SelectableAdapter<T> extends RecyclerView.Adapter<SelectableAdapter.RowHolder> {
    interface SelectionListener {
        void onSelectionModeChanged(boolean isInSelectionMode);

        void onSelectionChanged(int selectedItemCount);
    }

    private final List<T> items;
    private final SelectionListener selectionListener;
    private final Set<Long> selectedIds = new HashSet<>();
    private boolean selectionMode;

    SelectableAdapter(List<T> items, SelectionListener selectionListener) {
        this.items = items;
        this.selectionListener = selectionListener;
    }

    abstract long idOf(T item);

    abstract void bind(RowHolder holder, T item, int position);

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        T item = items.get(position);
        long id = idOf(item);
        holder.itemView.setBackgroundColor(selectedIds.contains(id) ? 0xFFBBDEFB : 0);
        holder.itemView.setOnLongClickListener(v -> {
            if (!selectionMode) {
                selectionMode = true;
                selectionListener.onSelectionModeChanged(true);
            }
            toggle(id);
            return true;
        });
        holder.itemView.setOnClickListener(v -> {
            if (selectionMode) toggle(id);
        });
        bind(holder, item, position);
    }

    private void toggle(long id) {
        if (!selectedIds.remove(id)) selectedIds.add(id);
        notifyDataSetChanged();
        selectionListener.onSelectionChanged(selectedIds.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<T> getSelectedItems() {
        List<T> selected = new ArrayList<>();
        for (T item : items) {
            if (selectedIds.contains(idOf(item))) selected.add(item);
        }
        return selected;
    }

    public void clearSelections() {
        selectedIds.clear();
        selectionMode = false;
        notifyDataSetChanged();
        selectionListener.onSelectionModeChanged(false);
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView content;
        final Button copy;
        final Button share;
        final Button edit;
        final Button delete;
        final Button lock;
        final Button move;

        RowHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            content = view.findViewById(R.id.content);
            copy = view.findViewById(R.id.copy_button);
            share = view.findViewById(R.id.share_button);
            edit = view.findViewById(R.id.edit_button);
            delete = view.findViewById(R.id.row_delete_button);
            lock = view.findViewById(R.id.lock_button);
            move = view.findViewById(R.id.move_button);
        }
    }
}
