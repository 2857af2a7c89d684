/*
 * Opens the app-store page for the pro package with a VIEW intent on a market: URI.
 * isRatingEnabled returns true for any context.
 */
package app.changelog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public final class StoreLauncher {

    public static final void openProVersionInStore(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        StringCompanionObject companion = StringCompanionObject.INSTANCE;
        String url = String.format("market://details?id=%s", Arrays.copyOf(new Object[]{"com.example.android.camera.pro"}, 1));
        Intrinsics.checkNotNullExpressionValue(url, "format(format, *args)");
        Uri uri = Uri.parse(url);
        // There is no check for a handler, so on a device with no app for market: URIs
        // startActivity throws ActivityNotFoundException.
        context.startActivity(new Intent("android.intent.action.VIEW", uri));
    }

    public static final boolean isRatingEnabled(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return true;
    }
}
