package com.cyritra.incorporated.superclipboard;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface NoteDao {
    @Query("SELECT * FROM notes ORDER BY timestamp DESC, id DESC")
    LiveData<List<NoteEntry>> getAllNotes();

    @Insert
    long insert(NoteEntry note);

    @Update
    void update(NoteEntry note);

    @Delete
    void delete(NoteEntry note);

    @Query("DELETE FROM notes WHERE id IN (:ids)")
    void deleteByIds(List<Long> ids);
}
