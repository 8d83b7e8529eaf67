package com.cyritra.incorporated.superclipboard;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

/**
 * The theme_color and auto_delete preferences.
 */
public class SettingsFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }
}
