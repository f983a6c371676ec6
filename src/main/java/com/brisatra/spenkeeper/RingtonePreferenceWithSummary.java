package com.brisatra.spenkeeper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.preference.RingtonePreference;
import android.util.AttributeSet;

/**
 * Ring Tone Preference that shows the title of the selected Ring Tone as its summary.
 */
public class RingtonePreferenceWithSummary extends RingtonePreference {

    public RingtonePreferenceWithSummary(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RingtonePreferenceWithSummary(Context context) {
        super(context);
    }

    /**
     * When the saved Ring Tone changes this method is called. It changes the summary to the Ring Tone title,
     * appropriately.
     */
    @Override
    protected void onSaveRingtone(Uri ringtoneUri) {
        // Super persists the URI first; the summary is then derived from the same URI.
        super.onSaveRingtone(ringtoneUri);

        // Change the summary to the title of the Ring Tone.
        setSummary(titleFromUri(ringtoneUri));
    }

    /**
     * Updates the summary to show the title of the persisted Ring Tone when restoring, or "Default" otherwise.
     */
    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
        // The summary is set before super applies the value. With nothing persisted, the empty
        // string maps to "Default".
        if (restore) {
            // Restore existing state.
            final String ringtoneTitle = titleFromString(getPersistedString(""));
            setSummary(ringtoneTitle);
        }
        else {
            // No persisted value to show.
            setSummary("Default");
        }
        super.onSetInitialValue(restore, defaultValue);
    }

    protected String titleFromString(String sUri) {
        String result = "Default";
        // Null, empty or blank strings keep "Default"; a failure while parsing or resolving is
        // logged and also yields "Default".
        if (sUri != null && !sUri.trim().isEmpty()) {
            try {
                final Uri uri = Uri.parse(sUri);
                result = titleFromUri(uri);
            }
            catch (Exception ex) {
                CrashReporter.logException(ex);
            }
        }
        return result;
    }

    protected String titleFromUri(Uri preferenceUri) {
        String result = "Default";
        if (preferenceUri != null) {

            // Cleanup invalid Uris.
            Uri validUri = UriResolver.validateUri(getContext(), preferenceUri);
            // A null or unresolvable URI gives "Default"; a resolvable one with no usable title
            // gives "Custom".
            if (validUri != null) {

                final String resultTitle = queryTitle(validUri);
                if (resultTitle != null && !resultTitle.trim().isEmpty()) {
                    result = resultTitle;
                }
                else {
                    // No title available.
                    result = "Custom";
                }
            }
        }
        return result;
    }

    protected String queryTitle(Uri resourceUri) {
        String result = "";
        if (resourceUri != null) {

            // content URIs are queried for their title column and file URIs show their path. Any
            // other scheme returns an empty string, which titleFromUri turns into "Custom".
            if (resourceUri.getScheme().equalsIgnoreCase("content")) {
                Cursor resultCursor = null;
                try {
                    final String titleColumnName = "title";
                    final String[] titleColumn = { titleColumnName };

                    // Any error is logged and leaves the empty result; the cursor is closed in
                    // every case.
                    resultCursor = getContext().getContentResolver().query(resourceUri, titleColumn, null, null, null);
                    // Only the first row is read; an empty cursor leaves the empty result.
                    if (resultCursor != null && resultCursor.moveToFirst()) {

                        int index = resultCursor.getColumnIndex(titleColumnName);
                        result = resultCursor.getString(index);
                    }
                }
                catch (Throwable ex) {
                    CrashReporter.logException(ex);
                }
                finally {
                    if (resultCursor != null) {
                        resultCursor.close();
                    }
                }
            }
            else if (resourceUri.getScheme().equalsIgnoreCase("file")) {

                result = resourceUri.getPath();
            }
        }
        return result;
    }
}
