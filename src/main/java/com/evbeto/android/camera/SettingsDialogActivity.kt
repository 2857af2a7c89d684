/*
 * Hosts one settings fragment in the dialog layout. The fragment's class comes from the "fragment"
 * extra and is created by reflection; without that extra it is SettingsPageFragment. The fragment
 * receives all of the intent's extras as its arguments. The toolbar gets a back arrow that
 * finishes the activity, plus a title from the "title" extra when one is present.
 */
package com.evbeto.android.camera

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.evbeto.android.camera.lite.R
import settings.SettingsPageFragment

/**
 * The settings dialog.
 */
class SettingsDialogActivity : BaseAppCompatActivity() {
    /**
     * Instantiate the dialog using reflection, from the class stored in the `fragment`
     * entry within the activity's `Intent` extras (or the `SettingsPageFragment`
     * if not set), then display it.
     */
    private fun showSettingsFragment() {
        val fragmentName = intent?.extras?.getString("fragment")
        // A name that cannot be loaded or instantiated yields null here and ends in
        // IllegalStateException, so a bad extra stops the activity from starting.
        val fragment = (if (fragmentName != null) createDialogFragment2(fragmentName) else SettingsPageFragment())
            ?: throw IllegalStateException("createDialogFragment() got a fragment that didn't exist or couldn't be created")
        // The whole extras bundle, including "fragment" and "title", becomes the arguments; it is
        // null when the intent carries no extras.
        fragment.arguments = intent.extras
        val transaction = supportFragmentManager
            .beginTransaction()
        transaction.replace(R.id.settingsDialogContainer, fragment)
            .commit()
    }

    private fun createDialogFragment2(fragmentName: String): Fragment? {
        var fragment: Fragment? = null
        try {
            // Needs a public no-argument constructor; a class that is not a Fragment throws
            // ClassCastException, which none of the catches below handle.
            fragment = Class.forName(fragmentName).newInstance() as Fragment
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        }
        return fragment
    }

    private fun onNavigationClick(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_dialog)
        findViewById<Toolbar>(R.id.toolbar)!!
            .setNavigationIcon(R.drawable.ic_arrow_back)
        findViewById<Toolbar>(R.id.toolbar)!!
            .setNavigationOnClickListener { v -> onNavigationClick(v) }

        // set title from Intent extras
        if (intent != null && intent.extras != null && intent.hasExtra("title")) {
            findViewById<Toolbar>(R.id.toolbar)!!
                .title = intent.getStringExtra("title")
        }
        // After recreation the fragment manager restores the existing fragment, so adding it again
        // is skipped to avoid a second copy.
        if (savedInstanceState == null) {
            showSettingsFragment()
        }
    }
}
