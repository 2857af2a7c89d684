package util;

import android.content.Context;

/**
 * Authority of the app's FileProvider, as declared in the manifest: the package name followed by
 * ".fileprovider".
 */
public final class AuthorityProvider {
    private AuthorityProvider() {
    }

    public static String getAuthority(Context context) {
        return context.getApplicationContext().getPackageName() + ".fileprovider";
    }
}
