package com.cyritra.incorporated.superclipboard;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of the clipboard history; deletionTimestamp is null when the entry is never removed.
 */
@Entity(tableName = "clipboard_entries")
public class ClipboardEntry {
    @PrimaryKey(autoGenerate = true)
    private long id;
    private String title;
    private String content;
    private long timestamp;
    private int type;
    private boolean locked;
    private Long deletionTimestamp;

    public ClipboardEntry(String title, String content, long timestamp, int type, boolean locked, Long deletionTimestamp) {
        this.title = title;
        this.content = content;
        this.timestamp = timestamp;
        this.type = type;
        this.locked = locked;
        this.deletionTimestamp = deletionTimestamp;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public boolean isLocked() { return locked; }
    public void setLocked(boolean locked) { this.locked = locked; }
    public Long getDeletionTimestamp() { return deletionTimestamp; }
    public void setDeletionTimestamp(Long deletionTimestamp) { this.deletionTimestamp = deletionTimestamp; }
}
