/*
 * Configures and hosts the settings screen: onCreate picks a theme style from a stored preference,
 * turns on edge-to-edge drawing, installs a window insets listener that pads the root view, sets
 * the toolbar as the action bar and adds a SettingsFragment on first creation. While resumed, the
 * activity listens to the default shared preferences, and a change to one particular key
 * relaunches HomeActivity in a fresh task. Strings it needs are decoded from slices of
 * encodedTable. Most framework calls go through static helpers that act only when a guard value
 * passes, and otherwise return null or 0 or do nothing.
 */
package com.cyritra.incorporated.superclipboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.internal.ActivityCalls;
import com.internal.LimitExceededException;
import com.internal.RuntimeCalls;

import java.util.WeakHashMap;

public class SettingsActivity extends AppCompatActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    // Encoded string data, read back through the decode helpers.
    private static final short[] encodedTable = new short[] {
            2459, 2453, 2444, 2460, 1051, 1031, 1034, 1026, 1034, 1072, 1036, 1024, 1027, 1024, 1053,
            1294, 1307, 1292, 1292, 1287, 3000, 2977, 2982, 2979, 1639, 1650, 1633, 1657, 781, 794,
            795, 2789, 2810, 2812, 2815, 2806, 2791, 1214, 1187, 1200, 1215, 1206, 1204, 3168, 3196,
            3185, 3193, 3185, 3147, 3191, 3195, 3192, 3195, 3174
    };

    /**
     * Maps the stored theme name to one of seven style resources in two steps. A hash switch picks
     * a candidate index, then an exact string comparison confirms it, so a different string with
     * the same hash falls to -1 instead of a wrong theme.
     */
    private void applyTheme() {
        String defaultTheme = UiCalls.decode(getEncodedTable(), 0, 4, 2553);
        int themeIndex = 0;
        SharedPreferences sharedPreferences = ActivityCalls.getSharedPreferences(this, defaultPrefsName(this), 0);
        String prefKey = RuntimeCalls.decode(getEncodedTable(), 4, 11, 1135);
        // If the key is absent, the string decoded from offset 0 comes back. Case 3027034 compares
        // against that same string, so a missing preference resolves to index 3 when its hash
        // lands there.
        String theme = AppCalls.getString(sharedPreferences, prefKey, defaultTheme);
        ActivityCalls.checkNotNull(theme);
        switch (RuntimeCalls.hashOf(theme)) {
            // A match in this branch leaves themeIndex at its starting value of 0, which is why
            // the variable is initialised to 0 rather than -1.
            case -1008851410:
                // The decode calls read contiguous slices of encodedTable, starting at offsets 0,
                // 4, 15, 20, 24, 28, 31, 37 and 43. Their lengths tile all 54 entries without
                // overlap, and each call passes its own key argument.
                if (!UiCalls.areEqual(theme, ActivityCalls.decode(getEncodedTable(), 37, 6, 1233))) {
                    themeIndex = -1;
                }
                break;
            case -816343937:
                if (!UiCalls.areEqual(theme, AppCalls.decode(getEncodedTable(), 31, 6, 2707))) {
                    themeIndex = -1;
                    break;
                }
                themeIndex = 1;
                break;
            case 112785:
                if (!UiCalls.areEqual(theme, UiCalls.decode(getEncodedTable(), 28, 3, 895))) {
                    themeIndex = -1;
                    break;
                }
                themeIndex = 2;
                break;
            case 3027034:
                if (!UiCalls.areEqual(theme, defaultTheme)) {
                    themeIndex = -1;
                    break;
                }
                themeIndex = 3;
                break;
            case 3181155:
                if (!UiCalls.areEqual(theme, AppCalls.decode(getEncodedTable(), 24, 4, 1536))) {
                    themeIndex = -1;
                    break;
                }
                themeIndex = 4;
                break;
            case 3441014:
                if (!UiCalls.areEqual(theme, UiCalls.decode(getEncodedTable(), 20, 4, 3016))) {
                    themeIndex = -1;
                    break;
                }
                themeIndex = 5;
                break;
            case 98619139:
                if (!UiCalls.areEqual(theme, ActivityCalls.decode(getEncodedTable(), 15, 5, 1385))) {
                    themeIndex = -1;
                    break;
                }
                themeIndex = 6;
                break;
            default:
                themeIndex = -1;
                break;
        }

        switch (themeIndex) {
            case 0:
                UiCalls.setTheme(this, 2131952284);
                break;
            case 1:
                UiCalls.setTheme(this, 2131952288);
                break;
            case 2:
                UiCalls.setTheme(this, 2131952287);
                break;
            case 3:
                UiCalls.setTheme(this, 2131952278);
                break;
            case 4:
                UiCalls.setTheme(this, 2131952281);
                break;
            case 5:
                UiCalls.setTheme(this, 2131952285);
                break;
            case 6:
                UiCalls.setTheme(this, 2131952282);
                break;
            // An unmatched value (-1) gets the same style resource as index 3, so an unknown
            // stored string still yields a valid theme.
            default:
                UiCalls.setTheme(this, 2131952278);
                break;
        }

    }

    /**
     * Serves as the method reference target for the insets listener and reaches applyPaddingInsets
     * through the guarded applyInsetsListener.
     */
    public static WindowInsetsCompat onApplyInsets(View v, WindowInsetsCompat insets) {
        return applyInsetsListener(v, insets);
    }

    // Pads the view at the bottom by the system bars inset.
    private static WindowInsetsCompat applyPaddingInsets(View v, WindowInsetsCompat insets) {
        WindowInsetsCompat insetsField = getInsetsField(insets);
        Insets bottomInset = getInsets(insetsField, WindowInsetsCompat.Type.systemBars());
        int bottom = insetsBottom(bottomInset);
        // Only the bottom edge gets the system bar height, while left, top and right are given 0.
        // For example, a 48 px navigation bar leaves the root with bottom padding 48 and no other
        // padding. The original insets are returned unchanged, so child views still receive them.
        UiCalls.setPadding(v, 0, 0, 0, bottom);
        return insets;
    }

    public static WeakHashMap viewCompatTags() {
        int state = RuntimeCalls.guardValue();
        WeakHashMap tags = null;
        if (state >= 0) {
        }

        return tags;
    }

    public static void applyThemeIfReady(Object settingsActivity) {
        if (UiCalls.guardValue() > 0) {
            ((SettingsActivity) settingsActivity).applyTheme();
        }

    }

    public static void initActionBar(Object actionBar) {
        int state = RuntimeCalls.guardValue();
        if (state >= 0) {
            ((ActionBar) actionBar).setDisplayShowHomeEnabled(true);
        }

    }

    /**
     * Returns the bottom inset in pixels only when the guard is exactly 0, otherwise 0. A failed
     * guard therefore leaves the view without bottom padding.
     */
    public static int insetsBottom(Object insets) {
        int state = AppCalls.guardValue();
        int bottom;
        if (state == 0) {
            bottom = ((Insets) insets).bottom;
        } else {
            bottom = 0;
        }

        return bottom;
    }

    /**
     * With shouldAllow true, the commit may run after state is saved without throwing; onCreate
     * passes false. The method returns the value of the commit call, or 0 when the guard fails.
     */
    public static int commitTransaction(Object transaction, boolean shouldAllow) {
        int state = RuntimeCalls.guardValue();
        int result;
        if (state >= 0) {
            FragmentTransaction fragmentTransaction = (FragmentTransaction) transaction;
            result = shouldAllow ? fragmentTransaction.commitAllowingStateLoss() : fragmentTransaction.commit();
        } else {
            result = 0;
        }

        return result;
    }

    public static void addFragment(Object transaction, Object fragment, int containerId) {
        int state = RuntimeCalls.guardValue();
        if (state > 0) {
            ((FragmentTransaction) transaction).add(containerId, (Fragment) fragment);
        }

    }

    public static WindowInsetsCompat getInsetsField(Object insets) {
        int state = RuntimeCalls.guardValue();
        WindowInsetsCompat insetsField;
        if (state > 0) {
            insetsField = (WindowInsetsCompat) insets;
        } else {
            insetsField = null;
        }

        return insetsField;
    }

    /**
     * Builds the default shared preferences file name as the package name plus "_preferences",
     * e.g. "com.cyritra.incorporated.superclipboard_preferences". This lets applyTheme, onPause
     * and onResume all open the same file.
     */
    public static String defaultPrefsName(Object context) {
        int state = UiCalls.guardValue();
        String name;
        if (state > 0) {
            name = ((Context) context).getPackageName() + "_preferences";
        } else {
            name = null;
        }

        return name;
    }

    public static Insets getInsets(Object insets, int typeMask) {
        int state = RuntimeCalls.guardValue();
        Insets result;
        if (state >= 0) {
            result = ((WindowInsetsCompat) insets).getInsets(typeMask);
        } else {
            result = null;
        }

        return result;
    }

    /**
     * A failed guard returns null here instead of the insets.
     */
    public static WindowInsetsCompat applyInsetsListener(Object v, Object insets) {
        int state = ActivityCalls.guardValue();
        WindowInsetsCompat result;
        if (state >= 0) {
            result = applyPaddingInsets((View) v, (WindowInsetsCompat) insets);
        } else {
            result = null;
        }

        return result;
    }

    public static void setOnApplyInsetsListener(Object v, Object listener) {
        int state = ActivityCalls.guardValue();
        if (state >= 0) {
            ViewCompat.setOnApplyWindowInsetsListener((View) v, (OnApplyWindowInsetsListener) listener);
        }

    }

    public static void checkLimit(Object settingsActivity) {
        int state = AppCalls.guardValue();
        if (state == 0) {
            LimitExceededException.verify((Context) settingsActivity);
        }

    }

    public static void setDisplayHomeAsUp(Object actionBar, boolean enabled) {
        int state = UiCalls.guardValue();
        if (state >= 0) {
            ((ActionBar) actionBar).setDisplayHomeAsUpEnabled(enabled);
        }

    }

    public static void enableEdgeToEdge(Object settingsActivity) {
        int state = ActivityCalls.guardValue();
        if (state > 0) {
            EdgeToEdge.enable((AppCompatActivity) settingsActivity);
        }

    }

    /**
     * Every decode call gets its table from here. When the guard is positive, it hands out the
     * static array itself.
     */
    public static short[] getEncodedTable() {
        return ActivityCalls.guardValue() > 0 ? encodedTable : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Theme and edge-to-edge are applied before super.onCreate and setContentView, so the
        // style and window settings are in place before any view is inflated.
        applyThemeIfReady(this);
        enableEdgeToEdge(this);
        super.onCreate(savedInstanceState);
        ActivityCalls.setContentView(this, R.layout.activity_settings);
        View settingsRoot = ActivityCalls.findViewById(this, R.id.settings_root);
        OnApplyWindowInsetsListener insetsListener = SettingsActivity::onApplyInsets;
        viewCompatTags();
        // The listener goes on settings_root, the view whose bottom padding then follows the
        // system bars.
        setOnApplyInsetsListener(settingsRoot, insetsListener);
        UiCalls.setSupportActionBar(this, (Toolbar) ActivityCalls.findViewById(this, R.id.toolbar));
        ActionBar bar = ActivityCalls.getSupportActionBar(this);
        if (bar != null) {
            // The bar is fetched again before each helper call; the null check above only decides
            // whether this block runs.
            bar = ActivityCalls.getSupportActionBar(this);
            setDisplayHomeAsUp(bar, true);
            bar = ActivityCalls.getSupportActionBar(this);
            initActionBar(bar);
        }

        // After recreation the FragmentManager restores the fragment itself, so adding it again
        // would put a second copy in settings_container.
        if (savedInstanceState == null) {
            FragmentManager fm = AppCalls.getSupportFragmentManager(this);
            ActivityCalls.checkNotNull(fm);
            FragmentTransaction transaction = fm.beginTransaction();
            addFragment(transaction, new SettingsFragment(), R.id.settings_container);
            // The add and the commit both depend on their own guards, so the fragment appears only
            // when both pass.
            commitTransaction(transaction, false);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so preference changes made
        // while the activity is paused get no callback from it.
        SharedPreferences sp = ActivityCalls.getSharedPreferences(this, defaultPrefsName(this), 0);
        AppCalls.unregisterListener(sp, this);
    }

    @Override
    public void onResume() {
        // Runs before super.onResume and passes this activity to LimitExceededException.verify,
        // but only when its guard is exactly 0.
        checkLimit(this);
        super.onResume();
        SharedPreferences sp = ActivityCalls.getSharedPreferences(this, defaultPrefsName(this), 0);
        ActivityCalls.registerListener(sp, this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only a change to the key decoded from offset 43 acts; every other key is ignored.
        String restartKey = AppCalls.decode(getEncodedTable(), 43, 11, 3092);
        if (UiCalls.areEqual(restartKey, key)) {
            UiCalls.beforeRestart(this);
            Intent intent = new Intent(this, HomeActivity.class);
            // NEW_TASK combined with CLEAR_TASK clears the current task before HomeActivity
            // starts, so no activity from the old task, this one included, stays on the back
            // stack.
            AppCalls.setFlags(intent, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ActivityCalls.startActivity(this, intent);
            AppCalls.completeRestart(this);
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        UiCalls.navigateUp(this);
        // Returning true tells the support library that up navigation was handled.
        return true;
    }
}
