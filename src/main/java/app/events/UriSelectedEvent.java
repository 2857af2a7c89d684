package app.events;

import android.net.Uri;

/**
 * The reviewed photo with this uri was selected (faces were found in it).
 */
public class UriSelectedEvent {
    public Uri uri;
}
