package com.cyritra.incorporated.superclipboard;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * The clipboard rows, each with copy, share, delete, lock and move buttons.
 */
public class ClipboardItemAdapter extends SelectableAdapter<FloatingClipboardItem> {
    public interface OnItemActionListener {
        void onShareClick(FloatingClipboardItem item, int position);

        void onCopyClick(FloatingClipboardItem item, int position);

        void onDeleteClick(FloatingClipboardItem item, int position);

        void onLockClick(FloatingClipboardItem item, int position);

        void onMoveClick(FloatingClipboardItem item, int position);
    }

    public interface OnSelectionModeChangedListener extends SelectionListener {}

    private final OnItemActionListener listener;

    public ClipboardItemAdapter(List<FloatingClipboardItem> items, Context context, OnItemActionListener listener, OnSelectionModeChangedListener selectionListener) {
        super(items, selectionListener);
        this.listener = listener;
    }

    @Override
    long idOf(FloatingClipboardItem item) {
        return item.getId();
    }

    @Override
    void bind(RowHolder holder, FloatingClipboardItem item, int position) {
        holder.title.setText(item.getTitle());
        holder.content.setText(item.getContent());
        holder.lock.setText(item.isLocked() ? "Unlock" : "Lock");
        holder.edit.setVisibility(View.GONE);
        holder.copy.setOnClickListener(v -> listener.onCopyClick(item, position));
        holder.share.setOnClickListener(v -> listener.onShareClick(item, position));
        holder.delete.setOnClickListener(v -> listener.onDeleteClick(item, position));
        holder.lock.setOnClickListener(v -> listener.onLockClick(item, position));
        holder.move.setOnClickListener(v -> listener.onMoveClick(item, position));
    }
}
