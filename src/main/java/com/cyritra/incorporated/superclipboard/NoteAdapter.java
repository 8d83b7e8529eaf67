package com.cyritra.incorporated.superclipboard;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * The note rows, each with copy, share, delete and lock buttons, and edit and move buttons when
 * asked for.
 */
public class NoteAdapter extends SelectableAdapter<NoteEntry> {
    public interface OnNoteActionListener {
        void onShareClick(NoteEntry noteEntry);

        void onCopyClick(NoteEntry noteEntry);

        void onEditClick(NoteEntry noteEntry);

        void onDeleteClick(NoteEntry noteEntry);

        void onLockClick(NoteEntry noteEntry);

        void onMoveClick(NoteEntry noteEntry);
    }

    public interface OnSelectionModeChangedListener extends SelectionListener {}

    private final OnNoteActionListener listener;
    private final boolean showEditAndMove;

    public NoteAdapter(List<NoteEntry> notes, Context context, OnNoteActionListener listener, boolean showEditAndMove, OnSelectionModeChangedListener selectionListener) {
        super(notes, selectionListener);
        this.listener = listener;
        this.showEditAndMove = showEditAndMove;
    }

    @Override
    long idOf(NoteEntry note) {
        return note.getId();
    }

    @Override
    void bind(RowHolder holder, NoteEntry note, int position) {
        holder.title.setText(note.getTitle());
        holder.content.setText(note.getContent());
        holder.lock.setText(note.isLocked() ? "Unlock" : "Lock");
        int visibility = showEditAndMove ? View.VISIBLE : View.GONE;
        holder.edit.setVisibility(visibility);
        holder.move.setVisibility(visibility);
        holder.copy.setOnClickListener(v -> listener.onCopyClick(note));
        holder.share.setOnClickListener(v -> listener.onShareClick(note));
        holder.edit.setOnClickListener(v -> listener.onEditClick(note));
        holder.delete.setOnClickListener(v -> listener.onDeleteClick(note));
        holder.lock.setOnClickListener(v -> listener.onLockClick(note));
        holder.move.setOnClickListener(v -> listener.onMoveClick(note));
    }
}
