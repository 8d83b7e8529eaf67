package com.cyritra.incorporated.superclipboard;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One saved note.
 */
@Entity(tableName = "notes")
public class NoteEntry {
    @PrimaryKey(autoGenerate = true)
    private long id;
    private String title;
    private String content;
    private long timestamp;
    private boolean locked;

    public NoteEntry(String title, String content, long timestamp, boolean locked) {
        this.title = title;
        this.content = content;
        this.timestamp = timestamp;
        this.locked = locked;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public long getTimestamp() { return timestamp; }
    public boolean isLocked() { return locked; }
    public void setLocked(boolean locked) { this.locked = locked; }
}
