package com.cyritra.incorporated.superclipboard;

/**
 * A clipboard row as the floating window shows it.
 */
public class FloatingClipboardItem {
    private final String title;
    private final String content;
    private final long timestamp;
    private final int type;
    private final long id;
    private final boolean locked;

    public FloatingClipboardItem(String title, String content, long timestamp, int type, long id, boolean locked) {
        this.title = title;
        this.content = content;
        this.timestamp = timestamp;
        this.type = type;
        this.id = id;
        this.locked = locked;
    }

    public String getTitle() { return title; }
    public String getContent() { return content; }
    public long getId() { return id; }
    public boolean isLocked() { return locked; }
}
