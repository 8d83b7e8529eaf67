package com.cyritra.incorporated.superclipboard;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

/**
 * Shows the clipboard list for tab 0 and the notes list for tab 1.
 */
public class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    private final FloatingWindowService service;

    public TabSelectionListener(FloatingWindowService service) {
        this.service = service;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        boolean notes = tab.getPosition() == 1;
        service.mRecyclerView.setVisibility(notes ? View.GONE : View.VISIBLE);
        service.mNoteRecyclerView.setVisibility(notes ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {}

    @Override
    public void onTabReselected(TabLayout.Tab tab) {}
}
