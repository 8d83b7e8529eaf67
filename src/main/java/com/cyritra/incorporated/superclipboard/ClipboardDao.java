package com.cyritra.incorporated.superclipboard;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface ClipboardDao {
    @Query("SELECT * FROM clipboard_entries ORDER BY timestamp DESC, id DESC")
    LiveData<List<ClipboardEntry>> getAllClipboardEntries();

    @Query("SELECT * FROM clipboard_entries WHERE content = :content LIMIT 1")
    ClipboardEntry getClipboardEntryByContent(String content);

    @Query("SELECT * FROM clipboard_entries WHERE id = :id")
    ClipboardEntry getClipboardEntryById(long id);

    @Insert
    long insert(ClipboardEntry entry);

    @Update
    void update(ClipboardEntry entry);

    @Query("DELETE FROM clipboard_entries WHERE id IN (:ids)")
    void deleteByIds(List<Long> ids);

    /** Removes the unlocked entries whose deletion time has come. */
    @Query("DELETE FROM clipboard_entries WHERE locked = 0 AND deletionTimestamp <= :now")
    void deleteExpired(long now);
}
