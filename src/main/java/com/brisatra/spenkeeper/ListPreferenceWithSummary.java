/*
 * Keeps the preference summary showing the label of the chosen entry, and refreshes it each time a
 * value is set.
 */
package com.brisatra.spenkeeper;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * Displays the current entry in the summary
 */
public class ListPreferenceWithSummary extends ListPreference {

    public ListPreferenceWithSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListPreferenceWithSummary(Context context) {
        super(context);
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        setSummary(value);
    }

    @Override
    public void setSummary(CharSequence summary) {
        // The passed text is ignored, so every caller, including setValue, gets the entry label,
        // which is null when the value matches no entry.
        super.setSummary(getEntry());
    }
}
