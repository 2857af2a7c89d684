package app.changelog

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.view.LayoutInflater
import android.webkit.WebView
import app.util.PrefUtils
import dialogs.DialogBuilder
import com.evbeto.android.camera.lite.R

/**
 * Displays the changelog dialogue.
 *
 * @param context The activity or application context.
 *
 * @return Whether the dialogue has been shown or not.
 */
fun showChangelog(
    context: Context,
): Boolean {
    // Get the version name
    val versionName = getVersionName(context)

    // Get the change log HTML, with or without the "more" changelog
    val changelogMd = getCurrentChangelog(context)
    // The resource flag decides whether the extra changelog is rendered beneath a details label or
    // left out entirely.
    val changelogHtml = if (hasMoreChangelog(context)) {
        MarkdownRenderer().renderHtmlWithDetails(changelogMd, getCurrentMoreChangelog(context), context.getString(R.string.app_updated_details))
        } else {
        MarkdownRenderer().renderHtml(changelogMd)
    }

    // Inflate the dialog layout for the WebView
    lateinit var webView: WebView
    try {
        // The layout root must be a WebView for this cast. Inflation throws when the device cannot
        // provide a WebView, so the failure ends the method.
        webView = LayoutInflater.from(context).inflate(R.layout.dialog_changelog, null) as WebView
    } catch (e: Exception) {
        // Ignore WebView not available exception

        // Check whether this has a 'webview' in the message
        val exceptionMsg = e.message
        // Only messages containing the exact lowercase "webview" skip logging. Any failure still
        // returns false without showing the dialogue.
        if (exceptionMsg != null && exceptionMsg.contains("webview")) {
            // Ignore it from logging.
        } else
            AnalyticsLogger.logException(e)

        // Return that the dialogue isn't shown
        return false
    }

    // Set the changelog content in the web view
    val htmlData = changelogHtml
    // A transparent background lets the dialogue's own background show behind the rendered HTML.
    webView.setBackgroundColor(Color.TRANSPARENT)
    webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null)

    val dialog = DialogBuilder(context, "dnsa-changelog")
        .apply {
            setMessage(context.getString(R.string.app_updated_message, versionName))
            setView(webView)
            setPositiveButton(R.string.ok, null)
            setCancelable(true)
        }

    // Show the dialog
    dialog.show()

    // The dialogue has been shown
    return true
}

/**
 * Get the current changelog markdown file.
 *
 * @param context Activity or application context.
 *
 * @return The current changelog markdown file as a string.
 */
private fun getCurrentChangelog(context: Context): String {
    return context.getString(R.string.changelogCurrentMd)
}

/**
 * Get the current 'more' changelog markdown file.
 *
 * @param context Activity or application context.
 *
 * @return The current 'more' changelog markdown file as a string.
 */
private fun getCurrentMoreChangelog(context: Context): String {
    return context.getString(R.string.changelogCurrentMoreMd)
}

/**
 * Get the version name of the app.
 *
 * @param context The activity or application context.
 *
 * @return The version name.
 */
private fun getVersionName(context: Context): String {
    // This falls back to an empty string when the package lookup fails or the version name is
    // null, so the message is still formatted.
    var versionName = ""
    try {
        versionName = context.packageManager.getPackageInfo(
            context.packageName,
            0
        )?.versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return versionName
}

/**
 * Check whether we have more changelog information.
 *
 * @param context Application or activity context.
 *
 * @return True if we have more changelog information, false otherwise.
 */
fun hasMoreChangelog(context: Context): Boolean {
    return context.resources.getBoolean(R.bool.changelogHasMore)
}

/**
 * Check whether the current version changelog digest notification was shown.
 *
 * @param context Activity or application context.
 *
 * @return True if shown, false otherwise.
 */
fun isDigestShown(context: Context): Boolean {
    // This key must match the one built in setDigestShown. A new digest string yields a key never
    // stored, so it reads as not shown.
    return PrefUtils.getBoolPref(context, "changelog_digest_" + context.getString(R.string.changelogCurrentDigest), false)
}

/**
 * Check whether we should notify the user of the current changelog digest.
 *
 * @return True to notify, false otherwise.
 */
fun shouldNotifyChangelog(context: Context): Boolean {
    return context.resources.getBoolean(R.bool.changelogVersionShouldNotify)
}

/**
 * Set whether the changelog digest was shown.
 *
 * @param context Activity or application context.
 * @param show Whether the digest was shown.
 */
fun setDigestShown(context: Context, show: Boolean = true) {
    PrefUtils.putBoolPref(context, "changelog_digest_" + context.getString(R.string.changelogCurrentDigest), show)
}
