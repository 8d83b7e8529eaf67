package com.cyritra.incorporated.superclipboard;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {ClipboardEntry.class, NoteEntry.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    static volatile AppDatabase INSTANCE;

    public abstract ClipboardDao clipboardDao();

    public abstract NoteDao noteDao();

    public static AppDatabase getDatabase(Context context) {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "super_clipboard.db").build();
                }
            }
        }
        return INSTANCE;
    }
}
