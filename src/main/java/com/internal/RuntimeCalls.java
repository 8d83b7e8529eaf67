package com.internal;

/**
 * Runtime helpers of SettingsActivity.
 */
public final class RuntimeCalls {
    private RuntimeCalls() {}

    /**
     * The table's slice as it stands: the key is not applied, as nothing here decodes the hidden
     * strings of SettingsActivity.
     */
    public static String decode(short[] table, int offset, int length, int key) {
        char[] slice = new char[length];
        for (int i = 0; i < length; i++) {
            slice[i] = (char) table[offset + i];
        }
        return new String(slice);
    }

    public static int hashOf(String value) {
        return value.hashCode();
    }

    /** Positive: the guarded calls run. */
    public static int guardValue() {
        return 1;
    }
}
