/*
 * A preference that shows a path as its summary. setPathString parses a string into a Uri, and
 * setPath takes the Uri's path, falling back to the whole decoded Uri text when the Uri has no
 * path component.
 */
package com.evbeto.android.corecamera.preferences;

import android.content.Context;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;

public class PathPreference extends Preference {

    private String path;

    private void init() {

    }

    public PathPreference(Context context) {
        super(context);
        init();
    }

    public PathPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setPath(Uri uri) {
        path = uri.getPath();
        // getPath is null for a Uri without a path part, such as an opaque Uri; the decoded full
        // string is shown instead.
        if (path == null) path = Uri.decode(uri.toString());

        setSummary(getSummary());
    }

    @Override
    public CharSequence getSummary() {
        return path;
    }

    public void setPathString(String path) {
        Uri uri = Uri.parse(path);
        // A string with no scheme is wrapped as a path-only Uri, so its text becomes the path
        // unchanged.
        if (uri.getScheme() == null) {
            uri = new Uri.Builder().path(path).build();
        }
        setPath(uri);
    }
}
