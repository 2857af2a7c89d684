package helpers

import android.app.Activity
import androidx.core.content.pm.PackageInfoCompat
import androidx.preference.PreferenceManager
import com.evbeto.android.camera.AppPreferences

/**
 * Shows the changelog once after each update. The version code seen last is kept in the
 * preferences ("changelog_version"); a fresh install (first start) only records it.
 */
fun showChangelog(activity: Activity) {
    val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
    val info = activity.packageManager.getPackageInfo(activity.packageName, 0)
    val version = PackageInfoCompat.getLongVersionCode(info)
    val seen = prefs.getLong("changelog_version", -1L)
    if (seen != version) {
        prefs.edit().putLong("changelog_version", version).apply()
        if (seen != -1L || !AppPreferences.getInstance(activity).isFirstTime) {
            app.changelog.showChangelog(activity)
        }
    }
}
