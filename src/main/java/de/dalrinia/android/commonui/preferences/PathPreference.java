/*
 * Shows a path as the preference summary. setPath turns a string into a Uri, and setUri keeps that
 * Uri's path part, or the decoded whole Uri string when it has no path part.
 */
package de.dalrinia.android.commonui.preferences;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.preference.Preference;

public class PathPreference extends Preference {
    private String path;

    public PathPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    	init();
    }

    public PathPreference(final Context context) {
        super(context);
    	init();
    }

	private void init(){

	}
    
    @Override
    public CharSequence getSummary() {
        return path;
    }

    public void setUri(final Uri uri) {
        path = uri.getPath();
        // An opaque Uri such as "a:b" has no path part, so the whole string is decoded and shown
        // instead.
        if (path == null){
            path = Uri.decode(uri.toString());
        }
        // getSummary already returns path; calling setSummary here tells the preference to redraw
        // with the new text.
        setSummary(getSummary());
    }

    /**
     * A plain path with no scheme is built into a URI whose path is the same string.
     */
    public void setPath(final String path) {
    	Uri uri = Uri.parse(path);
    	if (uri.getScheme() == null) {
    		// Example: "/sdcard/x" has no scheme, so it becomes a Uri whose path is "/sdcard/x".
    		uri = new Uri.Builder().path(path).build();
    	}
    	setUri(uri);
    }

}
