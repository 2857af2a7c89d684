// Stand-in for the Camera Roll gallery's settings, which app.decode reads; that gallery is not in
// the tree and no registry serves it. High quality stays off, so the decoders use RGB_565.
package settings;

import android.content.Context;

public class AppSettings {
    private static AppSettings instance;

    public static synchronized AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public boolean isHighQualityEnabled() {
        return false;
    }
}
