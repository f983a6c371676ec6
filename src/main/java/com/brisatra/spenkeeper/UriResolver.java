package com.brisatra.spenkeeper;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class UriResolver {

    /**
     * Checks whether the Uri is resolvable / valid.
     * @param context Context used to open the URI
     * @param uriString A URI to validate
     * @return The URI or null if the URI is not resolvable
     */
    protected static Uri resolveUri(Context context,  String uriString) {
        Uri uri;
        try {
            uri = validateUri(context, Uri.parse(uriString));
        }
        catch (Exception exc) {
            CrashReporter.logException(exc);
            uri = null;
        }
        return uri;
    }
    /**
     * Gives parsedUri if openInputStream returns a stream or null, and null if it throws.
     */
    protected static Uri validateUri(Context context, Uri parsedUri) {
        Uri validatedUri = null;
        InputStream stream = null;
        try {
            stream = context.getContentResolver().openInputStream(parsedUri);
            if (null == stream) {
                return parsedUri;
            }

            // if the URI cannot be opened, openInputStream throws java.io.FileNotFoundException

            validatedUri = parsedUri;
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        finally {
            // The stream is opened only to test the URI and is always closed.
            if (null != stream) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // if exception we can't do anything
                }
            }
        }


        return validatedUri;
    }
}
